/*
 * Shows the presenter's flat list in a RecyclerView with two row kinds: SearchTimeBean items
 * become date title rows and every other item becomes a member row. getItemViewType picks the kind
 * from the item's class, onCreateViewHolder inflates the matching layout, and onBindViewHolder
 * casts the item back to that class before binding. Member rows forward taps and long presses to
 * the optional listener fields, which callers set after construction.
 */
package com.prinero.lotto_module.ui.main.viplist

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
import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.SearchTimeBean
import com.prinero.lotto_module.bean.SingleVipBean

class IntentionalVipAdapter(mContext: Context, var dataList: ArrayList<Any>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var mContext: Context? = mContext

    /**
     * View type ids are returned by getItemViewType and compared in onCreateViewHolder and
     * onBindViewHolder, so the two values must stay distinct.
     */
    var TITLE: Int = 0
        private set
    val CONTENT: Int = 1

    var itemClickListener: ItemClickListener? = null
    var listener: ItemLongClickListener? = null

    interface ItemClickListener {
        fun clickItem(item: SingleVipBean, pos: Int)
    }

    /**
     * longClick receives the row's lin_item as its view argument.
     */
    interface ItemLongClickListener {
        fun longClick(view: View, item: SingleVipBean, pos: Int)
        fun recentGroupMore(view: View, childPos: Int)
    }

    /**
     * Replaces the contents of dataList in place rather than swapping the reference, then redraws
     * every row because no per-item change is reported.
     */
    fun updateData(list: ArrayList<Any>) {
        dataList.clear()
        dataList.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        if (viewType == TITLE) {
            val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.lt_item_search_group_title, parent, false)
            holder = TitleViewHolder(itemView)
        } else {
            val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.lt_item_coach_search_coach_pos, parent, false)
            holder = ContentViewHolder(itemView)
        }
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder.itemViewType == TITLE) {
            val searchTimeBean = dataList[position] as SearchTimeBean
            (holder as TitleViewHolder).bind(searchTimeBean, position)
        } else {
            val singleVipBean = dataList[position] as SingleVipBean
            (holder as ContentViewHolder).bind(singleVipBean, position)
        }
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    /**
     * Items of any other class fall back to the member row type.
     */
    override fun getItemViewType(position: Int): Int {
        val any = dataList[position]
        return when (any) {
            is SearchTimeBean -> TITLE
            is SingleVipBean -> CONTENT
            else -> CONTENT
        }
    }

    inner class TitleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tv_time: TextView = itemView.findViewById(R.id.tv_time)
        fun bind(searchTimeBean: SearchTimeBean, position: Int) {
            tv_time.setText(searchTimeBean.time)
        }
    }

    inner class ContentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var lin_item: LinearLayout = itemView.findViewById(R.id.lin_item)
        private val iv_header //头像
                : ImageOrTxtCircleView
        private val iv_gender: ImageView
        private val tv_name: TextView
        private val tv_phone: TextView
        private val tv_source_flag: TextView
        private val tv_source_type: TextView
        private val tv_join_time: TextView

        init {
            iv_header = itemView.findViewById(R.id.iv_header)
            iv_gender = itemView.findViewById(R.id.iv_gender)
            tv_name = itemView.findViewById(R.id.tv_name)
            tv_phone = itemView.findViewById(R.id.tv_phone)
            tv_source_flag = itemView.findViewById(R.id.tv_source_flag)
            tv_source_type = itemView.findViewById(R.id.tv_source_type)
            tv_join_time = itemView.findViewById(R.id.tv_join_time)
        }

        /**
         * Listeners are reattached on every bind because holders are recycled. The position they
         * report is the one captured at bind time.
         */
        fun bind(singleVipBean: SingleVipBean?, position: Int) {

            lin_item.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (null != singleVipBean) {
                        if (itemClickListener != null) {
                            itemClickListener!!.clickItem(singleVipBean, position)
                        }
                    }
                }

            })
            // Long presses are forwarded only for members whose aloneMemberType is 0. Returning
            // true consumes the event in every case, so a long press never also fires the click
            // listener.
            lin_item.setOnLongClickListener(object : View.OnLongClickListener {
                override fun onLongClick(view: View): Boolean {
                    if (singleVipBean != null) {
                        if (singleVipBean.aloneMemberType == 0) {
                            if (listener != null) {
                                listener!!.longClick(lin_item, singleVipBean, position)
                            }
                        }
                    }
                    return true
                }

            })

            //头像
            if (singleVipBean != null && singleVipBean.aloneMemberType == 1) {
                ImageLoader.loadCircleOrTxt(
                    mContext,
                    singleVipBean.headPath,
                    iv_header,
                    singleVipBean.name
                )
            } else {
                ImageLoader.loadCircleOrTxt(
                    mContext,
                    singleVipBean!!.headPath,
                    iv_header,
                    singleVipBean.name
                )
            }
            // Gender codes 0 and 1 both show the man icon, and any other value shows the women
            // icon.
            iv_gender.setImageResource(
                if (0 == singleVipBean.gender || 1 == singleVipBean.gender
                ) R.mipmap.lt_lg_man else R.mipmap.lt_lg_women
            )

            tv_name.setText(singleVipBean.name)
            tv_phone.setText(singleVipBean.phone)
            // An empty or null phone hides the field entirely.
            tv_phone.setVisibility(if (TextUtils.isEmpty(singleVipBean.phone)) View.GONE else View.VISIBLE)

            // Because holders are recycled, the flag is both hidden and cleared when empty, so no
            // previous member's text shows through.
            if (!TextUtils.isEmpty(singleVipBean.sourceFlagStr)) {
                tv_source_flag.setVisibility(View.VISIBLE)
                tv_source_flag.setText(singleVipBean.sourceFlagStr)
            } else {
                tv_source_flag.setVisibility(View.GONE)
                tv_source_flag.setText("")
            }
            // Null strings become empty text, so a reused row does not keep an old value.
            tv_source_type.setText(
                if (singleVipBean.potentialSourceTypeStr == null) "" else singleVipBean.potentialSourceTypeStr
            )
            tv_join_time.setText(
                if (singleVipBean.createTimeStr == null) "" else singleVipBean.createTimeStr
            )
        }

    }
}
