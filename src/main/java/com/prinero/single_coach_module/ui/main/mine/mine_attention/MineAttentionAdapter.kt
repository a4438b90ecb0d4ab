/*
 * Renders each FollowerBean as a row with avatar, name, follow-state button, identity mark and
 * gender icon, and passes taps to an optional Listener. The adapter reads whichever list it was
 * built with or last given to resetData, by position, on every bind. Holder finds the child views
 * once per inflated row, and onBindViewHolder restyles them for the row being shown.
 */
package com.prinero.single_coach_module.ui.main.mine.mine_attention

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.ImageLoader
import com.prinero.commonlib.widget.ImageOrTxtCircleView
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.FollowerBean

/**
 *<pre>
 *     @desc    : 关注列表-适配器
 *</pre>
 */
class MineAttentionAdapter(val context: Context, var list: ArrayList<FollowerBean>) :
    RecyclerView.Adapter<MineAttentionAdapter.Holder>() {

    /**
     * When null, taps on a row or on its follow button do nothing.
     */
    var listener: Listener? = null

    /**
     * Keeps the passed list by reference rather than copying it, then redraws every row.
     */
    fun resetData(_list: ArrayList<FollowerBean>) {
        list = _list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MineAttentionAdapter.Holder {
        return Holder(
            LayoutInflater.from(context).inflate(R.layout.item_mine_attention, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: MineAttentionAdapter.Holder, position: Int) {
        val bean = list[position]
        holder.tv_name.text = bean.name
        // The avatar's fallback text is the whole name when it is at most two characters,
        // otherwise its last two: "Alice" gives "ce", "Al" stays "Al", and a null name gives an
        // empty string.
        val name = bean.name
        //头像
        val s = if (name.isNullOrEmpty() || name!!.length <= 2) {
            name ?: ""
        } else {
            name!!.substring(name!!.length - 2)
        }
        ImageLoader.loadCircleOrTxt(
            context,
            CommonUtil.getImageUrl(bean.headUrl),
            holder.avatar, s
        )
        //用户类型 是否是自己 隐藏关注
        if (bean.myself == true) {
            // A myself value that is null or false counts as another user, so the button shows.
            holder.tv_focus.visibility = View.GONE
        } else {//0:未关注 1:已关注 2:互相关注
            holder.tv_focus.visibility = View.VISIBLE
            // Each case sets background, text colour and label together, so a reused row is fully
            // restyled. States 1 and 2 share the gray outline and differ only in label.
            when (bean.focusType) {
                0 -> {
                    holder.tv_focus.setBackgroundResource(R.drawable.selector_btn_commen_arc)
                    holder.tv_focus.setTextColor(ContextCompat.getColor(context, R.color.white))
                    holder.tv_focus.text = "+ 关注"
                }
                1 -> {
                    holder.tv_focus.setBackgroundResource(R.drawable.shape_simecircle_stroke_gray)
                    holder.tv_focus.setTextColor(ContextCompat.getColor(context, R.color.gray_999))
                    holder.tv_focus.text = "√ 已关注"
                }
                2 -> {
                    holder.tv_focus.setBackgroundResource(R.drawable.shape_simecircle_stroke_gray)
                    holder.tv_focus.setTextColor(ContextCompat.getColor(context, R.color.gray_999))
                    holder.tv_focus.text = "⇋ 互关"
                }
            }

        }

        //用户标识
        when (bean.identType) {
            -1 -> {//隐藏掉
                holder.iv_certification.visibility = View.INVISIBLE
            }
            0 -> {//蓝色标识
                // Visibility is set again here because a reused row may have been hidden by an
                // earlier -1.
                holder.iv_certification.visibility = View.VISIBLE
                holder.iv_certification.setImageResource(R.mipmap.mark_blue)
            }
            1 -> {//黄色标识
                holder.iv_certification.visibility = View.VISIBLE
                holder.iv_certification.setImageResource(R.mipmap.mark_yellow)
            }
        }
        //用户性别
        if (bean.gender == 2) {
            // Only gender 2 gets the female icon; any other value gets the male one.
            holder.iv_gender.setImageResource(R.mipmap.wt_women)
        } else {
            holder.iv_gender.setImageResource(R.mipmap.wt_man)
        }
        // Listeners are reset on every bind, replacing those from the row's earlier use, and
        // report the position passed to this bind.
        holder.tv_focus.setOnClickListener { l ->
            listener?.focusClick(l, position)
        }
        holder._itemView.setOnClickListener { l ->
            listener?.toUserHome(l, position)
        }
    }

    inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val _itemView = itemView
        val avatar: ImageOrTxtCircleView = itemView.findViewById(R.id.avatar)
        val tv_name: TextView = itemView.findViewById(R.id.tv_name)
        val tv_focus: TextView = itemView.findViewById(R.id.tv_focus)
        val iv_certification: ImageView = itemView.findViewById(R.id.iv_certification)
        val iv_gender: ImageView = itemView.findViewById(R.id.iv_gender)
    }

    /**
     * focusClick fires from the follow button and toUserHome from the row itself. Both receive the
     * tapped view and the row position.
     */
    interface Listener {
        fun focusClick(v: View, pos: Int)
        fun toUserHome(v: View, pos: Int)
    }
}
