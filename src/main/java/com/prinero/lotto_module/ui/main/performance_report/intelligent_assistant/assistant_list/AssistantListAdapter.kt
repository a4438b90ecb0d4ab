/*
 * Binds AssistantMsgBean rows to the lt_item_newbie layout for the assistant message list. The
 * owner replaces the whole list through updateData and receives taps through itemClickListener,
 * which gets the bean and its position. Each row's status sets the content alpha and whether the
 * red dot shows.
 */
package com.prinero.lotto_module.ui.main.performance_report.intelligent_assistant.assistant_list

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.prinero.commonlib.util.ImageLoader
import com.prinero.lotto_module.R
import com.prinero.lotto_module.ui.main.performance_report.intelligent_assistant.assistant_list.model.AssistantMsgBean

class AssistantListAdapter(dataList: ArrayList<AssistantMsgBean>) :
    RecyclerView.Adapter<AssistantListAdapter.ItemViewHolder>() {

    /**
     * Set from the parent in onCreateViewHolder, which runs before any bind, and used by bind to
     * load the header image.
     */
    lateinit var mContext: Context
    var dataList = dataList

    /**
     * 更新列表
     */
    fun updateData(_list: ArrayList<AssistantMsgBean>) {
        // Keeps the passed list itself rather than a copy, then redraws every row.
        dataList = _list
        notifyDataSetChanged()
    }



    /**
     * 点击回调
     */
    var itemClickListener: ItemClickListener? = null
    interface ItemClickListener {
        fun itemClick(bean: AssistantMsgBean, index: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        mContext = parent.context
        return ItemViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.lt_item_newbie,
                parent,
                false
            )
        )
    }


    override fun getItemCount(): Int {
        return if (dataList.isEmpty()) 0 else dataList.size
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        holder.bind(dataList[position], position)
    }

    /***
     * viewHolder
     */
    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tv_time: TextView = itemView.findViewById(R.id.tv_time)
        var iv_header: ImageView = itemView.findViewById(R.id.iv_header)
        var tv_content: TextView = itemView.findViewById(R.id.tv_content)
        var view_point: View = itemView.findViewById(R.id.view_point)
        var item_click: ConstraintLayout = itemView.findViewById(R.id.item_click)
        var constraint_content: ConstraintLayout =
            itemView.findViewById(R.id.constraint_content)

        /**
         * A null or blank subTitle shows as empty text.
         */
        fun bind(bean: AssistantMsgBean, index: Int) {
            // 时间
            tv_time.text = bean.updateTime
            // 内容
            tv_content.text = if (bean.subTitle.isNullOrBlank()) "" else bean.subTitle

            ImageLoader.load(mContext, bean.titlePic, iv_header, R.mipmap.lt_icon_assistant_header)
            item_click.setOnClickListener {
                // The position is captured at bind time and passed with the bean. Nothing happens
                // while no listener is set.
                itemClickListener?.itemClick(bean, index)
            }
            // Status 0 shows the dot at alpha 0.8, 1 hides it at 0.8, and 2 hides it and fades to
            // 0.3. Any other value leaves the recycled view's previous alpha and dot.
            when (bean.status) {
                0 -> {
                    constraint_content.alpha = 0.8f
                    view_point.visibility = View.VISIBLE
                }
                1 -> {
                    constraint_content.alpha = 0.8f
                    view_point.visibility = View.INVISIBLE
                }
                2 -> {
                    constraint_content.alpha = 0.3f
                    view_point.visibility = View.INVISIBLE
                }
            }

        }
    }

}
