/*
 * Defines the calls the add-custom-action presenter makes on its screen: showing the loading
 * dialog and messages, showing category names, and reporting a new group or a saved action.
 * mLifecycle is handed to each request observer.
 */
package com.prinero.single_coach_module.ui.main.action.add

import androidx.lifecycle.Lifecycle
import com.prinero.single_coach_module.ui.main.action.bean.ActionCustomGroupItem

interface ActionItemAddContract {
    interface View {
        /**
         * 获取 生命周期
         */
        val mLifecycle:Lifecycle
        /**
         * 显示 loading
         */
        fun showLoadingDialog(show: Boolean)

        /**
         * 显示 提示信息
         */
        fun showMessage(msg:String)

        /**
         * 显示 行为分类列表
         */
        fun showCategoryList(list: ArrayList<String>)

        /**
         * 显示 新增分类成功
         */
        fun showAddGroupSucceed(fromJson:ActionCustomGroupItem)

        /**
         * 显示 提交数据成功
         */
        fun showCommitDataSucceed()
    }

}
