/*
 * Lists courses in RecyclerView rows that show a cover, two titles, a video and watch count, and a
 * price or free label. updateData either replaces the list or appends a page to it, then redraws.
 * onCreateViewHolder loads a font asset into fontFace before it builds each holder. The holder's
 * init applies that font to the price and unit views, so that order of steps has to stay. Taps on
 * a row go to the listener given at construction.
 */
package com.prinero.lotto_module.ui.main.work.coursecontroller

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.prinero.commonlib.util.ImageLoader
import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.NewCourseBean

class HotCourseAdapter(listener: ItemClickListener) :
    RecyclerView.Adapter<HotCourseAdapter.ContentViewHolder>() {
    var dataList: ArrayList<NewCourseBean> = arrayListOf()
    var mContext: Context? = null
    var clickListener: ItemClickListener? = null
    /**
     * Accessing this before the first onCreateViewHolder throws, because nothing else assigns it.
     */
    lateinit var fontFace : Typeface
    init {
        clickListener = listener
    }

    fun updateData(list: ArrayList<NewCourseBean>, isAppend: Boolean) {
        // With isAppend false the caller's list becomes the adapter's list. With true, the new
        // items go onto the current list: 10 rows plus a page of 10 gives 20. They also go onto
        // whichever list was last passed in.
        if (!isAppend) dataList = list else dataList.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContentViewHolder {
        mContext = parent.context
        // This is assigned before ContentViewHolder is built, because the holder's init reads it.
        fontFace = Typeface.createFromAsset(mContext!!.assets, "fonts/DINCond-Black.otf")
        val view = LayoutInflater.from(mContext)
            .inflate(R.layout.lt_item_hotcourse, parent, false)
        return ContentViewHolder(view)
    }

    override fun getItemCount(): Int {
        return if (dataList.isEmpty()) 0 else dataList.size
    }

    override fun onBindViewHolder(holder: ContentViewHolder, position: Int) {
        holder.bind(dataList[position])
    }

    interface ItemClickListener {
        fun itemClick(bean: NewCourseBean)
    }

    inner class ContentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var iv_course: ImageView = itemView.findViewById(R.id.iv_course)
        var tv_title: TextView = itemView.findViewById(R.id.tv_title)
        var tv_title2: TextView = itemView.findViewById(R.id.tv_title2)
        var tv_data: TextView = itemView.findViewById(R.id.tv_data)
        var tv_price: TextView = itemView.findViewById(R.id.tv_price)
        var tv_unit: TextView = itemView.findViewById(R.id.tv_unit)
        var container: ConstraintLayout = itemView.findViewById(R.id.container)

        /**
         * Done once per holder rather than in bind, because the font stays on the views when a
         * holder is recycled.
         */
        init {
            tv_unit.apply {
                typeface = fontFace
            }
            tv_price.apply {
                typeface = fontFace
            }
        }
        fun bind(bean: NewCourseBean) {
            ImageLoader.setImageResource(bean.coverImg, mContext, iv_course)
            tv_title.text = bean.name
            tv_title2.text = bean.title
            // Example: videoNum 12 and watchNum 300 give "12个视频 / 300次观看".
            tv_data.text = "${bean.videoNum}个视频 / ${bean.watchNum}次观看"
            // The unit is hidden for free courses and shown again in the other branch, since a
            // recycled row may have hidden it before.
            if (bean.isCharge == 0) {
                tv_price.text = "免费"
                tv_unit.visibility = View.GONE
            } else {
                tv_unit.visibility = View.VISIBLE
                tv_price.text = bean.sellingPrice.toString()
            }
            container.setOnClickListener { clickListener?.itemClick(bean) }
        }
    }
}
