/*
 * Shows a custom action list in a RecyclerView where group header entries and action item entries
 * share one ArrayList<Any>, and picks a row layout by entry type. Clicks, long clicks and deletes
 * go to an ActionDetailListener, and a long click on an item asks the OnStartDragListener to begin
 * a drag. While a drag runs, onItemMove swaps item rows and records the dragged item plus the item
 * it should follow. onFinallyMove then reports that pair once through itemMoveEnd.
 */
package com.prinero.lotto_module.ui.main.action.main1

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.prinero.commonlib.application.BaseApplication
import com.prinero.lotto_module.R
import com.prinero.lotto_module.ui.main.action.bean.ActionCustomGroupItem
import com.prinero.lotto_module.ui.main.action.bean.ActionItemBean
import com.prinero.lotto_module.ui.main.action.main1.helper.ItemTouchHelperAdapter
import com.prinero.lotto_module.ui.main.action.main1.helper.OnStartDragListener

import java.util.Collections

class ActionDetailCustomAdapter1(var list: ArrayList<Any>, val context: Context, val itemDragListener: OnStartDragListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>(),ItemTouchHelperAdapter {


    private var itemListener: ActionDetailListener? = null
    /**
     * Holds the number of group entries in list, recounted by resetData and subtracted when item
     * rows are numbered. For example, with two groups ahead of the items, the item at position 2
     * is labelled "1.".
     */
    var groupSize: Int = 0

    /**
     * When true, rows show their check mark and hide the close button, and a click reports
     * selected instead of editItem; no drag start is wired in this mode.
     */
    var seletedMode: Boolean = false
    var singleSelected: Boolean = false

    var formAsset: Typeface? = Typeface.createFromAsset(BaseApplication.instance.assets, "fonts/DINCond-Black.otf")

    /**
     * Replaces the list wholesale and recounts the group entries before the full refresh, so item
     * numbers stay in step with the new data.
     */
    fun resetData(_list: ArrayList<Any>) {
        list = _list
        groupSize = 0
        for (o in list) {
            if (o is ActionCustomGroupItem) {

                groupSize += 1
            }
        }


        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val inflater: LayoutInflater = LayoutInflater.from(context)

        val holder: RecyclerView.ViewHolder

        // An entry of any other type gets view type -1 and also falls back to the item layout;
        // onBindViewHolder then leaves it unbound because neither type check matches.
        if (viewType == GROUP_TYPE) {
            val view = inflater.inflate(R.layout.lt_item_detail_action_custom_group, parent,
                    false)

            holder = CustomGroupTypeViewHolder1(view)

        } else if (viewType == ITEM_TYPE) {


            val view = inflater.inflate(R.layout.lt_item_detail_action_custom, parent,
                    false)

            holder = CustomTypeViewHolder1(view)


        } else {

            val view = inflater.inflate(R.layout.lt_item_detail_action_custom, parent,
                    false)

            holder = CustomTypeViewHolder1(view)

        }

        return holder

    }

    override fun getItemCount(): Int {

        return list.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val o: Any = list.get(position)

        if ((holder is CustomTypeViewHolder1) && (o is ActionItemBean)) {
            holder.ivCheck.isSelected = o.selected
            // Item numbers are counted after the group headers
            holder.tvActionName.text = ("" + (position + 1 - groupSize) + "." + o.name)

            holder.tvActionUnit.text = o.actGroup

            if (formAsset!=null){
                holder.tvActionUnit.typeface = formAsset
            }



            // Listeners receive the holder's current adapter position.
            holder.ivClose.setOnClickListener( object : View.OnClickListener{
                override fun onClick(p0: View?) {

                    // adapterPosition is read at click time, so the reported index follows rows
                    // moved by drags since binding.
                    itemListener?.delete(p0!!,holder.adapterPosition)
                }

            })


            //点击事件



            if (seletedMode){

                holder.ivClose.visibility = View.GONE
                holder.itemView_.setOnClickListener( object : View.OnClickListener{
                    override fun onClick(v: View?) {

                        itemListener?.selected(v!!,holder.adapterPosition)

                    }
                })
            }else{
                holder.ivClose.visibility = View.VISIBLE

                holder.itemView_.setOnClickListener(object : View.OnClickListener{
                    override fun onClick(v: View?) {
                        itemListener?.editItem(v!!,holder.adapterPosition)
                    }
                })
                holder.itemView_.setOnLongClickListener(object : View.OnLongClickListener{
                    override fun onLongClick(v: View?): Boolean {
                        itemDragListener.onStartDrag(holder)
                        // Returns false, so the long click is not marked as consumed.
                        return false
                    }
                })

            }

            holder.ivCheck.visibility = if (seletedMode) View.VISIBLE else View.GONE







        } else if ((holder is CustomGroupTypeViewHolder1) && (o is ActionCustomGroupItem)) {
            holder.tvGroupName.text = o.name + " (" + o.actCount + ")"

            //点击事件
            holder.itemView_.setOnClickListener( object : View.OnClickListener{
                override fun onClick(p0: View?) {
                    // Group rows keep their bound position because onItemMove only swaps two item
                    // rows.
                    itemListener?.groupClick(p0!!,position)
                }
            })

            holder.itemView_.setOnLongClickListener( object : View.OnLongClickListener{
                override fun onLongClick(v: View?): Boolean {
                    itemListener?.deleteGroup(v!!,position)
                    // Returning true consumes the long press that triggers deleteGroup.
                    return true
                }


            })
        }
    }

    override fun getItemViewType(position: Int): Int {

        val o: Any = list.get(position)

        if (o is ActionCustomGroupItem) {

            return GROUP_TYPE
        }

        if (o is ActionItemBean) {
            return ITEM_TYPE
        }

        return -1
    }

    var formItem: Any? = null
    var toItem: Any? = null
    /**
     * Sets toItem to the item the dragged item will sit directly after, or to null when it lands
     * first under its group or at index 0. Example with [G, A, B, C]: moving A from 1 to 2 gives
     * toItem B, since the row above the target is A itself; moving C from 3 to 2 gives toItem A;
     * moving B from 2 to 1 finds G above and gives null.
     */
    override fun onItemMove(fromPosition: Int, toPosition: Int): Boolean {
        formItem = list[fromPosition]
        toItem = list[toPosition]

        if (toItem is ActionItemBean) {

            if (toPosition == 0) { //第一个位置
                toItem = null
            } else {
                val o = if (toPosition - 1 == fromPosition) list[toPosition] else list[toPosition - 1]

                if (o is ActionCustomGroupItem) { //上一个是分组，说明是第一个位置
                    toItem = null
                } else { //上一个是item

                    toItem = o
                }
            }


        }
        // Swaps only when both rows are items, so a group header is never moved; the method still
        // returns true in every case.
        if (list[fromPosition] is ActionItemBean && list[toPosition] is ActionItemBean) {
            Collections.swap(list, fromPosition, toPosition)
            notifyItemMoved(fromPosition, toPosition)
        }



        return true
    }

    /**
     * Runs when the drag ends. It skips reporting while formItem has never been set; otherwise it
     * passes the pair recorded by the last onItemMove call.
     */
    override fun onFinallyMove(fromPosition: Int, toPosition: Int) {

        if (formItem == null) {
            return
        }

        itemListener?.itemMoveEnd(formItem!!, toItem)
    }

    override fun onItemDismiss(position: Int) {

    }


    fun getItemListener(): ActionDetailListener? {
        return itemListener
    }

    fun setItemListener(itemDetailListener: ActionDetailListener?) {

        this.itemListener = itemDetailListener
    }


    interface ActionDetailListener {
        fun toDetail(v: View, pos: Int)
        fun selected(v: View, pos: Int)
        fun groupClick(v: View,pos: Int)
        fun delete(v: View,pos: Int)
        fun editItem(v: View,pos: Int)
        fun itemMoveEnd(fromPosition:Int,toPosition:Int)
        fun itemMoveEnd(fromItem:Any,toItem: Any?)
        fun deleteGroup(v: View,pos: Int)
    }

    /**
     * These are the values that getItemViewType returns and onCreateViewHolder compares against.
     */
    companion object {
        var GROUP_TYPE = 1
            private set
        val ITEM_TYPE = 0
    }



}
