/*
 * Declares the callbacks the point-detail presenter drives on its screen, plus the Lifecycle it
 * hands to each network observer.
 */
package com.prinero.lotto_module.ui.main.mine.point.mine_point.detail_fragment

import androidx.lifecycle.Lifecycle

import com.prinero.lotto_module.bean.PointRecordBean1

interface MinePointDetailContract {
    interface View {
        fun showLoadingDialog(show: Boolean)
        fun showMessage(msg: String)
        fun showList(list: ArrayList<PointRecordBean1>)
        fun showFinishRefreshView(isRefresh: Boolean)
        fun getMLifecycle(): Lifecycle
    }
}
