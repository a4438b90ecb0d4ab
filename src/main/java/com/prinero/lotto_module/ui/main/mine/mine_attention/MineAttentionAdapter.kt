/*
 * Binds FollowerBean rows to item views: the name, a circular avatar or text fallback, a follow
 * button styled by focusType, a certification badge chosen by identType and a gender icon.
 * resetData replaces the whole list at once. Clicks go, with the bound position, to the optional
 * Listener that the activity sets.
 */
package com.prinero.lotto_module.ui.main.mine.mine_attention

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
import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.FollowerBean

class MineAttentionAdapter(val context: Context, var list: ArrayList<FollowerBean>) : RecyclerView.Adapter<MineAttentionAdapter.Holder>() {

    /**
     * Swaps the reference instead of copying, so the caller's list becomes the adapter's backing
     * list, then redraws every row.
     */
    fun resetData(_list: ArrayList<FollowerBean>) {
        list = _list
        notifyDataSetChanged()
    }

    inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val _itemView = itemView
        val avatar: ImageOrTxtCircleView = itemView.findViewById(R.id.avatar)
        val tv_name: TextView = itemView.findViewById(R.id.tv_name)
        val tv_focus: TextView = itemView.findViewById(R.id.tv_focus)
        val iv_certification: ImageView = itemView.findViewById(R.id.iv_certification)
        val iv_gender: ImageView = itemView.findViewById(R.id.iv_gender)
    }

    interface Listener {
        fun toUserHome(v: View, pos: Int)
        fun focusClick(v: View, pos: Int)
    }

    var listener: Listener? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = LayoutInflater.from(context).inflate(R.layout.lt_item_mine_attention, parent, false)

        return Holder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        var bean = list[position]
        holder.tv_name.text = bean.name
        var name = bean.name
        // The avatar text is the last two characters of the name, so ABCD gives CD. Names of two
        // characters or fewer are used whole, and a null name becomes empty.
        var text = if (name != null && name.length > 2) name.substring(name.length - 2, name.length) else bean.name
                ?: ""
        ImageLoader.loadCircleOrTxt(context, CommonUtil.getImageUrl(bean.headUrl), holder.avatar, text)
        // The user's own entry hides the follow button, and a null myself counts as not own.
        if (bean.myself == true) {
            holder.tv_focus.visibility = View.GONE
        } else {
            holder.tv_focus.visibility = View.VISIBLE
            // focusType 0 gets a filled follow button, while 1 and 2 share the gray outline with
            // different labels. Any other value leaves the recycled view's earlier styling.
            when (bean.focusType) {
                0 -> {
                    holder.tv_focus.setBackgroundResource(R.drawable.selector_btn_commen_arc)
                    holder.tv_focus.setTextColor(ContextCompat.getColor(context,R.color.white))
                    holder.tv_focus.text = "+ 关注"
                }
                1 -> {
                    holder.tv_focus.setBackgroundResource(R.drawable.shape_simecircle_stroke_gray)
                    holder.tv_focus.setTextColor(ContextCompat.getColor(context,R.color.gray_999))
                    holder.tv_focus.text = "√ 已关注"
                }
                2 -> {
                    holder.tv_focus.setBackgroundResource(R.drawable.shape_simecircle_stroke_gray)
                    holder.tv_focus.setTextColor(ContextCompat.getColor(context,R.color.gray_999))
                    holder.tv_focus.text = "⇋ 互关"
                }
            }

        }
        // An identType other than 0, 1 or -1 changes nothing, so a recycled holder keeps its old
        // badge state.
        when (bean.identType) {
            0 -> {
                holder.iv_certification.visibility = View.VISIBLE
                holder.iv_certification.setImageResource(R.mipmap.lt_mark_blue)
            }
            1 -> {
                holder.iv_certification.visibility = View.VISIBLE
                holder.iv_certification.setImageResource(R.mipmap.lt_mark_yellow)
            }
            -1 -> {
                holder.iv_certification.visibility = View.INVISIBLE

            }

        }
        // Gender 2 gets the women icon, and every other value, null included, gets the man icon.
        when (bean.gender) {
            1 -> {
                holder.iv_gender.setImageResource(R.mipmap.lt_wt_man)
            }
            2 -> {
                holder.iv_gender.setImageResource(R.mipmap.lt_wt_women)
            }
            else -> {
                holder.iv_gender.setImageResource(R.mipmap.lt_wt_man)
            }

        }
        // Both listeners capture the position at bind time, and a clicked row reports that index
        // until it is bound again.
        holder.tv_focus.setOnClickListener {
            listener?.focusClick(it, position)
        }
        holder._itemView.setOnClickListener {
            listener?.toUserHome(it, position)
        }
    }
}
