/*
 * Binds each MessageBean to a row that shows its title, content and createTime text exactly as
 * given. The adapter keeps the caller's list itself, not a copy, so the count and each bind read
 * that list, and the caller must notify after changing it.
 */
package com.prinero.clubmodule.ui.message

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.prinero.clubmodule.R
import com.prinero.clubmodule.bean.MessageBean

/**
 * 业务消息列表. Shows the caller's list as it is at the last notify.
 */
class MessageListAdapter(private val context: Context, private val messageBeanList: List<MessageBean>) :
    RecyclerView.Adapter<MessageListAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_business_message, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // position always lies below getItemCount, which reads the size of this same list.
        val messageBean = messageBeanList[position]
        holder.tv_title.text = messageBean.title
        holder.tv_content.text = messageBean.content
        holder.tv_time.text = messageBean.createTime
    }

    override fun getItemCount(): Int = messageBeanList.size

    /**
     * Each view is looked up once when the holder is created, and later binds only set text.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tv_title: TextView = view.findViewById(R.id.tv_title)
        val tv_content: TextView = view.findViewById(R.id.tv_content)
        val tv_time: TextView = view.findViewById(R.id.tv_time)
    }
}
