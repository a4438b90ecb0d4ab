/*
 * Handles actions from the parent action list on the training screen. more() builds a popup menu
 * for one action item, and each choice either calls the presenter or opens the action picker for a
 * result. The other callbacks pass positions to the presenter and set the activity's dataChanged
 * flag. attachKeyBoard records the focused field's positions on the activity, which
 * KeyBoardActions later reads.
 */
package com.prinero.lotto_module.ui.main.prepare.course.main

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.widget.NormalPopupWindow
import com.prinero.lotto_module.ui.main.action.main1.ActionMainActivity1
import com.prinero.lotto_module.ui.main.prepare.course.main.action.ParentAdapter

class ParentActionListener(private val activity: TrainingActivity) : ParentAdapter.Listener {

    override fun more(position: Int, v: View) {
        // Recorded before the menu is shown, so the presenter holds this item's position whichever
        // option is picked.
        activity.presenter.currentActionItemPos = position
        // Non-null assertions: this throws if the bean, its template or the action list is null
        // when the menu is opened.
        val actionLibList = activity.presenter.prepareSaveBean!!.temp!!.actionLibList!!
        val bean = actionLibList[position]
        val items = ArrayList<NormalPopupWindow.Item>()
        items.add(NormalPopupWindow.Item("替换动作", 0))
        // The kg/lb option is added only when hasWeightVal is exactly 1. A null or any other value
        // leaves it out.
        if (bean.hasWeightVal != null && bean.hasWeightVal == 1) {
            items.add(NormalPopupWindow.Item("kg/lb 切换",1))
        }
        items.add(NormalPopupWindow.Item("次/秒 切换", 2))
        items.add(NormalPopupWindow.Item("删除动作", 3))

        val window = NormalPopupWindow(activity,items, true)
        window.width = CommonUtil.dp2px(activity, 100f)
        window.height = LinearLayout.LayoutParams.WRAP_CONTENT
        window.listener = object : NormalPopupWindow.ArrowPopupWindowListener {
            override fun itemClick(itemPosition: Int, item: NormalPopupWindow.Item, mOutPosition: Int) {
                // Branches on item.id rather than itemPosition, because the optional kg/lb entry
                // shifts positions. For example, without it, delete sits at position 2 but still
                // has id 3.
                when {
                    item.id == 0 -> {
                        val intent = Intent(activity, ActionMainActivity1::class.java)
                        val bundle = Bundle()
                        bundle.putBoolean(ActionMainActivity1.SINGLE_SELECTED, true)
                        intent.putExtras(bundle)
                        // The picker is started for a result under REQUEST_CODE_SWITCH_ACTION,
                        // with SINGLE_SELECTED set to true in its extras.
                        activity.startActivityForResult(intent, TrainingActivity.REQUEST_CODE_SWITCH_ACTION)
                    }
                    item.id == 1 -> {
                        activity.presenter.switchActionWeightUnit(position)
                        activity.dataChanged = true
                    }
                    item.id == 2 -> {
                        activity.presenter.switchActionTimesUnit(position)
                        activity.dataChanged = true
                    }
                    item.id == 3 -> {
                        activity.presenter.deleteItem(position)
                        activity.dataChanged = true
                    }
                }
            }
        }
        window.showAsDropDown(v)
    }

    override fun addGroup(position: Int) {
        // Passes null as the child position, unlike the keyboard insert, which passes the
        // currently tracked child.
        activity.presenter.addActionItemGroup(position, null)
        activity.dataChanged = true
    }

    override fun deleteItemGroup(childPos: Int, parentPos: Int) {
        activity.presenter.deleteItemGroup(childPos, parentPos)
        activity.dataChanged = true
    }

    override fun attachKeyBoard(editText: EditText, hasFocus: Boolean, childPos: Int, parentPos: Int) {
        // Positions are stored before attaching, so later keyboard callbacks act on this field's
        // item.
        activity.currentParentPos = parentPos
        activity.currentChildPos = childPos
        activity.keyBoardManager.attach(editText, hasFocus)
    }

    /**
     * Only sets the flag; both positions are unused.
     */
    override fun dataChanged(childPos: Int, parentPos: Int) {
        activity.dataChanged = true
    }

    /**
     * parentPos is unused; the presenter is called with null.
     */
    override fun saveTemplate(parentPos: Int) {
        activity.presenter.saveToCustomerTemplate(null)
    }
}
