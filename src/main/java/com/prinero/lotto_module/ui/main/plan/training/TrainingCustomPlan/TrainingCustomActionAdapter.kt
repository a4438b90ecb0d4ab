/*
 * Shows a mixed list for building a custom training plan: section headings, an add row, an
 * auto-add row and removable action rows. getItemViewType sorts each element into a view type,
 * onCreateViewHolder inflates the layout for that type, and onBindViewHolder casts the holder back
 * by the same rule, then fills in the text and sets the clicks. Each click goes to the optional
 * listener with the position captured at bind time; resetData replaces the whole list and rebinds
 * every row.
 */
package com.prinero.lotto_module.ui.main.plan.training.TrainingCustomPlan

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
import com.prinero.lotto_module.R
import com.prinero.lotto_module.ui.main.action.bean.ActionItemBean
import com.prinero.lotto_module.ui.main.plan.training.Bean.TrainingCustomActionOtherBean

class TrainingCustomActionAdapter (val context: Context, var list: ArrayList <Any>) : RecyclerView.Adapter <RecyclerView.ViewHolder>() {


    // 创建ViewHolder
    class ViewHolderType1(itemView: View): RecyclerView.ViewHolder(itemView) {
        /**
         * Heading row; only its text is set, from the bean's name.
         */
        val tvHead = itemView.findViewById<TextView>(R.id.tv_head)
    }

    class ViewHolderType2(itemView: View): RecyclerView.ViewHolder(itemView) {
        val _itemView = itemView
    }

    class ViewHolderType3(itemView: View): RecyclerView.ViewHolder(itemView) {
        val _itemView = itemView
    }

    class ViewHolderType4(itemView: View): RecyclerView.ViewHolder(itemView) {
        /**
         * Action row: a tap on cl_content opens the item, a tap on iv_close asks for deletion, and
         * the unit text uses the custom font.
         */
        val itemView_ = itemView.findViewById<ConstraintLayout>(R.id.cl_content)
        val tvActionName = itemView.findViewById<TextView>(R.id.tv_action_name)
        val tvActionUnit = itemView.findViewById<TextView>(R.id.tv_action_unit)
        val ivClose = itemView.findViewById<ImageView>(R.id.iv_close)
    }

    /**
     * Callbacks receive the clicked view and the list position; the adapter itself never changes
     * the list in response.
     */
    interface CustomActionAdapterListener {
        fun addClick (v: View, pos: Int)
        fun autoAddClick (v: View, pos: Int)
        fun actionDeleteClick (v: View, pos: Int)
        fun actionItemClick (v: View, pos: Int)
    }
    var listener : CustomActionAdapterListener? = null

    // 区分不同item时的标志
    companion object {
        /**
         * TYPE_TITLE, TYPE_ACTION_ADD and TYPE_ACTION_AUTO (1 to 3) are compared with
         * TrainingCustomActionOtherBean.type, so a bean's type field must hold one of them to
         * choose its row.
         */
        val TYPE_ACTION = 0
        var TYPE_TITLE = 1
            private set
        var TYPE_ACTION_ADD = 2
            private set
        var TYPE_ACTION_AUTO = 3
            private set
    }

    /**
     * Loaded once per adapter and applied to the unit text of each action row.
     */
    var formAsset: Typeface? = Typeface.createFromAsset(BaseApplication.getInstance().assets, "fonts/DINCond-Black.otf")

    /**
     * 触发onCreateViewHolder的条件
     * 当有新的Item出现时，onBindViewHolder无法复用已存在的createViewHolder
     * 此时只能重新创建viewholder
     */
    override fun getItemViewType (position: Int): Int {

        // Only a TrainingCustomActionOtherBean chooses its own type; any other element, such as an
        // ActionItemBean, becomes an action row.
        val it = list[position]
        return if (it is TrainingCustomActionOtherBean) {
            it.type
        } else {
            TYPE_ACTION
        }
    }

    fun resetData (_list: ArrayList <Any>) {
        // The caller's list is kept by reference, not copied, so later changes to it appear after
        // the next notify.
        list = _list
        this.notifyDataSetChanged()
    }

    /**
     * 创建绑定vh
     *
     * 实质上并没有对item进行操作
     */
    override fun onCreateViewHolder (parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)
        if (viewType == TYPE_TITLE) {
            val view = inflater.inflate(R.layout.lt_item_training_custom_action_type1, parent, false)
            return ViewHolderType1(view)
        } else if (viewType == TYPE_ACTION_ADD) {
            val view = inflater.inflate(R.layout.lt_item_training_custom_action_type2, parent, false)
            return ViewHolderType2(view)
        } else if (viewType == TYPE_ACTION_AUTO) {
            val view = inflater.inflate(R.layout.lt_item_training_custom_action_type3, parent, false)
            return ViewHolderType3(view)
        } else if (viewType == TYPE_ACTION) {
            val view = inflater.inflate(R.layout.lt_item_training_custom_action_type4, parent, false)
            return ViewHolderType4(view)
        }
        // Unknown view types fall back to the heading layout; for example, a bean with type 7 gets
        // a ViewHolderType1 that onBindViewHolder leaves empty.
        val view = inflater.inflate(R.layout.lt_item_training_custom_action_type1, parent, false)
        return ViewHolderType1(view)
    }

    override fun getItemCount () = list.size

    /**
     * 绑定holder
     */
    override fun onBindViewHolder (holder: RecyclerView.ViewHolder, position: Int) {
        val it = list[position]
        // This uses the same sorting as getItemViewType, so each cast finds the holder created for
        // that view type; elements of any other class get an action row that stays unbound.
        if (it is TrainingCustomActionOtherBean) {
            if (it.type == TYPE_TITLE) {
                holder as ViewHolderType1
                holder.tvHead.text = it.name
            } else  if (it.type == TYPE_ACTION_ADD) {
                holder as ViewHolderType2
                holder._itemView.setOnClickListener {
                    this.listener?.addClick(it, position)
                }
            } else  if (it.type == TYPE_ACTION_AUTO) {
                holder as ViewHolderType3
                holder._itemView.setOnClickListener {
                    this.listener?.autoAddClick(it, position)
                }
            }
        } else if (it is ActionItemBean) {
            holder as ViewHolderType4
            // Puts the order number in front when selectedIndex is set; for example, 3 and Squat
            // give "3.Squat".
            holder.tvActionName.text = if (it.selectedIndex != null) {
                "${it.selectedIndex}.${it.name}"
            } else {
                it.name
            }
            holder.tvActionUnit.text = it.actGroup
            if (formAsset != null) {
                holder.tvActionUnit.typeface = formAsset
            }
            // Listeners are set again on every bind, so a recycled holder reports the position of
            // the row it now shows.
            holder.ivClose.setOnClickListener {
                this.listener?.actionDeleteClick(it, position)
            }
            holder.itemView_.setOnClickListener {
                this.listener?.actionItemClick(it, position)
            }
        }
    }
}
