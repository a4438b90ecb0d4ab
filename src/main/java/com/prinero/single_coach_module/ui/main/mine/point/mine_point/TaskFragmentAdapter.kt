/*
 * Expandable list adapter that shows each task group as a parent row with its child rows below it.
 * resetData replaces both the adapter's own list field and the base class's parent list.
 * onBindChildViewHolder reads that field to find a child's parent, so the two must stay in step.
 * Clicks on a parent's tv_operate reach liseter with the parent position unless the status is
 * STATUS_UNKNOW.
 */
package com.prinero.single_coach_module.ui.main.mine.point.mine_point

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.prinero.commonlib.widget.expandable_recyclerview.ExpandableRecyclerAdapter
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.PointTaskChildBean
import com.prinero.single_coach_module.bean.PointTaskGroupBean

class TaskFragmentAdapter(
    val context: Context,
    var list: ArrayList<PointTaskGroupBean>
):ExpandableRecyclerAdapter<PointTaskGroupBean, PointTaskChildBean, TaskGroupHolder, TaskChildHolder>(list) {

    fun resetData(list_:ArrayList<PointTaskGroupBean>){
        list = list_
        setParentList(list_, false)

    }

    interface Listener{
        fun operateItem(pos:Int)
    }

    var liseter:Listener? = null

    override fun onCreateParentViewHolder(parentViewGroup: ViewGroup, viewType: Int): TaskGroupHolder {
        return LayoutInflater.from(context).inflate(R.layout.item_group_point_task, parentViewGroup, false).let {
            TaskGroupHolder(it)
        }
    }

    override fun onCreateChildViewHolder(childViewGroup: ViewGroup, viewType: Int): TaskChildHolder {
        return LayoutInflater.from(context).inflate(R.layout.item_child_point_task, childViewGroup, false).let {
            TaskChildHolder(it)
        }
    }

    override fun onBindParentViewHolder(
        parentViewHolder: TaskGroupHolder,
        parentPosition: Int,
        parent: PointTaskGroupBean
    ) {
        parentViewHolder.bind(parent)
        parentViewHolder.tv_operate.setOnClickListener {
            if(parent.status != STATUS_UNKNOW){
                liseter?.operateItem(parentPosition)
            }

        }
    }

    override fun onBindChildViewHolder(
        childViewHolder: TaskChildHolder,
        parentPosition: Int,
        childPosition: Int,
        child: PointTaskChildBean
    ) {
        childViewHolder.bind(child)
        // v_h shows only under the last child of a group. With three children, positions 0 and 1
        // hide it and position 2 shows it. A null listChild falls through and also shows it.
        val parent = list[parentPosition]
        parent.listChild?.let {
            if(it.size-1 != childPosition){
                childViewHolder.v_h.visibility = View.GONE
                return
            }
        }

        childViewHolder.v_h.visibility = View.VISIBLE
    }

    /**
     * Status values carried by PointTaskGroupBean; the presenter assigns only STATUS_TASK or
     * STATUS_FINISH.
     */
    companion object{
        const val STATUS_UNKNOW = -1
        const val STATUS_FINISH = 1
        const val STATUS_TASK = 2
    }
}
