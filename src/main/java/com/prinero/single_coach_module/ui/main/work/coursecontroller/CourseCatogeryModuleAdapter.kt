/*
 * Shows course categories as a recycler list, where each row has an image and a name and reports
 * clicks on the category's bean to the listener passed to the constructor. updateData swaps in a
 * new list and redraws every row. onCreateViewHolder keeps the parent's context, and bind later
 * uses it to load the image.
 */
package com.prinero.single_coach_module.ui.main.work.coursecontroller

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
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.CourseCatogeryBean

class CourseCatogeryModuleAdapter(listener: ItemClickListener) :
    RecyclerView.Adapter<CourseCatogeryModuleAdapter.ContentViewHolder>() {
    var dataList: ArrayList<CourseCatogeryBean> = ArrayList()
    var mContext: Context? = null
    var clickListener: ItemClickListener? = listener

    fun updateData(list: ArrayList<CourseCatogeryBean>) {
        // The caller's list is kept as is, not copied, so later changes the caller makes to it
        // show up here after the next redraw.
        dataList = list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContentViewHolder {
        // This is captured here because ContentViewHolder.bind needs a context for ImageLoader and
        // has no other way to get one.
        mContext = parent.context
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_coursecatogery, parent, false)
        return ContentViewHolder(view)
    }

    override fun getItemCount(): Int {
        return if (dataList.isNullOrEmpty()) 0 else dataList.size
    }

    override fun onBindViewHolder(holder: ContentViewHolder, position: Int) {
        holder.bind(dataList[position])
    }

    inner class ContentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var iv_catogery: ImageView = itemView.findViewById(R.id.iv_catogery)
        var tv_catogery: TextView = itemView.findViewById(R.id.tv_catogery)
        var fl_container: FrameLayout = itemView.findViewById(R.id.fl_container)

        fun bind(bean: CourseCatogeryBean) {

            // The full image address is the stored base URL with the bean's relative imgPath
            // appended to it.
            ImageLoader.setImageResource(
                SharePreferenceUtil.getImageUrl() + bean.imgPath,
                mContext,
                iv_catogery
            )
            tv_catogery.text = bean.name
            // The click handler is set again on every bind, so a recycled row reports the bean it
            // currently shows, not the one it first showed.
            fl_container.setOnClickListener({
                clickListener?.itemClick(bean)
            })
        }
    }

    /**
     * 定义接口,实现点击事件
     */
    interface ItemClickListener {
        fun itemClick(bean: CourseCatogeryBean)
    }
}
