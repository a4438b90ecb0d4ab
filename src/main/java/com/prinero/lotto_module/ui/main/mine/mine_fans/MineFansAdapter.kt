/*
 * Drives a RecyclerView of follower rows, one row per FollowerBean. Each bound row shows the name,
 * and an avatar that falls back to the name's last two characters. It also shows a follow button
 * styled by focusType and hidden for the user's own entry, plus certification and gender icons.
 * Taps on the button and on the row are handed to an optional Listener together with the row
 * position. The adapter reads whatever list it currently holds, so a new list must go through
 * resetData to be redrawn.
 */
package com.prinero.lotto_module.ui.main.mine.mine_fans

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
import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.FollowerBean

class MineFansAdapter(
    val context: Context,
    var list: ArrayList<FollowerBean>
) : RecyclerView.Adapter<MineFansAdapter.Holder>() {

    /**
     * Callbacks for the two tappable areas of a row; the adapter forwards taps here and does
     * nothing else with them.
     */
    interface Listener {

        fun focusClick(v: View, pos: Int)

        fun toUserHome(v: View, pos: Int)
    }

    /**
     * When null, taps are ignored because of the safe call.
     */
    var listener: Listener ? = null

    /**
     * Swaps the held list reference instead of copying items, then redraws every row.
     */
    fun resetData(_list: ArrayList<FollowerBean>) {
        list = _list
        this.notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {

        val view = LayoutInflater.from(context).inflate(
            R.layout.lt_item_mine_fans,
            parent, false
        )
        return Holder(view)
    }

    override fun getItemCount(): Int {

        return list.size
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {

        val bean = list[position]

        holder.tv_name.text = bean.name

        val name = bean.name

        // Names longer than two characters are cut to their last two, so "abcd" becomes "cd"; "ab"
        // stays whole, and a null name becomes an empty string.
        val imageTxt =
            if (!name.isNullOrEmpty() && name.length > 2) name.substring(
                name.length - 2,
                name.length
            ) else name ?: ""
        ImageLoader.loadCircleOrTxt(
            context,
            CommonUtil.getImageUrl(bean.headUrl),
            holder.avatar,
            imageTxt
        )

        // Only an explicit true hides the button; false or null shows it.
        if (bean.myself == true) {

            holder.tv_focus.visibility = View.GONE
        } else {
            holder.tv_focus.visibility = View.VISIBLE

            // Value 0 gets the filled arc background and textColor0; values 1 and 2 share the gray
            // stroke and textColor2 and differ only in their label.
            when (bean.focusType) {
                0 -> {
                    holder.tv_focus.setBackgroundResource(R.drawable.selector_btn_commen_arc)
                    holder.tv_focus.setTextColor(CommonUtil.getColorByTheme(context, R.attr.textColor0))
                    holder.tv_focus.text = "+ 关注"
                }
                1 -> {
                    holder.tv_focus.setBackgroundResource(R.drawable.shape_simecircle_stroke_gray)
                    holder.tv_focus.setTextColor(CommonUtil.getColorByTheme(context, R.attr.textColor2))
                    holder.tv_focus.text = "√ 已关注"
                }
                2 -> {
                    holder.tv_focus.setBackgroundResource(R.drawable.shape_simecircle_stroke_gray)
                    holder.tv_focus.setTextColor(CommonUtil.getColorByTheme(context, R.attr.textColor2))
                    holder.tv_focus.text = "⇋ 互关"
                }
            }
        }

        // 认证标识  -1: 未认证  0:蓝v  1:金v
        when (bean.identType) {
            -1 -> holder.iv_certification.visibility = View.INVISIBLE
            0 -> {
                holder.iv_certification.visibility = View.VISIBLE
                holder.iv_certification.setImageResource(R.mipmap.lt_mark_blue)
            }
            1 -> {
                holder.iv_certification.visibility = View.VISIBLE
                holder.iv_certification.setImageResource(R.mipmap.lt_mark_yellow)
            }
        }

        // 性别
        if (bean.gender == 2) {
            holder.iv_gender.setImageResource(R.mipmap.lt_wt_women)
        } else {
            holder.iv_gender.setImageResource(R.mipmap.lt_wt_man)
        }

        // The position captured at bind time is what the listener receives.
        holder.tv_focus.setOnClickListener {
            listener?.focusClick(it, position)
        }

        holder._itemView.setOnClickListener {
            listener?.toUserHome(it, position)
        }
    }

    /**
     * Looks up the child views once per inflated row so binding reuses them.
     */
    inner class Holder(val _itemView: View) : RecyclerView.ViewHolder(_itemView) {

        val avatar: ImageOrTxtCircleView = _itemView.findViewById(R.id.avatar)

        val tv_name: TextView = _itemView.findViewById(R.id.tv_name)
        val tv_focus: TextView = _itemView.findViewById(R.id.tv_focus)
        val iv_certification: ImageView = _itemView.findViewById(R.id.iv_certification)
        val iv_gender: ImageView = _itemView.findViewById(R.id.iv_gender)
    }
}
