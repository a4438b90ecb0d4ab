/*
 * Feeds task groups and their children to an expandable RecyclerView. It keeps its own list field
 * beside the library's parent list, and onBindChildViewHolder reads that field to find a child's
 * group. Data should therefore be replaced through resetData, which updates both.
 */
package com.prinero.lotto_module.ui.main.mine.point.mine_point

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.prinero.commonlib.widget.expandable_recyclerview.ExpandableRecyclerAdapter
import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.PointTaskChildBean
import com.prinero.lotto_module.bean.PointTaskGroupBean

class TaskFragmentAdapter(val context: Context,var list: ArrayList<PointTaskGroupBean>) :
    ExpandableRecyclerAdapter<PointTaskGroupBean, PointTaskChildBean, TaskGroupHolder, TaskChildHolder>(list) {
    var liseter: TaskFragmentAdapter.Listener? = null

    fun resetData(list_: ArrayList<PointTaskGroupBean>) {
        this.list = list_
        setParentList(list_, false)
    }


    override fun onCreateParentViewHolder(parentViewGroup: ViewGroup, viewType: Int): TaskGroupHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.lt_item_group_point_task, parentViewGroup, false)
        return TaskGroupHolder(view)
    }

    override fun onCreateChildViewHolder(childViewGroup: ViewGroup, viewType: Int): TaskChildHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.lt_item_child_point_task, childViewGroup, false)
        return TaskChildHolder(view)
    }

    override fun onBindParentViewHolder(
        parentViewHolder: TaskGroupHolder, parentPosition: Int,
        parent: PointTaskGroupBean
    ) {
        parentViewHolder.bind(parent)
        parentViewHolder.tv_operate.setOnClickListener {
            // Taps on STATUS_UNKNOW groups are ignored. Groups built by the presenter are always
            // status 1 or 2, so their taps are forwarded.
            if (parent.status != STATUS_UNKNOW){
                liseter?.operateItem(parentPosition)
            }
        }
    }

    override fun onBindChildViewHolder(
        childViewHolder: TaskChildHolder, parentPosition: Int, childPosition: Int,
        child: PointTaskChildBean
    ) {
        childViewHolder.bind(child)
        val parentGroup = list[parentPosition]
        val childList = parentGroup.listChild
        // The divider shows only under a group's last child, or when listChild is null. With three
        // children, positions 0 and 1 hide it and position 2 shows it.
        if (childList != null && childList.size  - 1 != childPosition){
            childViewHolder.v_h?.visibility = View.GONE
        }else{
            childViewHolder.v_h?.visibility = View.VISIBLE
        }
    }

    interface Listener {
        fun operateItem(posiont: Int)
    }

    companion object {
       /**
        * These match the status numbers the presenter assigns: 1 for finished and 2 for still to
        * do.
        */
       const val STATUS_UNKNOW = -1
        const val STATUS_FINISH = 1
        const val STATUS_TASK = 2
    }
}
