/*
 * Shows announcement rows in a RecyclerView, inflating item_announcement for each holder and
 * taking the row count from dataList. Each holder looks up its views once. Its bind fills in the
 * content, time and view count, loads the image with 8 dp rounded corners, and sends clicks on the
 * click area to the optional itemClickListener. The context used to load images is taken from the
 * parent when a holder is created.
 */
package com.prinero.single_coach_module.ui.main.performance_report.announcement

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
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.AnnouncementBean

class AnnouncementAdapter(var dataList: ArrayList<AnnouncementBean>) : RecyclerView.Adapter<AnnouncementAdapter.AnnouncementViewHolder>() {
    /**
     * onCreateViewHolder assigns this, so any holder that reads it runs after that assignment.
     */
    lateinit var mContext: Context
    /**
     * When this is null, clicking a row does nothing.
     */
    var itemClickListener: ItemClickListener? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AnnouncementViewHolder {
        mContext = parent.context
        return AnnouncementViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_announcement, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: AnnouncementViewHolder, position: Int) {
    }


    interface ItemClickListener {
        fun itemClick(bean: AnnouncementBean)
    }

    /**
     * It is an inner class so it can reach the adapter's mContext and itemClickListener.
     */
    inner class AnnouncementViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tv_content: TextView = itemView.findViewById(R.id.tv_content)
        var tv_crate_time: TextView = itemView.findViewById(R.id.tv_crate_time)
        var tv_looknum: TextView = itemView.findViewById(R.id.tv_looknum)
        var iv_announcement: ImageView = itemView.findViewById(R.id.iv_announcement)
        var clickView: ConstraintLayout = itemView.findViewById(R.id.clickView)
        fun bind(bean: AnnouncementBean) {
            // Null text fields show as empty strings.
            tv_content.text = bean.content ?: ""
            tv_crate_time.text = bean.crateTime ?: ""
            tv_looknum.text = bean.lookNum.toString()
            clickView.setOnClickListener {
                itemClickListener?.itemClick(bean)
            }

            // The corner radius is 8 dp converted to pixels for this context.
            ImageLoader.setImageResource(
                    bean.imgPath, GlideRoundTransform(CommonUtil.dp2px(mContext, 8f)), mContext, iv_announcement)
        }
    }
}
