/*
 * Declares the View side of the fans-list contract: the calls a presenter makes to show the list,
 * update one row, show messages or loading, end refresh, and get the lifecycle.
 */
package com.prinero.single_coach_module.ui.main.mine.mine_fans

import androidx.lifecycle.Lifecycle
import com.prinero.single_coach_module.bean.FollowerBean

interface MineFansContract {
    interface View {
        fun showList(systemList: ArrayList<FollowerBean>)

        fun showListDataChanged(position: Int)

        fun showMessage(msg: String)

        fun showLoadingDialog(show: Boolean)

        fun showFinishRefreshView(isRefresh: Boolean)

        fun getMLifecycle(): Lifecycle

    }
}
