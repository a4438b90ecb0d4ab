/*
 * Callbacks the member-selection screen implements to receive the list, index letters, lifecycle,
 * messages and loading state.
 */
package com.prinero.pos.ui.selectvip

import androidx.lifecycle.Lifecycle

class PosVipGroupByLetterContract {
    interface View {
        fun showVipList(list: ArrayList<Any>)
        fun showSideLetter(letterList: List<String>)
        fun getMLifecycle(): Lifecycle
        fun showMessage(msg: String?)
        fun showLoadingDialog(show: Boolean)
    }
}
