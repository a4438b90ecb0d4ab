package com.prinero.single_coach_module.widget

import android.content.Context
import android.util.Log
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Vertical LinearLayoutManager whose layout pass catches the IndexOutOfBoundsException thrown when
 * the list was changed without notifying the adapter.
 */
class TryCachLinearLayoutManager(context: Context?) : LinearLayoutManager(context) {

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            Log.e("TryCachLayoutManager", "onLayoutChildren: ", e)
        }
    }
}
