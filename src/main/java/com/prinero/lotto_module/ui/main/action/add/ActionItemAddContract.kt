/*
 * Declares the View callbacks that ActionItemAddPresenter drives while loading categories, adding
 * a group and submitting an action.
 */
package com.prinero.lotto_module.ui.main.action.add

import androidx.lifecycle.Lifecycle

import com.prinero.lotto_module.ui.main.action.bean.ActionCustomGroupItem

interface ActionItemAddContract {

    interface View {
        //展示数据到列表中
        fun showCategoryList(arrayOfList: ArrayList<String>)

        //显示消息
        fun showMessage(msg: String?)

        //显示/关闭进度条
        fun showLoadingDialog(show: Boolean)

        //显示添加分组成功
        fun showAddGroupSucceed(item: ActionCustomGroupItem)


        //展示提交内容成功
        fun showCommitDataSucceed()

        /**
         * Lifecycle handed to each request observer the presenter creates.
         */
        val mLifecycle: Lifecycle
    }
}
