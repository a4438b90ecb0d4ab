/*
 * Declares the calls a presenter can make on the moment search screen: show a page of moments,
 * redraw one row, close the refresh or load-more indicator, toggle a loading dialog and give a
 * lifecycle.
 */
package com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.moment_search.moment_list_search

import androidx.lifecycle.Lifecycle

import com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.bean.FitnessMomentBean

interface MomentListSearchConstract {
    interface View {
        fun showMessage(msg: String)
        fun getMLifecycle(): Lifecycle
        fun showLoadingDialog(isShow: Boolean)
        fun showMomentList(momentList: ArrayList<FitnessMomentBean>)
        fun showMomentItemChangde(position: Int)
        fun finishReFreshLayout(succeed: Boolean, open: Boolean)
        fun showAttention()
    }
}
