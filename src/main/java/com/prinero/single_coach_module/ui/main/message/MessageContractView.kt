/*
 * Declares the callbacks a presenter makes on the message screens: one view receives the message
 * groups, and the other receives message or moment lists plus a signal when a refresh ends.
 */
package com.prinero.single_coach_module.ui.main.message

import com.prinero.single_coach_module.bean.MsgGroupBean
import com.prinero.single_coach_module.bean.SingleMessageBean
import com.prinero.single_coach_module.ui.base.BaseContractView
import com.prinero.single_coach_module.ui.main.message.moment_message.bean.MomentMessageBean

interface MessageContractView {

    interface MessageModuleView: BaseContractView {
        fun showMesgGroup(msgGroup: ArrayList<MsgGroupBean>)
    }

    interface MessageView : BaseContractView {
        fun showMessageList(list: ArrayList<SingleMessageBean>)
        fun showMomentList(list: ArrayList<MomentMessageBean>)
        fun refreshFinishResult(isRefresh: Boolean)
    }

}
