/*
 * Drives an expandable list where each TrainingCourseActionBean is a parent row and its
 * actionLibList entries are its child rows. Each child's id picks one of three view types, and the
 * type decides which layout and holder onCreateChildViewHolder builds. Child clicks reach the host
 * through the adapter's listener, and view types are looked up in list by parent position, so list
 * must match what the base adapter shows.
 */
package com.prinero.single_coach_module.ui.main.prepare.course.content

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import com.prinero.commonlib.application.BaseApplication
import com.prinero.commonlib.widget.expandable_recyclerview.ExpandableRecyclerAdapter
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.ui.main.action.bean.ActionItemBean
import com.prinero.single_coach_module.ui.main.prepare.course.bean.TrainingCourseActionBean
import com.prinero.single_coach_module.ui.main.prepare.course.content.view_holder.TrainingActionChildHolder
import com.prinero.single_coach_module.ui.main.prepare.course.content.view_holder.TrainingActionChildHolderAutoAdd
import com.prinero.single_coach_module.ui.main.prepare.course.content.view_holder.TrainingActionChildHolderEmpty
import com.prinero.single_coach_module.ui.main.prepare.course.content.view_holder.TrainingActionChildHolderNormal
import com.prinero.single_coach_module.ui.main.prepare.course.content.view_holder.TrainingActionParentHolder

class TrainingActionAdapter(val context: Context, list: ArrayList<TrainingCourseActionBean>)
    : ExpandableRecyclerAdapter<TrainingCourseActionBean, ActionItemBean, TrainingActionParentHolder, TrainingActionChildHolder>(list) {

    /**
     * Kept beside the base adapter's copy because getChildViewType indexes it by parentPosition,
     * so it must be the same list the base adapter displays.
     */
    var list = list
    var formAsset: Typeface? = null
    fun resetData(_list: ArrayList<TrainingCourseActionBean>) {
        list = _list
        // The field is reassigned before setParentList so that view-type lookups made after the
        // refresh read the new parents.
        setParentList(list, true)
    }

    init {
        // Loaded once per adapter, before any holder is created; only empty-type child rows use
        // it.
        formAsset = Typeface.createFromAsset(BaseApplication.getInstance().assets, "fonts/DINCond-Black.otf")
    }

    override fun onCreateParentViewHolder(parentViewGroup: ViewGroup, viewType: Int): TrainingActionParentHolder {
        val inflate = LayoutInflater.from(context).inflate(R.layout.item_training_action_parent1, parentViewGroup, false)
        return TrainingActionParentHolder(inflate)
    }

    override fun onCreateChildViewHolder(childViewGroup: ViewGroup, viewType: Int): TrainingActionChildHolder {
        // Empty and normal children share one layout; only the empty variant restyles its unit
        // text with the loaded font.
        if (viewType == TYPE_CHILD_EMPTY) {
            val inflate = LayoutInflater.from(context).inflate(R.layout.item_training_action_child1, childViewGroup, false)
            val toFindView = inflate.findViewById<TextView>(R.id.tv_action_unit)
            formAsset?.let {
                toFindView.typeface = formAsset
            }
            return TrainingActionChildHolderEmpty(inflate)
        }
        if (viewType == TYPE_CHILD_AUTO_ADD) {
            val inflate = LayoutInflater.from(context).inflate(R.layout.item_training_action_child1_auto_add, childViewGroup, false)
            return TrainingActionChildHolderAutoAdd(inflate)
        }
        // Any view type other than the two placeholder types falls through to a normal child row.
        val inflate = LayoutInflater.from(context).inflate(R.layout.item_training_action_child1, childViewGroup, false)
        return TrainingActionChildHolderNormal(inflate)
    }

    override fun onBindParentViewHolder(parentViewHolder: TrainingActionParentHolder, parentPosition: Int, parent: TrainingCourseActionBean) {
        parentViewHolder.bind(parent)
    }

    override fun onBindChildViewHolder(childViewHolder: TrainingActionChildHolder, parentPosition: Int, childPosition: Int, child: ActionItemBean) {
        childViewHolder.bind(parentPosition, childPosition, child)
        // Each bind sets a fresh forwarder that reads the adapter's listener only when a click
        // happens, so a listener set after binding still gets events, and while it is null the
        // events are dropped.
        childViewHolder.listener = object : TrainingActionChildHolder.Listener {
            override fun autoAddItem(parentPos: Int, childPos: Int, child: ActionItemBean) {
                listener?.autoAddItem(parentPos, childPos, child)
            }

            override fun editItem(parentPos: Int, childPos: Int, child: ActionItemBean) {
                listener?.editItem(parentPos, childPos, child)
            }

            override fun deleteItem(parentPos: Int, childPos: Int, child: ActionItemBean) {
                listener?.deleteItem(parentPos, childPos, child)
            }

            override fun addItem(parentPos: Int, childPos: Int, child: ActionItemBean) {
                listener?.addItem(parentPos, childPos, child)
            }
        }
    }

    // Placeholder children are marked by an id equal to the view type
    override fun getChildViewType(parentPosition: Int, childPosition: Int): Int {
        val actionLibList = list[parentPosition].actionLibList
        // The outer test gives TYPE_CHILD_EMPTY only when the child exists and its id is exactly
        // "-200"; otherwise the inner test checks for "-300". Example: ids ["-300", "12"] give
        // AUTO_ADD at childPosition 0 and NORMAL at 1, and a null list or a too-short list gives
        // NORMAL.
        return if (actionLibList == null || actionLibList.isEmpty() || actionLibList.size <= childPosition || actionLibList[childPosition].id != (TYPE_CHILD_EMPTY).toString()) {
            if (actionLibList == null || actionLibList.isEmpty() || actionLibList.size <= childPosition || actionLibList[childPosition].id != (TYPE_CHILD_AUTO_ADD).toString()) {
                TYPE_CHILD_NORMAL
            } else
                TYPE_CHILD_AUTO_ADD
        } else
            TYPE_CHILD_EMPTY
    }

    /**
     * Host-side callbacks for child-row actions, each carrying the parent index, child index and
     * child bean as they were bound.
     */
    interface Listener {
        fun autoAddItem(parentPos: Int, childPos: Int, child: ActionItemBean)
        fun editItem(parentPos: Int, childPos: Int, child: ActionItemBean)
        fun deleteItem(parentPos: Int, childPos: Int, child: ActionItemBean)
        fun addItem(parentPos: Int, childPos: Int, child: ActionItemBean)
    }

    var listener: Listener? = null

    companion object {
        const val TYPE_CHILD_NORMAL = 1
        /**
         * Placeholder types are negative and are compared as strings against child ids, so a real
         * child whose id is "-200" or "-300" is shown as a placeholder.
         */
        const val TYPE_CHILD_EMPTY = -200
        const val TYPE_CHILD_AUTO_ADD = -300
    }

}
