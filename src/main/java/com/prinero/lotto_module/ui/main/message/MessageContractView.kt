/*
 * Declares the two view interfaces a presenter calls back into: one takes the list of message
 * groups, and the other takes moment or single-message lists plus a signal that a load has
 * finished.
 */
package com.prinero.lotto_module.ui.main.message

import com.prinero.lotto_module.bean.MsgGroupBean
import com.prinero.lotto_module.bean.SingleMessageBean
import com.prinero.lotto_module.ui.base.BaseContractView
import com.prinero.lotto_module.ui.main.message.moment_message.bean.MomentMessageBean

interface MessageContractView {
    interface MessageModuleView : BaseContractView {
        fun showMesgGroup(msgGroup: ArrayList<MsgGroupBean>)
    }

    interface MessageView : BaseContractView{
        fun showMomentList(list: ArrayList<MomentMessageBean>)
        fun showMessageList(list: ArrayList<SingleMessageBean>)
        fun refreshFinishResult(isRefresh:Boolean)
    }
}
