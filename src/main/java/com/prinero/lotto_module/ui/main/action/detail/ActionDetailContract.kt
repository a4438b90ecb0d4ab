/*
 * Lists what the action detail view provides to its caller: a Lifecycle, showing an
 * ActionDetailBean, and toggling a loading view.
 */
package com.prinero.lotto_module.ui.main.action.detail

import androidx.lifecycle.Lifecycle
import com.prinero.lotto_module.ui.main.action.bean.ActionDetailBean

interface ActionDetailContract {

    interface View {
        val mLifecycle: Lifecycle
        fun showDetail(detailInfo: ActionDetailBean)
        fun showLoadingView(show: Boolean)
    }
}
