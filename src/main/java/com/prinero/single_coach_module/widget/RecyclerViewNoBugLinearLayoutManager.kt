package com.prinero.single_coach_module.widget

import android.content.Context
import android.util.Log
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * LinearLayoutManager that survives a data set changed without a matching notify call: the
 * "Inconsistency detected" IndexOutOfBoundsException of a layout pass is logged instead of
 * crashing, and the next layout pass draws the current data.
 */
class RecyclerViewNoBugLinearLayoutManager(context: Context?, orientation: Int, reverseLayout: Boolean) :
    LinearLayoutManager(context, orientation, reverseLayout) {

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            Log.e("NoBugLayoutManager", "onLayoutChildren: ", e)
        }
    }

    /**
     * Predictive animations read stale positions after such a change, so they are turned off.
     */
    override fun supportsPredictiveItemAnimations(): Boolean {
        return false
    }
}
