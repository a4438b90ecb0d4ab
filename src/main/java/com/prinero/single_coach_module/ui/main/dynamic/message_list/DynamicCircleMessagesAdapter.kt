/*
 * Lists the coach's unread likes and comments, one row per DynamicCircleMessageBean. Each row has
 * a circle-cropped avatar, the name, the content and a day label from DynamicUtil.getFormatDay.
 * resetData swaps in a copy of the new rows and redraws all of them. A tap on a row hands the view
 * and its index to the ItemClickListener, if one is set.
 */
package com.prinero.single_coach_module.ui.main.dynamic.message_list

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.DynamicCircleMessageBean
import com.prinero.single_coach_module.ui.main.dynamic.DynamicUtil

/**
 * The unread likes and comments on the coach's dynamics, one row each.
 */
class DynamicCircleMessagesAdapter(val context: Context, var list: ArrayList<DynamicCircleMessageBean>) : RecyclerView.Adapter<DynamicCircleMessagesAdapter.Holder>() {

    private var itemClickListener: ItemClickListener? = null
    /**
     * Shared by all rows: a circle crop with a placeholder shown while the avatar loads.
     */
    private val requestOptionsCircle = RequestOptions.circleCropTransform().placeholder(R.mipmap.head_placeholder)

    fun setItemClickListener(listener: ItemClickListener) {
        itemClickListener = listener
    }

    /**
     * Copies the given rows, so the caller's list is not kept.
     */
    fun resetData(_list: List<DynamicCircleMessageBean>) {
        list = ArrayList(_list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        return Holder(LayoutInflater.from(context).inflate(R.layout.item_dynamic_message, parent, false))
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val bean = list[position]
        Glide.with(context).load(bean.headUrl).apply(requestOptionsCircle).into(holder.memberAvatar)
        // Null name and content are set as empty text, so a reused row never keeps the previous
        // row's text.
        holder.memberName.text = bean.name ?: ""
        holder.tvContent.text = bean.content ?: ""
        holder.tvTime.text = DynamicUtil.getFormatDay(bean.createTime)
        // The position is captured at bind time; resetData redraws every row, which keeps it in
        // step with list.
        holder.itemView.setOnClickListener { itemClickListener?.itemClicked(it, position) }
    }

    inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val memberAvatar: ImageView = itemView.findViewById(R.id.member_avatar)
        val memberName: TextView = itemView.findViewById(R.id.member_name)
        val tvContent: TextView = itemView.findViewById(R.id.tv_content)
        val tvTime: TextView = itemView.findViewById(R.id.tv_time)
    }

    interface ItemClickListener {
        fun itemClicked(v: View, pos: Int)
    }
}
