/*
 * Shows course cards in a RecyclerView, capped at four, each with a cover image, title, view count
 * and either a free label or a price with its unit. The caller supplies a click listener at
 * construction and replaces the list through updateData. Each card tap is passed back to the
 * listener with that card's bean.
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

class NewCourseAdapter constructor(listener: ItemClickListener) :
    RecyclerView.Adapter<NewCourseAdapter.ContentViewHolder>() {
    /**
     * Set from the parent in onCreateViewHolder and used by bind for image loading, so it stays
     * null until the first holder is created.
     */
    var mContext: Context? = null
    var dataList: ArrayList<NewCourseBean> = ArrayList()
    var clickListener: ItemClickListener?
    lateinit var fontFace: Typeface

    init {
        clickListener = listener;
    }

    fun updateData(list: ArrayList<NewCourseBean>) {
        // Keeps the caller's list itself, not a copy, then redraws every row.
        dataList = list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContentViewHolder {
        mContext = parent.context
        // Loaded again for every new holder. It must be assigned before ContentViewHolder is
        // constructed, because the holder's init block reads this lateinit field.
        fontFace = Typeface.createFromAsset(mContext!!.assets, "fonts/DINCond-Black.otf")
        val itemView = LayoutInflater.from(parent.context).inflate(
            R.layout.item_newcourse,
            parent, false
        )
        return ContentViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        // Caps the rows at four: 7 items give 4, 3 items give 3, an empty list gives 0.
        return if (dataList.isNullOrEmpty() || dataList.size <= 4) dataList.size else 4
    }

    override fun onBindViewHolder(holder: ContentViewHolder, position: Int) {
        holder.bind(dataList[position])
    }

    inner class ContentViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        var iv_course: ImageView = itemView.findViewById(R.id.iv_course)
        var tv_title: TextView = itemView.findViewById(R.id.tv_title)
        var tv_price: TextView = itemView.findViewById(R.id.tv_price)
        var tv_data: TextView = itemView.findViewById(R.id.tv_data)
        var tv_unit: TextView = itemView.findViewById(R.id.tv_unit)
        var container: ConstraintLayout = itemView.findViewById(R.id.container)

        init {
            tv_unit.setTypeface(fontFace)
            tv_price.setTypeface(fontFace)
        }

        fun bind(bean: NewCourseBean) {
            ImageLoader.setImageResource(bean.coverImg, mContext, iv_course)
            tv_title.text = bean.name
            // Both branches set the unit's visibility because a recycled holder may still carry
            // the state of a previous course.
            if (bean.isCharge == 0) {
                tv_price.text = "免费"
                tv_unit.visibility = View.GONE
            } else {
                tv_unit.visibility = View.VISIBLE
                tv_price.text = "${bean.sellingPrice}"
            }
            tv_data.text = "${bean.watchNum}次观看"
            // Replaced on every bind so a recycled card reports the course it now shows.
            container.setOnClickListener {
                clickListener?.itemClick(bean)
            }
        }


    }

    interface ItemClickListener {
        fun itemClick(bean: NewCourseBean)
    }
}
