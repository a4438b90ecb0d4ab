/*
 * Declares what the moment-message presenter calls on its screen: loading and refresh-finished
 * states, text messages, the accumulated list, and the lifecycle passed to request observers.
 */
package com.prinero.lotto_module.ui.main.message.moment_message

import androidx.lifecycle.Lifecycle
import com.prinero.lotto_module.ui.main.message.moment_message.bean.MomentMessageBean

interface MesageCenterContract {
    interface View{

        fun showLoadingDialog(show: Boolean)

        fun showFinishRefreshView(isRefresh: Boolean)

        val mLifecycle: Lifecycle

        fun showMessage(msg: String)

        fun showMomentMessageList(commentList: ArrayList<MomentMessageBean>)
    }
}
