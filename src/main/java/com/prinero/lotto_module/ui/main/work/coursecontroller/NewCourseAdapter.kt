/*
 * Shows at most four course cards, each with cover, title, a price or free label and a watch
 * count, and passes a tapped card's bean to the ItemClickListener given to the constructor.
 * updateData swaps the backing list and redraws. onCreateViewHolder must set the shared context
 * and font before it builds a holder, because the holder's init block reads them.
 */
package com.prinero.lotto_module.ui.main.work.coursecontroller

import android.annotation.SuppressLint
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

class NewCourseAdapter(listener: ItemClickListener) :
    RecyclerView.Adapter<NewCourseAdapter.ContentViewHolder>() {

    /**
     * This is assigned in onCreateViewHolder before each holder is built. Reading it earlier
     * throws, because the property is lateinit.
     */
    lateinit var fontFace: Typeface
    var mContext: Context? = null
    var dataList: ArrayList<NewCourseBean> = ArrayList()
    var clickListener: ItemClickListener? = listener

    interface ItemClickListener {
        fun itemClick(bean: NewCourseBean)
    }

    /**
     * Keeps the caller's list instance instead of copying it, so later changes to that list appear
     * on the next redraw.
     */
    fun updateData(list: ArrayList<NewCourseBean>) {
        dataList = list
        notifyDataSetChanged()
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContentViewHolder {
        mContext = parent.context
        fontFace = Typeface.createFromAsset(mContext!!.assets, "fonts/DINCond-Black.otf")

        return ContentViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.lt_item_newcourse,
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int {
        // Caps the visible rows at four: a list of 7 gives 4 rows, a list of 3 gives 3 rows, and
        // an empty list gives 0.
        if (dataList.isEmpty() || dataList.size <= 4) return dataList.size else return 4;
    }

    override fun onBindViewHolder(holder: ContentViewHolder, position: Int) {
        holder.bind(dataList[position])
    }

    inner class ContentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var iv_course: ImageView = itemView.findViewById(R.id.iv_course);

        var tv_title: TextView = itemView.findViewById(R.id.tv_title)

        var tv_price: TextView = itemView.findViewById(R.id.tv_price)

        var tv_data: TextView = itemView.findViewById(R.id.tv_data)

        var tv_unit: TextView = itemView.findViewById(R.id.tv_unit)

        var container: ConstraintLayout = itemView.findViewById(R.id.container)

        init {
            tv_unit.typeface = fontFace
            tv_price.typeface = fontFace
        }

        @SuppressLint("SetTextI18n")
        fun bind(bean: NewCourseBean) {
            ImageLoader.setImageResource(bean.coverImg, mContext, iv_course);
            tv_title.text = bean.name;
            // tv_unit visibility is set in both branches because a recycled holder keeps whatever
            // state the previous bean left.
            if (bean.isCharge == 0) { // 根据是否收费,查看价格
                tv_price.text = "免费"
                tv_unit.visibility = View.GONE
            } else {
                tv_unit.visibility = View.VISIBLE
                tv_price.text = bean.sellingPrice.toString()
            }
            tv_data.text = "${bean.watchNum}次观看";

            // The listener is reset on every bind so the lambda captures the bean now shown, not
            // one from an earlier binding.
            container.setOnClickListener {
                clickListener?.itemClick(bean)
            }


        }
    }

}
