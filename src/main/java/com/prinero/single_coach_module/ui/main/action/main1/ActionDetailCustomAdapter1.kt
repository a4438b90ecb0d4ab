/*
 * Shows a mixed list of group headers (ActionCustomGroupItem) and actions (ActionItemBean) in one
 * RecyclerView, choosing each row's layout from its element's type. Action rows are numbered after
 * subtracting the group count kept by resetData. In edit mode, a long press hands the holder to
 * itemDragListener to start a drag. During a drag, onItemMove swaps only action rows and records
 * the dragged item and the action it lands after; onFinallyMove then reports that pair through
 * itemListener. Group rows report taps as groupClick and long presses as deleteGroup.
 */
package com.prinero.single_coach_module.ui.main.action.main1

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.prinero.commonlib.application.BaseApplication
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.ui.main.action.bean.ActionCustomGroupItem
import com.prinero.single_coach_module.ui.main.action.bean.ActionItemBean
import com.prinero.single_coach_module.ui.main.action.main1.helper.ItemTouchHelperAdapter
import com.prinero.single_coach_module.ui.main.action.main1.helper.OnStartDragListener

import java.util.Collections

class ActionDetailCustomAdapter1(
    var list: ArrayList<Any>,
    val context: Context,
    val itemDragListener: OnStartDragListener,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), ItemTouchHelperAdapter {

    var formAsset: Typeface? = Typeface.createFromAsset(
        BaseApplication.getInstance().assets,
        "fonts/DINCond-Black.otf"
    )

    /**
     * Set on every onItemMove call and kept after the drag ends, so onFinallyMove reports the
     * values from the last move step.
     */
    var formItem: Any? = null
    /**
     * The action the dragged item now follows, or null when it lands at the top of the list or
     * right after a group header.
     */
    var toItem: Any? = null

    var seletedMode = false
    /**
     * Number of group rows in list, recomputed only by resetData; action numbering subtracts it,
     * so it counts correctly when all groups come before the actions.
     */
    var groupSize = 0

    var itemListener: ActionDetailListener? = null

    /**
     * Replaces the list reference and recounts group rows so the numbering in onBindViewHolder
     * lines up; assigning list directly skips this count.
     */
    fun resetData(_list: ArrayList<Any>) {
        this.list = _list
        groupSize = 0
        for (item in this.list) {
            if (item is ActionCustomGroupItem) {
                groupSize += 1
            }
        }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)
        val holder = if (viewType == GROUP_TYPE) {
            val view = inflater.inflate(R.layout.item_detail_action_custom_group, parent, false)
            CustomGroupTypeViewHolder1(view)
        } else if (viewType == ITEM_TYPE) {
            val view = inflater.inflate(R.layout.item_detail_action_custom, parent, false)
            CustomTypeViewHolder1(view)
        } else {
            // Rows of any other type (-1 from getItemViewType) get the action layout, but
            // onBindViewHolder fills nothing in for them because their element matches neither
            // type.
            val view = inflater.inflate(R.layout.item_detail_action_custom, parent, false)
            CustomTypeViewHolder1(view)
        }
        return holder
    }

    override fun getItemCount(): Int {
        return list.size
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val obj = list[position]

        // Both checks must pass; a holder whose type does not match its element is left unbound.
        if (holder is CustomTypeViewHolder1 && obj is ActionItemBean) {
            holder.ivCheck.isSelected = obj.selected
            // Example: with two groups at positions 0 and 1, the action at position 2 shows as
            // "1.name".
            holder.tvActionName.text = "${(position + 1 - groupSize)}.${obj.name}"
            holder.tvActionUnit.text = obj.actGroup
            formAsset?.let {
                holder.tvActionUnit.typeface = it
            }
            holder.ivClose.setOnClickListener {
                // Uses holder.adapterPosition instead of the bound position, so the callback gets
                // the current index after drags have moved the row without a rebind.
                itemListener?.delete(it, holder.adapterPosition)
            }

            if (seletedMode) {
                holder.ivClose.visibility = View.GONE
                holder.itemView_.setOnClickListener {
                    itemListener?.selected(it, holder.adapterPosition)
                }
            } else {
                holder.ivClose.visibility = View.VISIBLE
                holder.itemView_.setOnClickListener {
                    itemListener?.editItem(it, holder.adapterPosition)
                }
                // 编辑模式下，item长按拖动
                holder.itemView_.setOnLongClickListener {
                    // Returning false leaves the long press unconsumed.
                    itemDragListener.onStartDrag(holder)
                    false
                }
            }
            holder.ivCheck.visibility = if (seletedMode) View.VISIBLE else View.GONE
        } else if (holder is CustomGroupTypeViewHolder1 && obj is ActionCustomGroupItem) {
            // Shows the group name followed by its action count, for example "Legs (3)".
            holder.tvGroupName.text = "${obj.name} (${obj.actCount})"
            holder.itemView_.setOnClickListener {
                // Group callbacks pass the position captured at bind time.
                itemListener?.groupClick(it, position)
            }
            holder.itemView_.setOnLongClickListener {
                itemListener?.deleteGroup(it, position)
                true
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Anything other than the two bean types yields -1, which falls through to the last branch
        // of onCreateViewHolder.
        return when (list[position]) {
            is ActionCustomGroupItem -> {
                GROUP_TYPE
            }
            is ActionItemBean -> {
                ITEM_TYPE
            }
            else -> {
                -1
            }
        }
    }

    /**
     * 移动
     */
    override fun onItemMove(fromPosition: Int, toPosition: Int): Boolean {
        // Both elements are read before the swap below, using positions as they stood before this
        // move step.
        formItem = list[fromPosition]
        toItem = list[toPosition]
        // Dropping onto the first row leaves nothing above the dragged item, so toItem becomes
        // null.
        if (toItem is ActionItemBean && toPosition == 0) {
            toItem = null
        } else if (toItem is ActionItemBean) {
            // When moving down by one, the element at toPosition ends up above the dragged one
            // after the swap; otherwise the element just above toPosition is taken. Example: from
            // 3 to 4 gives list[4], and from 5 to 4 gives list[3].
            toItem = if (toPosition - 1 == fromPosition) list[toPosition] else list[toPosition - 1]
            // A group header above the drop point counts as no preceding action.
            if (toItem is ActionCustomGroupItem) {
                toItem = null
            }
        }

        // Only action-to-action moves change the list, so actions cannot be dragged past group
        // headers.
        if (list[fromPosition] is ActionItemBean && list[toPosition] is ActionItemBean) {
            Collections.swap(list, fromPosition, toPosition)
            notifyItemMoved(fromPosition, toPosition)
        }
        // Returns true even when no swap happened.
        return true
    }

    /**
     * 拖动结束，通知被移动的项和目标项
     */
    override fun onFinallyMove(fromPosition: Int, toPosition: Int) {
        // Does nothing unless onItemMove has run at least once; the positions passed in are not
        // used.
        formItem?.let {
            itemListener?.itemMoveEnd(fromItem = it, toItem = toItem)
        }
    }

    /**
     * Empty body, so a dismiss leaves the list unchanged.
     */
    override fun onItemDismiss(position: Int) {

    }

    /**
     * Declares two itemMoveEnd overloads, but this adapter calls only the item-based one.
     */
    interface ActionDetailListener {
        fun selected(v: View, pos: Int)
        fun editItem(v: View, pos: Int)
        fun delete(v: View, pos: Int)
        fun itemMoveEnd(fromItem: Any, toItem: Any?)
        fun itemMoveEnd(fromPosition: Int, toPosition: Int)
        fun toDetail(v: View, pos: Int)
        fun deleteGroup(v: View, pos: Int)
        fun groupClick(v: View, pos: Int)
    }

    companion object {
        val ITEM_TYPE = 0
        var GROUP_TYPE = 1
            private set
    }
}
