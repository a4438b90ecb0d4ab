/*
 * RecyclerView adapter for user search results. Each row shows a user's avatar, name, follow
 * state, certification mark and gender. Clicks on the follow button and the avatar are passed to
 * an optional Listener together with the row position, so the host does the network work. The host
 * swaps the data through resetData.
 */
package com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.moment_search.student_search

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

class StudentListSearchAdapter(val context: Context, var list: ArrayList<FollowerBean>) : RecyclerView.Adapter<StudentListSearchAdapter.Holder>() {

    var listener: Listener? = null

    /**
     * Replaces the list reference rather than copying it, then redraws every row.
     */
    fun resetData(_list: ArrayList<FollowerBean>) {
        this.list = _list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        return Holder(LayoutInflater.from(context).inflate(R.layout.item_student_search, parent, false))
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val bean = list[position]
        holder.tv_name.text = bean.name
        val name = bean.name
        // Avatar placeholder text: last two characters of the name
        val txtlast = if (!(name.isNullOrEmpty()) && name.length > 2) {
            name.substring(name.length - 2, name.length)
        } else name ?: ""
        // The avatar loads from the image URL, and the text is passed alongside it for display by
        // the circle view.
        ImageLoader.loadCircleOrTxt(context, CommonUtil.getImageUrl(bean.headUrl), holder.avatar, txtlast)
        // The follow button is hidden on the user's own row, so focusClick cannot fire for it.
        if (bean.myself == true) holder.tv_focus.visibility = View.GONE
        else {
            holder.tv_focus.visibility = View.VISIBLE
            // focusType 0 means not followed and shows the filled button; 1 and 2 share the gray
            // outline and differ only in text.
            if (bean.focusType == 0) {
                holder.tv_focus.setBackgroundResource(R.drawable.selector_btn_commen_arc)
                holder.tv_focus.setTextColor(ContextCompat.getColor(context, R.color.white))
                holder.tv_focus.text = "+ 关注"
            } else if (bean.focusType == 1) {
                holder.tv_focus.setBackgroundResource(R.drawable.shape_simecircle_stroke_gray)
                holder.tv_focus.setTextColor(ContextCompat.getColor(context, R.color.gray_999))
                holder.tv_focus.text = "√ 已关注"
            } else if (bean.focusType == 2) {
                holder.tv_focus.setBackgroundResource(R.drawable.shape_simecircle_stroke_gray)
                holder.tv_focus.setTextColor(ContextCompat.getColor(context, R.color.gray_999))
                holder.tv_focus.text = "⇋ 互关"
            }
        }
        // identType -1 hides the mark but keeps its space in the layout, since it uses INVISIBLE
        // rather than GONE; 0 and 1 pick the blue or yellow mark.
        when (bean.identType) {
            -1 -> holder.iv_certification.visibility = View.INVISIBLE
            0 -> {
                holder.iv_certification.visibility = View.VISIBLE
                holder.iv_certification.setImageResource(R.mipmap.mark_blue)
            }
            1 -> {
                holder.iv_certification.visibility = View.VISIBLE
                holder.iv_certification.setImageResource(R.mipmap.mark_yellow)
            }
        }
        // Any gender other than 2, including null, shows the male icon.
        when (bean.gender) {
            1 -> holder.iv_gender.setImageResource(R.mipmap.wt_man)
            2 -> holder.iv_gender.setImageResource(R.mipmap.wt_women)
            else -> holder.iv_gender.setImageResource(R.mipmap.wt_man)
        }
        // Both listeners receive the position this row was bound at, which the host uses to index
        // its own list.
        holder.tv_focus.setOnClickListener { listener?.focusClick(it, position) }
        holder.avatar.setOnClickListener { listener?.toUserHome(it, position) }
    }

    /**
     * Looks up each child view once at creation so binding only sets values.
     */
    inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val _itemView: View = itemView
        val avatar: ImageOrTxtCircleView = itemView.findViewById(R.id.avatar)
        val tv_name: TextView = itemView.findViewById(R.id.tv_name)
        val tv_focus: TextView = itemView.findViewById(R.id.tv_focus)
        val iv_certification: ImageView = itemView.findViewById(R.id.iv_certification)
        val iv_gender: ImageView = itemView.findViewById(R.id.iv_gender)
    }

    /**
     * Implemented by the host to handle the follow toggle and navigation to the user's home page
     * for the clicked row.
     */
    interface Listener {
        fun focusClick(v: View, pos: Int)
        fun toUserHome(v: View, pos: Int)
    }
}
