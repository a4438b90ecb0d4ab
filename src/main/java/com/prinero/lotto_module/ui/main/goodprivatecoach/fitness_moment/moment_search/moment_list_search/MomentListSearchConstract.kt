/*
 * Declares the callbacks a moment-search screen implements so logic outside the view can show
 * toasts, a loading indicator, the result list and single-row updates, and can end a refresh or
 * load-more.
 */
package com.prinero.lotto_module.ui.main.goodprivatecoach.fitness_moment.moment_search.moment_list_search

import androidx.lifecycle.Lifecycle

import com.prinero.lotto_module.ui.main.goodprivatecoach.fitness_moment.bean.FitnessMomentBean

import java.util.ArrayList

interface MomentListSearchConstract {
    interface View {
        val mLifecycle: Lifecycle
        fun showMessage(message: String)
        fun showLoadingDialog(visible: Boolean)
        fun showMomentList(momentList: ArrayList<FitnessMomentBean>)
        fun showMomentItemChangde(position: Int)
        fun finishReFreshLayout(success:Boolean,isHeader:Boolean)
        fun showAttention()
    }
}
