/*
 * Callbacks a search screen implements so ActionSearchPresenter1 can toggle loading, end refresh
 * or load-more, and show accumulated results.
 */
package com.prinero.lotto_module.ui.main.action.search1

import androidx.lifecycle.Lifecycle

import com.prinero.lotto_module.ui.main.action.bean.ActionItemBean

interface ActionSearchContract1 {

    interface View {
        fun finishReFreshLayout(succeeed: Boolean, refresh: Boolean)
        fun showLoadingView(b: Boolean)
        fun showActionList(actionList: ArrayList<ActionItemBean>, total: Int)
        fun getMLifecycle(): Lifecycle
    }
}
