/*
 * Declares what the assistant message list view offers. It receives the accumulated message list,
 * turns load-more on or off, ends the refresh or load-more animation, and hears when messages have
 * been marked read.
 */
package com.prinero.lotto_module.ui.main.performance_report.intelligent_assistant.assistant_list

import com.prinero.lotto_module.ui.base.BaseContractView
import com.prinero.lotto_module.ui.main.performance_report.intelligent_assistant.assistant_list.model.AssistantMsgBean

interface AssistantListContract {

    interface View : BaseContractView {
        fun showList(list: ArrayList<AssistantMsgBean>)
        fun setEnableLoadMore(flag: Boolean)
        fun closeLoadAnimation(isRefresh: Boolean)
        //清除所有的小红点
        fun clearAllReadPoint()

        //设置对应的已读数量为0
        fun readMsgFinish()
    }
}
