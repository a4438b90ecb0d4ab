/*
 * Binds FollowerBean entries to item_mine_fans rows, showing the name, a round avatar built from
 * the image URL with the name text, a follow button styled by focusType, a certification badge and
 * a gender icon. resetData replaces the backing list and redraws every row. Taps on the follow
 * button or on the whole row go to a Listener set by the host, together with the position the row
 * was bound at.
 */
package com.prinero.single_coach_module.ui.main.mine.mine_fans

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.ImageLoader
import com.prinero.commonlib.widget.ImageOrTxtCircleView
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.FollowerBean

class MineFansAdapter(val context: Context, var list: ArrayList<FollowerBean>) : RecyclerView.Adapter<MineFansAdapter.Holder>() {

    /**
     * Stays null until the host sets it, and taps are ignored while it is null.
     */
    var listener: Listener? = null

    /**
     * Stores the caller's list reference without copying it, then redraws every row, because no
     * finer change information is available.
     */
    fun resetData(_list: ArrayList<FollowerBean>) {
        list = _list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val v = LayoutInflater.from(context).inflate(R.layout.item_mine_fans, parent, false)
        return Holder(v)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val data = list[position]
        holder.tv_name.text = data.name
        // 头像文字取名字的最后两个字
        var name = data.name ?: ""
        // Example: a name "abcd" (length 4) becomes "cd"; names of two or fewer characters are
        // used whole, and a null name becomes an empty string.
        if (name.length > 2) {
            name = name.substring(name.length - 2, name.length)
        }
        ImageLoader.loadCircleOrTxt(
            context,
            CommonUtil.getImageUrl(data.headUrl),
            holder.avatar,
            name
        )
        // 关注状态：0=未关注，1=已关注，2=互相关注
        if (data.myself == true) {
            //是否是自己
            holder.tv_focus.visibility = View.GONE
        } else {
            holder.tv_focus.visibility = View.VISIBLE
            // Any focusType other than 0, 1 or 2 leaves the button's background, colour and text
            // as they were set by this recycled holder's previous bind.
            when (data.focusType) {
                0 -> {
                    // Value 0 uses the filled arc button with textColor0; values 1 and 2 share the
                    // gray stroke and textColor2 and differ only in their label.
                    holder.tv_focus.setBackgroundResource(R.drawable.selector_btn_commen_arc)
                    holder.tv_focus.setTextColor(
                        CommonUtil.getColorByTheme(
                            context,
                            R.attr.textColor0
                        )
                    )
                    holder.tv_focus.text = "+ 关注"
                }
                1 -> {
                    holder.tv_focus.setBackgroundResource(R.drawable.shape_simecircle_stroke_gray)
                    holder.tv_focus.setTextColor(
                        CommonUtil.getColorByTheme(
                            context,
                            R.attr.textColor2
                        )
                    )
                    holder.tv_focus.text = "√ 已关注"
                }
                2 -> {
                    holder.tv_focus.setBackgroundResource(R.drawable.shape_simecircle_stroke_gray)
                    holder.tv_focus.setTextColor(
                        CommonUtil.getColorByTheme(
                            context,
                            R.attr.textColor2
                        )
                    )
                    holder.tv_focus.text = "⇋ 互关"
                }
            }
        }
        // 身份认证标记
        when (data.identType) {
            // identType 0 shows the blue mark and 1 shows the yellow mark; any value other than 0,
            // 1 or -1 leaves whatever visibility and image the recycled view had before.
            0 -> {
                holder.iv_certification.visibility = View.VISIBLE
                holder.iv_certification.setImageResource(R.mipmap.mark_blue)
            }
            1 -> {
                holder.iv_certification.visibility = View.VISIBLE
                holder.iv_certification.setImageResource(R.mipmap.mark_yellow)
            }
            -1 -> {//占位防止上下 view 不平
                holder.iv_certification.visibility = View.INVISIBLE
            }
        }
        // 用户性别 1：男  2：女
        when (data.gender) {
            1 -> {
                holder.iv_gender.setImageResource(R.mipmap.wt_man)
            }
            2 -> {
                holder.iv_gender.setImageResource(R.mipmap.wt_women)
            }
            else -> {
                holder.iv_gender.setImageResource(R.mipmap.wt_man)
            }
        }

        // Both listeners capture the position passed to this bind, and that value is what the host
        // receives as pos.
        holder.tv_focus.setOnClickListener {
            listener?.focusClick(it, position)
        }
        holder._itemView.setOnClickListener {
            listener?.toUserHome(it, position)
        }
    }

    /**
     * Looks up each child view once when a row is inflated, so binding does not search the view
     * tree again.
     */
    inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val _itemView = itemView
        val avatar: ImageOrTxtCircleView = itemView.findViewById(R.id.avatar)
        val tv_name: TextView = itemView.findViewById(R.id.tv_name)
        val tv_focus: TextView = itemView.findViewById(R.id.tv_focus)
        val iv_certification: ImageView = itemView.findViewById(R.id.iv_certification)
        val iv_gender: ImageView = itemView.findViewById(R.id.iv_gender)
    }

    /**
     * Implemented by the host screen; v is the view that was tapped and pos is the adapter
     * position it was bound at.
     */
    interface Listener {
        fun focusClick(v: View, pos: Int)
        fun toUserHome(v: View, pos: Int)
    }
}
