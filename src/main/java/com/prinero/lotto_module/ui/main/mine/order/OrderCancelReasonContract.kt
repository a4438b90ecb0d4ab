/*
 * Defines the screen callbacks the cancel-reason presenter drives, plus the lifecycle its network
 * observers use.
 */
package com.prinero.lotto_module.ui.main.mine.order

import androidx.lifecycle.Lifecycle

interface OrderCancelReasonContract {
    interface View{
        val mLifecycler: Lifecycle
        fun showMsg(msg: String)
        fun showPhotoList(list:ArrayList<String>)
        fun showCommitSucceed()
        fun showTips(msg:String)
        fun showLoadingDialog(show: Boolean)
    }
}
