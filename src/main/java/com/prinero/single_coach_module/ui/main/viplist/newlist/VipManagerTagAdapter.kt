/*
 * Lays out a member list where each SingleVipBean becomes a row with avatar, gender icon, name,
 * phone, tags and a right-side tag label, and each EmptyBean becomes an unbound footer.
 * getItemViewType picks the view type from the item's class, onCreateViewHolder inflates the
 * matching layout and stores the context, and onBindViewHolder fills member rows only.
 */
package com.prinero.single_coach_module.ui.main.viplist.newlist

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.prinero.commonlib.bean.EmptyBean
import com.prinero.commonlib.util.ImageLoader
import com.prinero.commonlib.widget.ImageOrTxtCircleView
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.SingleVipBean
import com.prinero.single_coach_module.util.SingleBuildIntentUtils

/**
 * 按标签展示的学员列表。dataList holds SingleVipBean rows followed by one EmptyBean, which becomes
 * a blank footer; tapping a member opens the member detail.
 */
class VipManagerTagAdapter(var dataList: ArrayList<Any>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * View type ids. Any EmptyBean maps to FOOTER wherever it sits, and every other item is
     * treated as a member row.
     */
    val CONTENT = 0
    val FOOTER = 1

    lateinit var mContext: Context

    override fun getItemViewType(position: Int): Int {
        return if (dataList[position] is EmptyBean) FOOTER else CONTENT
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Stored here because RecyclerView creates a holder before it binds one, so bind and the
        // click handler can use mContext.
        mContext = parent.context
        return if (viewType == FOOTER) {
            FooterViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_vip_tag_footer, parent, false)
            )
        } else {
            VipViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_vipinfo_byletter, parent, false)
            )
        }
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is VipViewHolder) {
            // Footer holders are skipped. An item that is neither an EmptyBean nor a SingleVipBean
            // fails this cast with a ClassCastException.
            holder.bind(dataList[position] as SingleVipBean)
        }
    }

    inner class VipViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val item_click: ConstraintLayout = itemView.findViewById(R.id.item_click)
        val iv_header: ImageOrTxtCircleView = itemView.findViewById(R.id.iv_header)
        val iv_gender: ImageView = itemView.findViewById(R.id.iv_gender)
        val tv_name: TextView = itemView.findViewById(R.id.tv_name)
        val tv_phone: TextView = itemView.findViewById(R.id.tv_phone)
        val rv_tag: RecyclerView = itemView.findViewById(R.id.rv_tag)
        val tv_right_tag: TextView = itemView.findViewById(R.id.tv_right_tag)

        fun bind(bean: SingleVipBean) {
            ImageLoader.loadCircleOrTxt(mContext, bean.headPath, iv_header, bean.name)
            // 性别为0或1时显示男性图标
            iv_gender.setImageResource(if (bean.gender == 0 || bean.gender == 1) R.mipmap.icon_man else R.mipmap.icon_female)
            tv_name.text = bean.name
            tv_phone.text = bean.phone
            // An empty or null phone hides the line instead of leaving a blank one.
            tv_phone.visibility = if (TextUtils.isEmpty(bean.phone)) View.GONE else View.VISIBLE
            tv_right_tag.text = bean.rightTagItem?.tagName ?: ""
            rv_tag.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
            // Each bind sets a fresh layout manager and adapter, so a recycled row never keeps the
            // previous member's tags; a null tagList becomes an empty list.
            rv_tag.adapter = TagAdapter(bean.tagList ?: ArrayList())
            item_click.setOnClickListener {
                // bean is captured per bind, so the tap opens the member currently shown in this
                // row.
                mContext.startActivity(SingleBuildIntentUtils.vipDetailIntent(mContext, bean.id))
            }
        }
    }

    inner class FooterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
