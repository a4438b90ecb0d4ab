/*
 * Shows course categories as clickable RecyclerView rows, each with an image and a name.
 * updateData swaps in a whole new list and redraws every row. onBindViewHolder passes each
 * position's bean to ContentViewHolder.bind. That method loads the image with the context saved at
 * view creation and sends taps to the listener given at construction.
 */
package com.prinero.lotto_module.ui.main.work.coursecontroller

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.prinero.commonlib.prefs.SharePreferenceUtil
import com.prinero.commonlib.util.ImageLoader
import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.CourseCatogeryBean

class CourseCatogeryModuleAdapter(listener: ItemClickListener) :
    RecyclerView.Adapter<CourseCatogeryModuleAdapter.ContentViewHolder>() {
    var dataList: ArrayList<CourseCatogeryBean> = arrayListOf()
    var mContext: Context? = null
    var clickListener: ItemClickListener? = null

    init {
        clickListener = listener
    }

    /**
     * The adapter keeps the caller's list object, not a copy, so later edits to that list by the
     * caller show up on the next redraw.
     */
    fun updateData(list: ArrayList<CourseCatogeryBean>) {
        dataList = list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContentViewHolder {
        // Saved on each holder creation so that bind can give ImageLoader a context, since bind
        // only runs after a holder exists.
        mContext = parent.context
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.lt_item_coursecatogery, parent, false)
        return ContentViewHolder(view)
    }

    override fun getItemCount(): Int {
        return if (dataList.isEmpty()) 0 else dataList.size
    }

    override fun onBindViewHolder(holder: ContentViewHolder, position: Int) {
        holder.bind(dataList[position])
    }

    interface ItemClickListener {
        fun itemClick(bean: CourseCatogeryBean)
    }

    inner class ContentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var iv_catogery: ImageView = itemView.findViewById(R.id.iv_catogery)
        var tv_catogery: TextView = itemView.findViewById(R.id.tv_catogery)
        var fl_container: FrameLayout = itemView.findViewById(R.id.fl_container)
        fun bind(bean: CourseCatogeryBean) {
            // The bean's imgPath is appended to the prefix returned by
            // SharePreferenceUtil.getImageUrl() to build the full image location.
            ImageLoader.setImageResource(
                SharePreferenceUtil.getImageUrl() + bean.imgPath,
                mContext, iv_catogery
            )
            tv_catogery.text = bean.name
            // The handler is set again on every bind, so a recycled row reports the bean it shows
            // now.
            fl_container.setOnClickListener { clickListener?.itemClick(bean) }
        }
    }
}
