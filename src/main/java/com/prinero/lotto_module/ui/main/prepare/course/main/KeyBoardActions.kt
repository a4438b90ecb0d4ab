/*
 * Forwards the custom keyboard's key actions to the training activity and its presenter. Each
 * action reads the activity's currentParentPos and currentChildPos, which
 * ParentActionListener.attachKeyBoard sets before the keyboard attaches. Up, down and insert
 * change the list and flag dataChanged; next only moves focus.
 */
package com.prinero.lotto_module.ui.main.prepare.course.main

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.prinero.lotto_module.R
import com.prinero.lotto_module.ui.main.prepare.course.main.keyboard.CKeyBoardManager

class KeyBoardActions(private val activity: TrainingActivity) : CKeyBoardManager.CallBack {

    override fun moveHeight(height: Int) {
        // Zero or negative heights are ignored. The scroll is posted to the activity's handler, so
        // it runs later rather than inside this callback.
        if (height > 0)
            activity.handler.post { activity.findViewById<RecyclerView>(R.id.recycler_view_action).smoothScrollBy(0, height) }
    }

    override fun up() {
        // The false here and true in down() select the copy direction passed to the presenter.
        activity.presenter.copyActionItemChildData(activity.currentParentPos, activity.currentChildPos, false)
        activity.dataChanged = true
    }

    override fun down() {
        activity.presenter.copyActionItemChildData(activity.currentParentPos, activity.currentChildPos, true)
        activity.dataChanged = true
    }

    override fun next() {
        // A negative position on either index means no field is tracked, so next does nothing.
        if (activity.currentChildPos >= 0 && activity.currentParentPos >= 0)
            activity.presenter.nextEditText(activity.currentChildPos, activity.currentParentPos)
    }

    override fun insert() {
        activity.presenter.addActionItemGroup(activity.currentParentPos, activity.currentChildPos)
        activity.dataChanged = true
    }

    override fun hide() {
        activity.findViewById<TextView>(R.id.tv_template_name).requestFocus()
    }
}
