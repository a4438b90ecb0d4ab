/*
 * Builds one row per ActionWrapFilterBean, and each row holds an inner grid whose ChildAdapter is
 * made fresh on every bind. Option clicks and arrow clicks go to ActionFilterListener with the
 * group position and the option position. The adapter itself never changes expand or type, so a
 * change shows only after the caller updates the beans and rebinds, for example through resetData.
 */
package com.prinero.single_coach_module.ui.main.action.main1

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.ui.main.action.bean.ActionFilterItemBean
import com.prinero.single_coach_module.ui.main.action.bean.ActionWrapFilterBean

/**
 * Filter groups of the action library drawer: a title with an arrow, then the group's options
 * in rows of three. A folded group shows its first row only.
 */
class ActionFilterAdapter1(val context: Context, var list: ArrayList<ActionWrapFilterBean>) :
    RecyclerView.Adapter<ActionFilterAdapter1.Holder>() {

    /**
     * While this is null, clicks are ignored.
     */
    private var listener: ActionFilterListener? = null

    fun setListener(listener: ActionFilterListener?) {
        this.listener = listener
    }

    fun resetData(_list: ArrayList<ActionWrapFilterBean>) {
        list = _list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        return Holder(LayoutInflater.from(context).inflate(R.layout.item_action_filter, parent, false))
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val bean = list[position]
        holder.tvTitle.text = bean.title
        // The arrow is only needed when the options fill more than one row.
        holder.ivArrow.visibility = if (bean.list.size > SPAN_COUNT) View.VISIBLE else View.INVISIBLE
        // The selected state lets the arrow's drawable show whether the group is expanded.
        holder.ivArrow.isSelected = bean.expand
        // The position is captured at bind time, and resetData rebinds every row.
        holder.ivArrow.setOnClickListener { listener?.arrowClick(it, position) }
        // For example, 7 options show 3 when folded and all 7 when expanded.
        val shown = if (bean.expand) bean.list else bean.list.take(SPAN_COUNT)
        // A new ChildAdapter per bind means the inner grid is rebuilt each time its row is bound.
        holder.recyclerView.adapter = ChildAdapter(shown, holder.itemView, position)
    }

    inner class ChildAdapter(
        val items: List<ActionFilterItemBean>,
        val parentView: View,
        val parentPos: Int
    ) : RecyclerView.Adapter<ChildHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChildHolder {
            return ChildHolder(LayoutInflater.from(context).inflate(R.layout.item_action_filter_child, parent, false))
        }

        override fun getItemCount(): Int {
            return items.size
        }

        override fun onBindViewHolder(holder: ChildHolder, position: Int) {
            val item = items[position]
            holder.tvName.text = item.txt
            // type 1: not available with the current choice, 2: the chosen option
            holder.tvName.isEnabled = item.type != TYPE_DISABLED
            holder.tvName.isSelected = item.type == TYPE_SELECTED
            // The folded view shows the head of bean.list, so this position also indexes
            // bean.list.
            holder.tvName.setOnClickListener { listener?.itemClick(it, parentView, position, parentPos) }
        }
    }

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvTitle: TextView = itemView.findViewById(R.id.tv_title)
        val ivArrow: ImageView = itemView.findViewById(R.id.iv_arrow)
        val recyclerView: RecyclerView = itemView.findViewById(R.id.recycler_view)

        init {
            // Set once per holder; the column count is the same as the folded size.
            recyclerView.layoutManager = GridLayoutManager(itemView.context, SPAN_COUNT)
        }
    }

    class ChildHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvName: TextView = itemView.findViewById(R.id.tv_name)
    }

    interface ActionFilterListener {
        fun itemClick(childView: View, parentView: View, childPos: Int, parentPos: Int)
        fun arrowClick(view: View, parentPos: Int)
    }

    companion object {
        /**
         * The same value is used for both the grid columns and the number of options shown when
         * folded.
         */
        const val SPAN_COUNT = 3
        const val TYPE_DISABLED = 1
        const val TYPE_SELECTED = 2
    }
}
