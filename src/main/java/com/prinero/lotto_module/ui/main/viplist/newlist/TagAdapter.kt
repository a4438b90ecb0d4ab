/*
 * Shows each SingleVipTagBean as a short clickable label whose background depends on its tag type.
 * updateData swaps in the new list by reference, not by copy, and redraws every row. A tap on a
 * label passes that tag to listener.
 */
package com.prinero.lotto_module.ui.main.viplist.newlist

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.ListUtils
import com.prinero.commonlib.widget.ShapeView
import com.prinero.lotto_module.R
import com.prinero.pos.bean.SingleVipTagBean

class TagAdapter(
    var dataList: ArrayList<SingleVipTagBean>,
) :
    RecyclerView.Adapter<TagAdapter.TagViewHolder>() {
    /**
     * This is set from the parent in onCreateViewHolder, which runs before any bind, and bind
     * needs it to look up the theme color.
     */
    lateinit var mContext: Context
    var listener: ItemClickListener? = null
    fun updateData(_list: ArrayList<SingleVipTagBean>) {
        dataList = _list
        notifyDataSetChanged()
    }

    interface ItemClickListener {
        fun itemClick(tagBean: SingleVipTagBean)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TagViewHolder {
        this.mContext = parent.context
        return TagViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.lt_item_tag, parent, false)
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
                // Tag types 1 to 4 get background value 0, and every other type gets the theme's
                // textColor3.
                when (tagBean.tagType) {
                    1, 2, 3, 4 -> {
                        tagView.setBgColor(0)
                    }
                    else -> {
                        var color = CommonUtil.getColorByTheme(
                            mContext,
                            R.attr.textColor3
                        )
                        tagView.setBgColor(color)
                    }
                }
            //如果name的长度大于4 那么就截取前4位
            if (tagBean.tagName.isNullOrEmpty() || tagBean.tagName!!.length <= 4) {
                tv_tag.text = tagBean.tagName ?: ""
            } else {
                tv_tag.text = tagBean.tagName!!.substring(0, 4) + "..."
            }

            // The listener is read at click time, so one set after binding still receives the
            // clicks.
            tv_tag.setOnClickListener {
                listener?.itemClick(tagBean)
            }
        }
    }
}
