/*
 * Declares the callbacks the moment message presenter calls on its view: ending the refresh or
 * load-more animation, showing the accumulated list, messages and a loading dialog, and supplying
 * the lifecycle that scopes network observers.
 */
package com.prinero.single_coach_module.ui.main.message.moment_message

import androidx.lifecycle.Lifecycle

import com.prinero.single_coach_module.ui.main.message.moment_message.bean.MomentMessageBean

import java.util.ArrayList

interface MesageCenterContract {
    interface View {
        fun showFinishRefreshView(isRefresh: Boolean)
        fun showMomentMessageList(commentList: ArrayList<MomentMessageBean>)
        fun showMessage(msg: String?)
        fun showLoadingDialog(show: Boolean)
        fun getMLifecycle(): Lifecycle
    }
}
