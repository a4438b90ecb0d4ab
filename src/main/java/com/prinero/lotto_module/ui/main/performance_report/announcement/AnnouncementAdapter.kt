/*
 * Shows announcements in a RecyclerView, one inflated lt_item_announcement row per entry in
 * dataList. onCreateViewHolder stores the parent's context in mContext, which the holder then uses
 * for image loading. The holder's bind fills the content, time and view-count text. It sends taps
 * on clickView to itemClickListener and loads imgPath with rounded corners.
 */
package com.prinero.lotto_module.ui.main.performance_report.announcement

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.GlideRoundTransform
import com.prinero.commonlib.util.ImageLoader
import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.AnnouncementBean

class AnnouncementAdapter(var dataList: ArrayList<AnnouncementBean>) :
    RecyclerView.Adapter<AnnouncementAdapter.AnnouncementViewHolder>() {
    interface ItemClickListener {
        fun itemClick(bean: AnnouncementBean)
    }

    /**
     * Nullable, so taps do nothing until a listener is assigned.
     */
    var itemClickListener: ItemClickListener? = null
    /**
     * Set only in onCreateViewHolder; reading it before any holder is created throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mContext: Context

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AnnouncementViewHolder {
        mContext = parent.context
        val inflater = LayoutInflater.from(parent.context)
        // attachToRoot is false because RecyclerView attaches the row view itself.
        val view = inflater.inflate(R.layout.lt_item_announcement, parent, false)
        return AnnouncementViewHolder(view)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: AnnouncementViewHolder, position: Int) {
    }


    inner class AnnouncementViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tv_content: TextView = itemView.findViewById(R.id.tv_content)
        var tv_crate_time: TextView = itemView.findViewById(R.id.tv_crate_time)
        var tv_looknum: TextView = itemView.findViewById(R.id.tv_looknum)
        var iv_announcement: ImageView = itemView.findViewById(R.id.iv_announcement)
        var clickView: ConstraintLayout = itemView.findViewById(R.id.clickView)
        fun bind(bean: AnnouncementBean) {
            // A null content or crateTime is shown as empty text rather than the string "null".
            tv_content.text = if (bean.content == null) "" else bean.content
            tv_crate_time.text = if (bean.crateTime == null) "" else bean.crateTime
            tv_looknum.text = bean.lookNum.toString()
            clickView.setOnClickListener {
                itemClickListener?.itemClick(bean)
            }
            // The 8dp corner radius is converted to pixels with mContext, so bind relies on
            // mContext already being set.
            ImageLoader.setImageResource(
                bean.imgPath, GlideRoundTransform(
                    CommonUtil.dp2px(
                        mContext, 8.0f
                    )
                ), mContext, iv_announcement
            )


        }

    }
}
