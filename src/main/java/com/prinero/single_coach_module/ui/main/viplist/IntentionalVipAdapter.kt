/*
 * Shows the flat list of time headers and members in a RecyclerView, with one row type per bean
 * class. getItemViewType picks the type from the entry's class, onCreateViewHolder inflates the
 * matching layout, and onBindViewHolder casts the entry and lets the holder fill its views. Member
 * rows forward taps and long presses to the two optional listeners, passing the entry's adapter
 * position, which counts header rows too. updateData replaces the whole contents and redraws every
 * row.
 */
package com.prinero.single_coach_module.ui.main.viplist

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.prinero.commonlib.util.ImageLoader
import com.prinero.commonlib.widget.ImageOrTxtCircleView
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.SearchTimeBean
import com.prinero.single_coach_module.bean.SingleVipBean

class IntentionalVipAdapter(
        var mContext: Context,
        var dataList: ArrayList<Any>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * View-type codes returned by getItemViewType and checked both when creating and when binding
     * holders.
     */
    val TITLE = 0
    val CONTENT = 1

    /**
     * Optional; while it is null, taps on member rows do nothing.
     */
    var itemClickListener: ItemClickListener? = null
    var listener: ItemLongClickListener? = null

    /**
     * Clears dataList, copies the given entries into it, and rebinds every row.
     */
    fun updateData(list: ArrayList<Any>) {
        dataList.clear()
        dataList.addAll(list)
        this.notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        if (viewType == TITLE) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_search_group_title, parent, false)
            holder = TitleViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_coach_search_coach_pos, parent, false)
            holder = ContentViewHolder(view)
        }
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder.itemViewType == TITLE) {
            val data = dataList[position] as SearchTimeBean
            (holder as TitleViewHolder).bind(data, position)
        } else {
            // dataList must hold only SearchTimeBean and SingleVipBean entries; any other entry is
            // typed CONTENT, and this cast throws.
            val groupItem = dataList[position] as SingleVipBean
            (holder as ContentViewHolder).bind(groupItem, position)
        }
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun getItemViewType(position: Int): Int {
        return when (dataList[position]) {
            is SearchTimeBean -> TITLE
            is SingleVipBean -> CONTENT
            else -> CONTENT
        }
    }

    inner class TitleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tv_time: TextView = itemView.findViewById(R.id.tv_time)
        fun bind(bean: SearchTimeBean, position: Int) {
            tv_time.text = bean.time
        }

    }

    inner class ContentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var lin_item: LinearLayout = itemView.findViewById(R.id.lin_item)
        val iv_header: ImageOrTxtCircleView = itemView.findViewById(R.id.iv_header)
        val iv_gender: ImageView = itemView.findViewById(R.id.iv_gender)
        val tv_name: TextView = itemView.findViewById(R.id.tv_name)
        val tv_phone: TextView = itemView.findViewById(R.id.tv_phone)
        val tv_source_flag: TextView = itemView.findViewById(R.id.tv_source_flag)
        val tv_source_type: TextView = itemView.findViewById(R.id.tv_source_type)
        val tv_join_time: TextView = itemView.findViewById(R.id.tv_join_time)

        /**
         * Listeners are reattached on each bind so that a recycled row reports its current bean
         * and position.
         */
        fun bind(singleVipBean: SingleVipBean?, position: Int) {
            lin_item.setOnClickListener {
                if (singleVipBean != null) {
                    itemClickListener?.clickItem(singleVipBean, position)
                }
            }
            // Long presses reach the listener only for members whose aloneMemberType is 0, but the
            // event is consumed in every case.
            lin_item.setOnLongClickListener {
                if (singleVipBean != null && singleVipBean.aloneMemberType == 0) {
                    listener?.longClick(lin_item, singleVipBean, position)
                }
                true
            }

            if (singleVipBean != null && singleVipBean.aloneMemberType == 1) {
                ImageLoader.loadCircleOrTxt(mContext, singleVipBean.headPath, iv_header, singleVipBean.name)
            } else {
                ImageLoader.loadCircleOrTxt(mContext, singleVipBean!!.headPath, iv_header, singleVipBean.name)
            }
            // Gender 0 or 1 shows the man icon; any other value, such as 2, shows the women icon.
            iv_gender.setImageResource(if (singleVipBean.gender == 0 || 1 == singleVipBean.gender) R.mipmap.lg_man else R.mipmap.lg_women)
            tv_name.text = singleVipBean.name
            tv_phone.text = singleVipBean.phone
            // Hidden when the phone is null or empty.
            tv_phone.visibility = if (TextUtils.isEmpty(singleVipBean.phone)) View.GONE else View.VISIBLE
            if (!TextUtils.isEmpty(singleVipBean.sourceFlagStr)) {
                tv_source_flag.visibility = View.VISIBLE
                tv_source_flag.text = singleVipBean.sourceFlagStr
            } else {
                tv_source_flag.visibility = View.GONE
                // Cleared as well as hidden, so a recycled row keeps no earlier member's flag
                // text.
                tv_source_flag.text = ""
            }
            // Null strings become empty so that recycled rows do not show values from a previous
            // member.
            tv_source_type.text = singleVipBean.potentialSourceTypeStr ?: ""
            tv_join_time.text = singleVipBean.createTimeStr ?: ""
        }
    }


    interface ItemClickListener {
        fun clickItem(item: SingleVipBean, pos: Int)
    }

    interface ItemLongClickListener {
        fun recentGroupMore(view: View, childPos: Int)
        fun longClick(view: View, item: SingleVipBean, pos: Int)
    }
}
