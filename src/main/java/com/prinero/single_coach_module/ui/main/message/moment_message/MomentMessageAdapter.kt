/*
 * Binds a list of MomentMessageBean entries to rows of item_moment_message. Each row shows the
 * sender's name, a circular avatar that falls back to text, the message text, a time, a
 * certification mark and an optional card for the related moment. The owner passes a new list to
 * resetData, which swaps the reference and redraws every row. onCreateViewHolder inflates a row,
 * Holder looks up its views once, and onBindViewHolder fills them from the bean at that position.
 */
package com.prinero.single_coach_module.ui.main.message.moment_message

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.ImageLoader
import com.prinero.commonlib.widget.BorderImageView
import com.prinero.commonlib.widget.ImageOrTxtCircleView
import com.prinero.commonlib.widget.ShapeView
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.ui.main.message.moment_message.bean.MomentMessageBean

/**
 * The list is held by reference, so changes the caller makes to it show up only after a notify
 * call such as the one in resetData.
 */
class MomentMessageAdapter(val context: Context, var list: ArrayList<MomentMessageBean>) : RecyclerView.Adapter<MomentMessageAdapter.Holder>() {


    var listener: Listener? = null

    /**
     * Replaces the whole list rather than merging it, and notifyDataSetChanged rebinds every
     * visible row, so the same call serves a fresh first page and a full reloaded list.
     */
    fun resetData(_list: ArrayList<MomentMessageBean>) {
        list = _list
        this.notifyDataSetChanged()
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_moment_message, parent, false)
        return Holder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val bean = list[position]
        holder.tv_name.text = bean.name
        // Avatar text: the last two characters of the name
        var name = bean.name
        // A null or empty name gives empty avatar text, a name of two characters or fewer is used
        // whole, and "abcde" becomes "de".
        if (name.isNullOrEmpty()) {
            name = ""
        } else {
            if (name.length > 2) {
                name = name.substring(name.length - 2, name.length)
            }
        }
        ImageLoader.loadCircleOrTxt(context, CommonUtil.getImageUrl(bean.headUrl), holder.avatar, name)

        holder.tv_reply_content.text = bean.msgStr

        val dynamicContent = bean.dynamicContent
        val dynamicCover = bean.dynamicCover
        // Every branch sets visibility explicitly because holders are recycled, so a row that last
        // showed a cover would otherwise keep it. The card hides only when both content and cover
        // are empty; with content but no cover, only the image hides.
        if (dynamicContent.isNullOrEmpty() && dynamicCover.isNullOrEmpty()) {
            holder.cl_moment.visibility = View.GONE
        } else {
            holder.cl_moment.visibility = View.VISIBLE
            if (dynamicCover.isNullOrEmpty()) {
                holder.iv_moment_message.visibility = View.GONE
            } else {
                holder.iv_moment_message.visibility = View.VISIBLE
                ImageLoader.loadImageSkipMemoryCach(context, CommonUtil.getImageUrl(bean.dynamicCover), holder.iv_moment_message)
            }
            holder.tv_moment_content.text = bean.dynamicContent
        }

        holder.tv_time.text = bean.createTime


        // identType 0 picks the blue mark and 1 the yellow mark. Any other value uses INVISIBLE
        // rather than GONE, so the mark's space stays in the layout.
        when (bean.identType) {
            0 -> {
                holder.iv_certification.visibility = View.VISIBLE
                holder.iv_certification.setImageResource(R.mipmap.mark_blue)

            }
            1 -> {
                holder.iv_certification.visibility = View.VISIBLE
                holder.iv_certification.setImageResource(R.mipmap.mark_yellow)
            }
            else -> {

                holder.iv_certification.visibility = View.INVISIBLE
            }
        }
    }


    inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val avatar: ImageOrTxtCircleView = itemView.findViewById(R.id.avatar)
        val tv_time: TextView = itemView.findViewById(R.id.tv_time)
        val tv_name: TextView = itemView.findViewById(R.id.tv_name)
        val tv_reply_content: TextView = itemView.findViewById(R.id.tv_reply_content)
        val cl_moment: ShapeView = itemView.findViewById(R.id.cl_moment)
        val iv_moment_message: BorderImageView = itemView.findViewById(R.id.iv_moment_message)
        val tv_moment_content: TextView = itemView.findViewById(R.id.tv_moment_content)
        val iv_certification: ImageView = itemView.findViewById(R.id.iv_certification)
    }

    interface Listener {
        fun okClick(v: View, pos: Int)
        fun cancelClick(v: View, pos: Int)
    }
}
