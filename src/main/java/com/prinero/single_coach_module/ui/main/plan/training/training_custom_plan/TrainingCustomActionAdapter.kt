/*
 * Shows a mixed list of section titles, add buttons, auto-add buttons and action rows in a
 * RecyclerView. getItemViewType takes the type field of each TrainingCustomActionOtherBean and
 * gives every other entry the action-row type. onCreateViewHolder turns that type into one of four
 * layouts, and onBindViewHolder fills the holder and sends taps, with the bound position, to the
 * optional listener. Callers replace the whole list through resetData, which redraws every row.
 */
package com.prinero.single_coach_module.ui.main.plan.training.training_custom_plan

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.prinero.commonlib.application.BaseApplication
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.ui.main.action.bean.ActionItemBean
import com.prinero.single_coach_module.ui.main.plan.training.bean.TrainingCustomActionOtherBean

import java.util.ArrayList

class TrainingCustomActionAdapter(val context: Context, var list: ArrayList<Any>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * A TrainingCustomActionOtherBean's type is compared against these values, so it must hold one
     * of them to get a matching layout and binding.
     */
    companion object {
        val TYPE_ACTION = 0
        var TYPE_TITLE = 1
            private set
        var TYPE_ACTION_ADD = 2
            private set
        var TYPE_ACTION_AUTO = 3
            private set
    }

    /**
     * Loaded once per adapter instance and used only for the action unit text.
     */
    var formAsset: Typeface? =
        Typeface.createFromAsset(BaseApplication.getInstance().assets, "fonts/DINCond-Black.otf")

    /**
     * For example, an OtherBean with type 1 gets the title layout, while an ActionItemBean, or any
     * other non-OtherBean entry, gets 0.
     */
    override fun getItemViewType(position: Int): Int {
        val any = list[position]
        if (any is TrainingCustomActionOtherBean) {
            return any.type
        }
        return TYPE_ACTION
    }

    /**
     * Keeps the given list itself rather than a copy, then rebinds every row so the positions
     * captured in click handlers match the new list.
     */
    fun resetData(_list: ArrayList<Any>) {
        this.list = _list
        notifyDataSetChanged()
    }

    /**
     * While this is null, taps on any row do nothing, because every call goes through a safe call.
     */
    var listener: CustomActionAdapterListener? = null

    class ViewHolderType1(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvHead = itemView.findViewById<TextView>(R.id.tv_head)
    }

    class ViewHolderType2(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val _itemView: View = itemView
    }

    class ViewHolderType3(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val _itemView: View = itemView
    }

    class ViewHolderType4(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val itemView_ = itemView.findViewById<ConstraintLayout>(R.id.cl_content)
        val tvActionName = itemView.findViewById<TextView>(R.id.tv_action_name)
        val tvActionUnit = itemView.findViewById<TextView>(R.id.tv_action_unit)
        val ivClose = itemView.findViewById<ImageView>(R.id.iv_close)
    }

    /**
     * A view type that matches none of the four constants falls through to the title layout below.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(context)
        if (viewType == TYPE_TITLE) {
            val view = layoutInflater.inflate(R.layout.item_training_custom_action_type1, parent, false)
            return ViewHolderType1(view)
        }
        if (viewType == TYPE_ACTION_ADD) {
            val view = layoutInflater.inflate(R.layout.item_training_custom_action_type2, parent, false)
            return ViewHolderType2(view)
        }
        if (viewType == TYPE_ACTION_AUTO) {
            val view = layoutInflater.inflate(R.layout.item_training_custom_action_type3, parent, false)
            return ViewHolderType3(view)
        }
        if (viewType == TYPE_ACTION) {
            val view = layoutInflater.inflate(R.layout.item_training_custom_action_type4, parent, false)
            return ViewHolderType4(view)
        }
        val view = layoutInflater.inflate(R.layout.item_training_custom_action_type1, parent, false)
        return ViewHolderType1(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Each cast relies on getItemViewType having returned the same type for this position, so the
     * holder's layout matches the entry. An OtherBean whose type matches no branch is left
     * unbound.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val any = list[position]
        if (any is TrainingCustomActionOtherBean) {
            val type = any.type
            if (type == TYPE_TITLE) {
                val viewHolderType1 = holder as ViewHolderType1
                viewHolderType1.tvHead.text = any.name
            } else if (type == TYPE_ACTION_ADD) {
                (holder as ViewHolderType2)._itemView.setOnClickListener {
                    // The position is the one captured at bind time, not read again when the tap
                    // happens.
                    listener?.addClick(it, position)
                }
            } else if (type == TYPE_ACTION_AUTO) {
                (holder as ViewHolderType3)._itemView.setOnClickListener {
                    listener?.autoAddClick(it, position)
                }
            }
        } else if (any is ActionItemBean) {
            holder as ViewHolderType4
            // With selectedIndex 2 and name "Squat" the row shows "2.Squat"; with a null index it
            // shows only "Squat".
            holder.tvActionName.text = if (any.selectedIndex != null) "${any.selectedIndex}.${any.name}" else any.name

            holder.tvActionUnit.text = any.actGroup
            if (formAsset != null) {
                holder.tvActionUnit.typeface = formAsset
            }
            // The close icon and the content area report different callbacks for the same
            // position, so deleting and opening an action stay separate.
            holder.ivClose.setOnClickListener {
                listener?.actionDeleteClick(it, position)
            }
            holder.itemView_.setOnClickListener {
                listener?.actionItemClick(it, position)
            }
        }
    }


    /**
     * Each callback receives the tapped view and the adapter position of its row.
     */
    interface CustomActionAdapterListener {
        fun addClick(v: View, pos: Int)
        fun autoAddClick(v: View, pos: Int)
        fun actionDeleteClick(v: View, pos: Int)
        fun actionItemClick(v:View,pos:Int)
    }

}
