/*
 * Binds a flat list of ActionItemBean rows into a RecyclerView, using one layout for the whole
 * list chosen by the adapter-wide viewType field rather than per row. The custom layout shows a
 * close button that reports deletion, while the normal layout opens details on tap. In both
 * layouts the seletedMode flag switches the row tap to a selection callback and shows the check
 * mark. Callers set viewType, seletedMode and itemListener, and call resetData to swap the list
 * and rebind every row.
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
import com.prinero.single_coach_module.ui.main.action.bean.ActionItemBean

class ActionDetailAdapter1(
    var list: ArrayList<ActionItemBean>,
    val context: Context
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Returned for every position by getItemViewType, so all rows share one layout; any value
     * other than CUSTOM_TYPE gives the normal layout.
     */
    var viewType = CUSTOM_TYPE
    /**
     * Read only during binding, so a change shows on screen once rows are rebound, for example
     * through resetData.
     */
    var seletedMode = false

    /**
     * Loaded once per adapter from the application's assets and applied to the unit text of every
     * row.
     */
    var formAsset: Typeface? = Typeface.createFromAsset(
        BaseApplication.getInstance().assets,
        "fonts/DINCond-Black.otf"
    )

    var itemListener: ActionDetailListener? = null

    /**
     * Keeps the caller's list instead of copying it, so later changes to _list by the caller are
     * seen here; notifyDataSetChanged then rebinds every row.
     */
    fun resetData(_list: ArrayList<ActionItemBean>) {
        this.list = _list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)
        return if (viewType == CUSTOM_TYPE) {
            val view = inflater.inflate(R.layout.item_detail_action_custom, parent, false)
            CustomTypeViewHolder1(view)
        } else {
            val view = inflater.inflate(R.layout.item_detail_action_normal, parent, false)
            NormalTypeViewHolder1(view)
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val bean = list[position]
        when (holder) {
            is CustomTypeViewHolder1 -> {
                // 选中
                holder.ivCheck.isSelected = bean.selected

                // Numbering is 1-based from the adapter position, so position 0 with the name
                // "Squat" shows "1.Squat".
                holder.tvActionName.text = "${position + 1}.${bean.name}"
                holder.tvActionUnit.text = bean.actGroup
                formAsset?.let {
                    holder.tvActionUnit.typeface = it
                }

                holder.ivClose.setOnClickListener {
                    // Reports the position captured when the row was bound, not the holder's
                    // current adapter position.
                    itemListener?.delete(it, position)
                }

                if (seletedMode) {
                    holder.ivClose.visibility = View.GONE
                    holder.itemView_.setOnClickListener {
                        itemListener?.selected(it, position)
                    }
                } else {
                    holder.ivClose.visibility = View.VISIBLE
                    holder.itemView_.setOnClickListener {
                        itemListener?.editItem(it, position)
                    }
                }
                // The check mark appears only in selection mode, and its selected state comes from
                // bean.selected above.
                holder.ivCheck.visibility = if (seletedMode) View.VISIBLE else View.GONE
            }
            is NormalTypeViewHolder1 -> {
                holder.ivCheck.isSelected = bean.selected

                holder.tvActionName.text = "${position + 1}.${bean.name}"
                holder.tvActionUnit.text = bean.actGroup
                formAsset?.let {
                    holder.tvActionUnit.typeface = it
                }

                // Normal rows have no close button, so selection mode only changes the tap from
                // toDetail to selected.
                if (seletedMode) {
                    holder.itemView_.setOnClickListener {
                        itemListener?.selected(it, position)
                    }
                } else {
                    holder.itemView_.setOnClickListener {
                        itemListener?.toDetail(it, position)
                    }
                }
                holder.ivCheck.visibility = if (seletedMode) View.VISIBLE else View.GONE
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        return viewType
    }

    interface ActionDetailListener {
        fun selected(v: View, pos: Int)
        fun editItem(v: View, pos: Int)
        fun delete(v: View, pos: Int)
        fun toDetail(v: View, pos: Int)
    }

    companion object {
        val NORMAL_TYPE = 0
        /**
         * onCreateViewHolder compares only against CUSTOM_TYPE, so any other value, NORMAL_TYPE
         * included, selects the normal layout.
         */
        var CUSTOM_TYPE = 1
            private set
    }
}
