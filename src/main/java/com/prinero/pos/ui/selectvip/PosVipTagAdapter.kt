/*
 * Shows each SingleVipTagBean as a short tappable label in a RecyclerView and passes taps to an
 * optional listener. onCreateViewHolder stores the parent's context in mContext, and bind reads it
 * later to look up the theme colour. RecyclerView creates a holder before binding it, so the
 * context is set in time. updateData swaps in a whole new list and redraws every row.
 */
package com.prinero.pos.ui.selectvip

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.ListUtils
import com.prinero.commonlib.widget.ShapeView
import com.prinero.pos.R
import com.prinero.pos.bean.SingleVipTagBean

class PosVipTagAdapter(var dataList: ArrayList<SingleVipTagBean>) :
    RecyclerView.Adapter<PosVipTagAdapter.TagViewHolder>() {

    var listener: ItemClickListener? = null

    interface ItemClickListener {
        fun itemClick(tagBean: SingleVipTagBean)
    }

    /**
     * Assigned on every onCreateViewHolder call; reading it before any holder exists would throw
     * because it is lateinit.
     */
    lateinit var mContext: Context

    fun updateData(_list: ArrayList<SingleVipTagBean>) {
        dataList = _list
        // No diff is computed between the old and new lists, so every visible row is rebound.
        notifyDataSetChanged()
    }

    inner class TagViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var tv_tag: TextView = itemView.findViewById(R.id.tv_tag)
        var tagView: ShapeView = itemView.findViewById(R.id.tagView)

        fun bind(tagBean: SingleVipTagBean) {

            // Types 1-4 get no background; any other type uses the theme's text colour
            when (tagBean.tagType) {
                1, 2, 3, 4 -> {
                    tagView.setBgColor(0)
                }
                else -> {
                    tagView.setBgColor(CommonUtil.getColorByTheme(mContext, R.attr.textColor3))
                }

            }

            val tagName = tagBean.tagName
            // Names longer than four characters are shortened with an ellipsis
            if (tagName.isNullOrEmpty() || tagName.length <= 4) {
                tv_tag.text = tagName ?: ""
            } else {
                // Example: "Platinum" has eight characters, so it shows as "Plat...".
                tv_tag.text = StringBuilder().append(tagName.substring(0, 4))
                    .append("...").toString()
            }

            // The listener is read at tap time, so a listener set after binding still receives
            // clicks; while it is null, taps do nothing.
            tv_tag.setOnClickListener {
                listener?.itemClick(tagBean)
            }
        }
    }


    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): PosVipTagAdapter.TagViewHolder {
        mContext = parent.context
        var view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_posvip_tag, parent, false)
        return TagViewHolder(view)
    }

    override fun getItemCount(): Int {
        return ListUtils.getListSize(dataList)
    }

    override fun onBindViewHolder(holder: PosVipTagAdapter.TagViewHolder, position: Int) {
        holder.bind(dataList[position])
    }

}
