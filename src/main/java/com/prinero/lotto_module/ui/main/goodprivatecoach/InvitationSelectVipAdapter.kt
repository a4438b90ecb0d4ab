/*
 * Shows a grouped member list. Each InvitationSelectVipTimeBean in the list becomes a time header
 * row, and every other entry becomes a member row. getItemViewType makes the header-or-member
 * choice for each position, and onCreateViewHolder and onBindViewHolder both depend on that
 * choice. The order of the list decides the grouping: a header appears wherever a time bean sits,
 * and the member rows that follow it show under it. Only member rows have a click handler, and it
 * sends taps to the optional listener. mContext is saved when a holder is created and is later
 * passed to the image loader.
 */
package com.prinero.lotto_module.ui.main.goodprivatecoach

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.prinero.commonlib.util.ImageLoader
import com.prinero.commonlib.widget.ImageOrTxtCircleView
import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.InvitationSelectVipBean
import com.prinero.lotto_module.bean.InvitationSelectVipTimeBean

class InvitationSelectVipAdapter(var dataList: ArrayList<Any>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * View type ids returned by getItemViewType. RecyclerView uses them to pick recycled holders,
     * so TITLE and CONTENT must stay different. TITLE is never reassigned here.
     */
    private var TITLE = 0
    private val CONTENT = 1
    lateinit var mContext: Context
    var listener: ItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        mContext = parent.context
        var holder: RecyclerView.ViewHolder
        if (viewType == TITLE) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.lt_item_viplist_group_title, parent, false)
            holder = TitleViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.lt_item_initation_selectvip, parent, false)
            holder = ContentViewHolder(view)
        }
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // itemViewType holds the value getItemViewType returned for this position, so the holder
        // cast matches the layout. Any element that is neither a time bean nor an
        // InvitationSelectVipBean fails the cast at the member branch.
        if (holder.itemViewType == TITLE) {
            val bean = dataList[position] as InvitationSelectVipTimeBean
            (holder as TitleViewHolder).bind(bean)
        } else {
            val bean = dataList[position] as InvitationSelectVipBean
            (holder as ContentViewHolder).bind(bean)
        }
    }


    override fun getItemCount(): Int {
        return dataList.size
    }

    // time beans are group headers, everything else is a member row
    override fun getItemViewType(position: Int): Int {
        val `object` = dataList[position]
        // The safe cast gives null for any other type. run { true } turns a non-null result into
        // true, and the elvis turns null into false, so this works like an is check. Example: a
        // time bean at position 0 gives TITLE (0), and a member bean gives CONTENT (1).
        return if ((`object` as? InvitationSelectVipTimeBean)?.run { true } ?: false) {
            TITLE
        } else CONTENT
    }

    inner class ContentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var rel_item = itemView.findViewById<LinearLayout>(R.id.rel_item)
        val iv_selectvip_header = itemView.findViewById<ImageOrTxtCircleView>(R.id.iv_selectvip_header)
        val iv_gender = itemView.findViewById<ImageView>(R.id.iv_gender)
        var tv_selectvip_name = itemView.findViewById<TextView>(R.id.tv_selectvip_name)
        fun bind(bean: InvitationSelectVipBean) {
            tv_selectvip_name.text = bean.name
            rel_item.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    if (listener != null) {
                        listener!!.itemClick(bean)
                    }
                }
            })
            // Unlike the search adapter, headPath is passed here with no preference URL prefix,
            // and the name is passed along with it.
            ImageLoader.loadCircleOrTxt(mContext, bean.headPath, iv_selectvip_header, bean.name)
            if (Integer.valueOf(bean.gender) == 0 || Integer.valueOf(bean.gender) == 1) {
                iv_gender.setImageResource(R.mipmap.lt_lg_man)
            } else {
                iv_gender.setImageResource(R.mipmap.lt_lg_women)
            }
        }
    }

    inner class TitleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tv_group_time = itemView.findViewById<TextView>(R.id.tv_group_time)
        fun bind(bean: InvitationSelectVipTimeBean) {
            tv_group_time.text = bean.time
        }
    }

    interface ItemClickListener {
        fun itemClick(bean: InvitationSelectVipBean)
    }
}
