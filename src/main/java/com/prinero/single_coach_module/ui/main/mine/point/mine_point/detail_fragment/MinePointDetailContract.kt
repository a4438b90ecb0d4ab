/*
 * Declares what the presenter calls on its screen: messages, finishing a load, a loading dialog,
 * showing the list, and the lifecycle that scopes its requests.
 */
package com.prinero.single_coach_module.ui.main.mine.point.mine_point.detail_fragment

import androidx.lifecycle.Lifecycle

import com.prinero.single_coach_module.bean.PointRecordBean1

import java.util.ArrayList

interface MinePointDetailContract {
    interface View {
        val mLifecycle: Lifecycle

        fun showMessage(msg: String)
        fun showFinishRefreshView(isRefresh: Boolean)
        fun showLoadingDialog(show: Boolean)

        fun showList(list: ArrayList<PointRecordBean1>)
    }
}
