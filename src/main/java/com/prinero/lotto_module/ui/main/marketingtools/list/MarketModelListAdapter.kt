/*
 * Binds the template beans to grid tiles that show an image and a description and forward taps to
 * a listener. update swaps in a new list and rebinds everything. onCreateViewHolder captures the
 * context that bind later uses to size the image and load it. The listener is lateinit, so it must
 * be assigned before the first tap.
 */
package com.prinero.lotto_module.ui.main.marketingtools.list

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
import com.prinero.lotto_module.R
import com.prinero.lotto_module.ui.main.marketingtools.model.MarketModelListBean

class MarketModelListAdapter(var dataList: ArrayList<MarketModelListBean>) : RecyclerView.Adapter<MarketModelListAdapter.ModelListViewHolder>() {
    /**
     * Set in onCreateViewHolder; RecyclerView always creates a holder before binding it, so bind
     * sees a value.
     */
    lateinit var mContext: Context

    interface ItemClickListener {
        fun itemClick(bean: MarketModelListBean)
    }

    lateinit var listener: ItemClickListener
    fun update(list: ArrayList<MarketModelListBean>) {
        // The reference is replaced, not copied, and notifyDataSetChanged redraws every tile.
        dataList = list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ModelListViewHolder {
        mContext = parent.context
        return ModelListViewHolder(LayoutInflater.from(parent.context)
                .inflate(R.layout.lt_item_template_list, parent, false))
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
            val params =iv_template.layoutParams
            // The tile width is half of the screen minus two 16 outer margins and one 12 gap,
            // which matches the activity's 6+6 inner offsets. For example, on a 1080 screen where
            // dip2px gives 48 and 36: (1080-96-36)/2 = 474, and the height is 474/0.56271183 ≈
            // 842.
            params.width = (screenWidth - DensityUtil.dip2px(mContext, 16f)*2 - DensityUtil.dip2px(mContext,12f))/2
            params.height = (params.width/0.56271183f).toInt()
            iv_template.layoutParams = params
            ImageLoader.setImageResource(mContext, bean.imageUrl, object : ImageLoader.LoadResultCallBack{
                // When loading fails, a centered placeholder is shown. On success the bitmap is
                // stretched with FIT_XY to fill the box sized above.
                override fun fail() {
                    iv_template.scaleType = ImageView.ScaleType.CENTER
                    iv_template.setImageResource(com.prinero.commonlib.R.mipmap.placeholder)
                }

                override fun success(bitmap: Bitmap?) {
                    iv_template.scaleType = ImageView.ScaleType.FIT_XY
                    iv_template.setImageBitmap(bitmap)
                }
            })
            // A null desc becomes empty text, so a recycled holder does not keep the previous
            // tile's name.
            tv_template_name.text = bean.desc ?: ""

            // The click listener is reset on every bind, so a recycled holder reports the bean it
            // currently shows.
            lin_container.setOnClickListener {
                listener.itemClick(bean)
            }
        }

    }

}
