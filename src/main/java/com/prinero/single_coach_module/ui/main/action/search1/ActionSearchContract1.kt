/*
 * Sets the calls the search presenter makes on its screen: delivering results with a total, ending
 * refresh or load-more, toggling loading, and giving the lifecycle.
 */
package com.prinero.single_coach_module.ui.main.action.search1

import androidx.lifecycle.Lifecycle
import com.prinero.single_coach_module.ui.main.action.bean.ActionItemBean

interface ActionSearchContract1 {
    interface View {
        fun showActionList(actionList: ArrayList<ActionItemBean>,total:Int)
        fun getMLifecycle(): Lifecycle?
        fun finishReFreshLayout(succeeed:Boolean, refresh:Boolean)
        fun showLoadingView(b:Boolean)

    }
}
