/*
 * Binds a list of beans to one of three row layouts, chosen by each bean's showType: a read-only
 * name and hint row, a name row with an editable field, and a selectable grid cell. Clicks and
 * text edits are not handled here. They are forwarded, together with the row position, to the
 * optional TxtListener or GridListener that the caller assigns after construction. Each edit row
 * keeps its current TextWatcher on the holder, so a later bind can detach it before loading a new
 * value.
 */
package com.prinero.lotto_module.ui.main.plan.training.TrainningBaseInfo

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.prinero.lotto_module.R
import com.prinero.lotto_module.ui.main.plan.training.Bean.TrainingBaseInfoBean

/**
 * 训练计划基础信息适配器
 */
class TrainningBaseInfoAdapter(
    val context: Context,
    var list: ArrayList<TrainingBaseInfoBean>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        /**
         * TYPE_TXT is also the fallback, because onCreateViewHolder inflates the type0 layout for
         * any view type other than TYPE_EDIT or TYPE_GRID.
         */
        val TYPE_TXT = 0//类型认为文本标注
        var TYPE_EDIT = 1//可输入类型
            private set
        var TYPE_GRID = 2//格子类型
            private set
    }

    /**
     * Both listeners are nullable, and the safe calls below silently drop clicks and edits while
     * none is set.
     */
    var txtListener: TxtListener? = null
    var gridListener: GridListener? = null

    override fun getItemViewType(position: Int): Int {
        // The view type comes straight from the bean, so showType must equal one of the companion
        // constants to get a specialised layout.
        return list[position].showType
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)
        // For example, showType 2 gives the type2 layout and a ViewHolderType2, while showType 5
        // gives the type0 layout and a ViewHolderType0.
        val holder =
            if (viewType == TYPE_EDIT) {
                val root =
                    inflater.inflate(R.layout.lt_item_training_base_info_type1, parent, false)
                ViewHolderType1(root)
            } else if (viewType == TYPE_GRID) {
                val root =
                    inflater.inflate(R.layout.lt_item_training_base_info_type2, parent, false)
                ViewHolderType2(root)
            } else {
                val root =
                    inflater.inflate(R.layout.lt_item_training_base_info_type0, parent, false)
                ViewHolderType0(root)
            }
        return holder
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val bean = list[position]
        if (holder is ViewHolderType0) {
            holder.tvName.text = bean.name
            holder.tvHint.text = bean.hintText
            //============================== 点击事件==========================
            holder._itemView.setOnClickListener {
                // The position is captured at bind time, so if items are inserted or removed
                // without a rebind, the callback reports an outdated index.
                txtListener?.itemclick(holder._itemView, position)
            }
        }
        if (holder is ViewHolderType1) {
            //============================== 输入框类型holder==========================
            holder.tvName.text = bean.name
            // The watcher from the previous bind is detached first; otherwise setText below would
            // report the recycled row's old position, and watchers would pile up on the same
            // EditText.
            holder.watcher?.let { holder.etHint.removeTextChangedListener(it) }
            // A null or empty value clears the EditText.
            if (!bean.value.isNullOrEmpty()) {
                holder.etHint.setText(bean.value)
            } else {
                holder.etHint.setText("")
            }
            val watcher = object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                override fun afterTextChanged(s: Editable?) {
                    // Every edit is reported, including clearing the field, but bean.value is not
                    // updated here, so the listener must store the text or it is lost on the next
                    // bind.
                    txtListener?.txtChanged(holder.etHint, position, s?.toString())
                }
            }
            // The watcher is attached only after setText, so loading bean.value into the field
            // does not fire txtChanged.
            holder.etHint.addTextChangedListener(watcher)
            holder.watcher = watcher
        }
        if (holder is ViewHolderType2) {
            //============================== 格子类型holder==========================
            holder.tvName.text = bean.name
            if (bean.selected) {//选中状态
                // Background and text colour are set in both branches because a recycled holder
                // would otherwise keep the previous row's styling.
                holder._itemView2.background =
                    ContextCompat.getDrawable(context, R.drawable.shape_primary_corner_fill)
                holder.tvName.setTextColor(ContextCompat.getColor(context, R.color.btn_txt_click))
            } else if (!bean.selected) {//未选中
                holder._itemView2.background =
                    ContextCompat.getDrawable(context, R.drawable.shape_disable_corner_fill)
                holder.tvName.setTextColor(ContextCompat.getColor(context, R.color.btn_txt_disable))
            }
            //============================== 格子点击事件==========================
            holder._itemView2.setOnClickListener {
                gridListener?.selectedItemClick(holder._itemView2, position)
            }
        }
    }

    class ViewHolderType0(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val _itemView = itemView
        val tvName = itemView.findViewById<TextView>(R.id.tv_name)
        val tvHint = itemView.findViewById<TextView>(R.id.tv_hint)
    }

    class ViewHolderType1(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val _itemView1 = itemView
        val tvName = itemView.findViewById<TextView>(R.id.tv_name1)
        val etHint = itemView.findViewById<EditText>(R.id.et_hint1)
        /**
         * Holds the watcher attached by the latest bind so that the next bind can remove it.
         */
        var watcher: TextWatcher? = null
    }

    class ViewHolderType2(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val _itemView2 = itemView
        val tvName = itemView.findViewById<TextView>(R.id.tv_name2)
    }

    interface TxtListener {
        fun txtChanged(v: View, pos: Int, text: String?)
        fun itemclick(v: View, pos: Int)
    }

    interface GridListener {
        fun selectedItemClick(v: View, pos: Int)
    }
}
