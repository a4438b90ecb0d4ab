/*
 * Lists what a student-search screen provides: a lifecycle for scoping requests, plus callbacks
 * for the loading dialog, ending a refresh, messages, showing the full list and updating a single
 * row.
 */
package com.prinero.lotto_module.ui.main.goodprivatecoach.fitness_moment.moment_search.student_search

import androidx.lifecycle.Lifecycle
import com.prinero.lotto_module.bean.FollowerBean

interface StudentListSearchContract {
    interface View {
        val mLifecycle: Lifecycle
        fun showLoadingDialog(show: Boolean)
        fun showFinishRefreshView(isRefresh: Boolean)
        fun showMessage(msg: String)
        fun showList(list: ArrayList<FollowerBean>)
        fun showListDataChanged(position: Int)
    }
}
