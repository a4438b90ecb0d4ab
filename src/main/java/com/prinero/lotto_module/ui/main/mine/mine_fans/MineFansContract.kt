/*
 * Declares the screen callbacks the fans presenter drives: list rendering, single-row updates,
 * refresh completion, dialogs, messages, and the request lifecycle.
 */
package com.prinero.lotto_module.ui.main.mine.mine_fans

import androidx.lifecycle.Lifecycle

import com.prinero.lotto_module.bean.FollowerBean

interface MineFansContract {

    interface View {

        fun showList(systemList: ArrayList<FollowerBean>)

        fun showListDataChanged(position: Int)

        fun showFinishRefreshView(isRefresh: Boolean)

        fun showLoadingDialog(show: Boolean)

        fun showMessage(msg: String?)

        /**
         * Request observers are bound to this Lifecycle.
         */
        fun getMLifecycle(): Lifecycle
    }
}
