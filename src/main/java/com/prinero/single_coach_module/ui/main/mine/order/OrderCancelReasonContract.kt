/*
 * Callbacks a presenter calls on the order-cancel screen to show photos, messages, the loading
 * dialog, tip text and a successful submission.
 */
package com.prinero.single_coach_module.ui.main.mine.order

import androidx.lifecycle.Lifecycle

interface OrderCancelReasonContract {
    interface View {
        val mLifecycler : Lifecycle
        fun showPhotoList(list: ArrayList<String>)
        fun showMsg(msg: String)
        //请求框
        fun showLoadingDialog(show: Boolean)

        fun showTips(optString: String)

        fun showCommitSucceed()
    }
}
