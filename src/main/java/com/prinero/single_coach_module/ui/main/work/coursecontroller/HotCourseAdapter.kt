/*
 * Lists courses with a cover, titles, video and view counts, and a price, and reports clicks on a
 * row's bean to the constructor's listener. updateData either replaces the list or appends to it
 * for paging, then redraws everything. onCreateViewHolder sets mContext and fontFace before it
 * builds each holder, and the holder's init block and bind depend on both being set first.
 */
package com.prinero.single_coach_module.ui.main.work.coursecontroller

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
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.NewCourseBean

class HotCourseAdapter(listener: ItemClickListener) :
    RecyclerView.Adapter<HotCourseAdapter.ContentViewHolder>() {
    var dataList: ArrayList<NewCourseBean> = ArrayList()
    var mContext: Context?=null
    /**
     * Only assigned in onCreateViewHolder, so it must be set there before any ContentViewHolder is
     * constructed.
     */
    lateinit var fontFace: Typeface
    var clickListener: ItemClickListener? = listener


    /**
     * With isAppend false, the given list becomes the backing list by reference. With true, its
     * items are added to the current list, so 10 rows plus 5 gives 15. If the current list is one
     * a caller passed in earlier, that caller's list grows too.
     */
    fun updateData(list: ArrayList<NewCourseBean>, isAppend:Boolean) {
        if(!isAppend){
            dataList = list
        }else{
            dataList.addAll(list)
        }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContentViewHolder {
        mContext = parent.context
        // The typeface is loaded from assets again each time a new holder is created.
        fontFace = Typeface.createFromAsset(
            mContext!!.getAssets(),
            "fonts/DINCond-Black.otf"
        )
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_hotcourse, parent, false)
        return ContentViewHolder(view)
    }

    override fun getItemCount(): Int {
        return if (dataList.isNullOrEmpty()) 0 else dataList.size
    }

    override fun onBindViewHolder(holder: ContentViewHolder, position: Int) {
        holder.bind(dataList[position])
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
         * This reads fontFace, which only works because onCreateViewHolder assigns it just before
         * constructing the holder.
         */
        init {
            tv_unit.typeface = fontFace
            tv_price.typeface = fontFace
        }

        fun bind(bean: NewCourseBean) {
            // coverImg is passed as is, with no base URL prefix added.
            ImageLoader.setImageResource(bean.coverImg, mContext, iv_course)
            tv_title.text=bean.name
            tv_title2.text=bean.title
            // For example, videoNum 12 and watchNum 300 show "12个视频 / 300次观看".
            tv_data.text="${bean.videoNum}个视频 / ${bean.watchNum}次观看"
            // An isCharge of 0 shows "免费" and hides the unit, and any other value shows
            // sellingPrice with the unit. Visibility is set in both branches so a recycled row
            // never keeps the previous row's setting.
            if(bean.isCharge==0){
                tv_price.text = "免费"
                tv_unit.visibility = View.GONE
            }else{
                tv_unit.visibility = View.VISIBLE
                tv_price.text = bean.sellingPrice.toString()
            }
            container.setOnClickListener({
                clickListener?.itemClick(bean)
            })
        }
    }

    /**
     * 定义接口,实现点击事件
     */
    interface ItemClickListener {
        fun itemClick(bean: NewCourseBean)
    }
}
