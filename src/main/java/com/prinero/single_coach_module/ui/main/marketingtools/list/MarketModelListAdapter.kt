/*
 * Binds template beans to grid cells. Each cell gets an image sized from half the screen width
 * minus margins, a caption from desc, and a click that goes to the listener. update swaps in a new
 * list and redraws everything. mContext is captured when a holder is created and reused by bind.
 */
package com.prinero.single_coach_module.ui.main.marketingtools.list

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.prinero.commonlib.util.DensityUtil
import com.prinero.commonlib.util.ImageLoader
import com.prinero.commonlib.util.ListUtils
import com.prinero.commonlib.util.system.ScreenUtil
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.ui.main.marketingtools.model.MarketModelListBean

/**
 * 描述 模板列表adapter
 */
class MarketModelListAdapter(dataList: ArrayList<MarketModelListBean>) : RecyclerView.Adapter<MarketModelListAdapter.ModelListViewHolder>() {

    /**
     * Holds the list it was given, not a copy; update replaces the reference.
     */
    var dataList = ArrayList<MarketModelListBean>()

    lateinit var mContext: Context
    /**
     * Must be set before any cell is tapped, because the click handler reads it directly.
     */
    lateinit var listener: ItemClickListener

    init {
        this.dataList = dataList
    }

    fun update(list: ArrayList<MarketModelListBean>) {
        this.dataList = list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ModelListViewHolder {
        mContext = parent.context
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_template_list
                , parent, false)
        return ModelListViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return ListUtils.getListSize(dataList)
    }

    override fun onBindViewHolder(holder: ModelListViewHolder, position: Int) {
        holder.bind(dataList[position])
    }

    inner class ModelListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var iv_template: ImageView = itemView.findViewById(R.id.iv_template)
        var tv_template_name: TextView = itemView.findViewById(R.id.tv_template_name)
        var lin_container: LinearLayout = itemView.findViewById(R.id.lin_container)

        fun bind(bean: MarketModelListBean) {

            val screenWidth = ScreenUtil.getScreenWidth(mContext)
            val iv_template_lp = iv_template.layoutParams
            // The width is half of what remains after 16dp on each outer side and 12dp between
            // columns. At 1080px wide and density 3 that is (1080 − 96 − 36) / 2 = 474px, and the
            // height 474 / 0.5627118 gives 842px.
            val imageViewWidth = (screenWidth - DensityUtil.dip2px(mContext, 16f) * 2
                    - DensityUtil.dip2px(mContext, 12f)) / 2
            iv_template_lp.width = imageViewWidth
            iv_template_lp.height = (imageViewWidth / 0.5627118f).toInt()
            iv_template.layoutParams = iv_template_lp

            // On success the bitmap is stretched to fill the fixed-size view; on failure the
            // placeholder is centred at its own size.
            ImageLoader.setImageResource(mContext, bean.imageUrl, object : ImageLoader.LoadResultCallBack {
                override fun success(bitmap: Bitmap?) {
                    iv_template.scaleType = ImageView.ScaleType.FIT_XY
                    iv_template.setImageBitmap(bitmap)
                }

                override fun fail() {
                    iv_template.scaleType = ImageView.ScaleType.CENTER
                    iv_template.setImageResource(com.prinero.commonlib.R.mipmap.placeholder)
                }
            })

            // A null desc shows as an empty caption.
            tv_template_name.text = bean.desc ?: ""

            lin_container.setOnClickListener { listener.itemClick(bean) }
        }
    }

    interface ItemClickListener{
        fun itemClick(bean:MarketModelListBean)
    }
}
