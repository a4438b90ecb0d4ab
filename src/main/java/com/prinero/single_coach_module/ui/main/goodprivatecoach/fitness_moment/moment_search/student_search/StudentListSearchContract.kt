/*
 * MVP view contract for the user search screen, covering messages, loading and refresh state,
 * full-list and single-row updates, and the lifecycle that request callbacks bind to.
 */
package com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.moment_search.student_search

import androidx.lifecycle.Lifecycle
import com.prinero.single_coach_module.bean.FollowerBean

interface StudentListSearchContract {

    interface View {
        fun showMessage(msg: String)
        fun showLoadingDialog(show: Boolean)
        fun showList(list: ArrayList<FollowerBean>)
        fun showFinishRefreshView(isRefresh: Boolean)
        fun showListDataChanged(position: Int)
        fun getMLifecycle(): Lifecycle
    }
}
