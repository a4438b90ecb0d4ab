/*
 * Sets up the training screen's bottom action sheet when run. It wraps the bottom_sheet layout in
 * a BottomSheetBehavior, collapses it to the activity's action-sheet height and stores the
 * behavior on the activity. It then fills the action adapter from the presenter's action list and
 * toggles the empty-state layout. A state callback hides the keyboard each time the sheet
 * collapses.
 */
package com.prinero.lotto_module.ui.main.prepare.course.main

import android.util.Log
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.prinero.lotto_module.R

class ActionSheetRunnable(private val activity: TrainingActivity) : Runnable {
    override fun run() {
        val behavior = BottomSheetBehavior.from(activity.findViewById<ConstraintLayout>(R.id.bottom_sheet))
        behavior.peekHeight = activity.getActionSheetHeight()
        behavior.state = BottomSheetBehavior.STATE_COLLAPSED
        activity.bottomBehavior = behavior
        val actionAdapter = activity.actionAdapter
        // A null bean, template or list falls back to a new empty list, so the adapter always
        // receives data.
        val actionItemBeans = activity.presenter.prepareSaveBean?.temp?.actionLibList ?: arrayListOf()

        actionAdapter.setData(actionItemBeans)

        // A null or empty list shows cl_no_action; one or more actions hide it.
        if (activity.presenter.prepareSaveBean?.temp?.actionLibList != null && !activity.presenter.prepareSaveBean?.temp?.actionLibList.isNullOrEmpty()) {
            Log.e("showActionSheet", "showActionSheet: GONE");
            activity.findViewById<ConstraintLayout>(R.id.cl_no_action).visibility = View.GONE
        } else {
            Log.e("showActionSheet", "showActionSheet:  cl_no_action.VISIBLE ");
            activity.findViewById<ConstraintLayout>(R.id.cl_no_action).visibility = View.VISIBLE
        }


        // Registered on the behavior just stored on the activity.
        activity.bottomBehavior?.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    activity.hideKeyBoard()
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
        })
    }
}
