/*
 * Displays member tags as short labels. Tag types 1 to 4 get a transparent background, and all
 * other types get the themed textColor3. Names longer than four characters are cut and end in
 * "...". A tap forwards the tag bean to listener.
 */
package com.prinero.single_coach_module.ui.main.viplist.newlist

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.ListUtils
import com.prinero.commonlib.widget.ShapeView
import com.prinero.pos.bean.SingleVipTagBean
import com.prinero.single_coach_module.R

class TagAdapter(var dataList: ArrayList<SingleVipTagBean>) : RecyclerView.Adapter<TagAdapter.TagViewHolder>() {

    var listener: TagAdapter.ItemClickListener?=null

    /**
     * This is set when a holder is created, which bind relies on to resolve the theme colour.
     */
    lateinit var mContext: Context

    fun updateData(_list: ArrayList<SingleVipTagBean>) {
        // The adapter takes the caller's list itself, so later changes to that list show on the
        // next refresh.
        dataList = _list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TagViewHolder {
        mContext = parent.context
        return TagViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_tag, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return ListUtils.getListSize(dataList)
    }

    override fun onBindViewHolder(holder: TagViewHolder, position: Int) {
        holder.bind(dataList[position])
    }

    inner class TagViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tv_tag: TextView = itemView.findViewById(R.id.tv_tag)
        var tagView: ShapeView = itemView.findViewById(R.id.tagView)

        fun bind(tagBean: SingleVipTagBean) {
            if (tagBean.tagType == 1 || tagBean.tagType == 2 || tagBean.tagType == 3 || tagBean.tagType == 4) {
                tagView.setBgColor(Color.TRANSPARENT)
            }else{
                tagView.setBgColor(CommonUtil.getColorByTheme(mContext, R.attr.textColor3))
            }
            val tagName = tagBean.tagName
            if (tagName.isNullOrEmpty()) {
                tv_tag.text = ""
            } else {
                // Example: "Beginner" (8 characters) becomes "Begi...", while a four-character
                // name is shown whole.
                if (tagName.length > 4) {
                    tv_tag.text = "${tagName.substring(0, 4)}..."
                } else {
                    tv_tag.text = tagName
                }
            }
            tv_tag.setOnClickListener {
                // The listener is read at tap time, so one set after binding still gets the click.
                // A null listener ignores it.
                listener?.itemClick(tagBean)
            }
        }
    }

    interface ItemClickListener{
        fun itemClick(tagBean:SingleVipTagBean)
    }

}
