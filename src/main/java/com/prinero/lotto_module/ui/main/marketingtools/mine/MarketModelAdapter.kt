/*
 * Shows marketing items as a grid of fixed-size cards whose image size comes from the screen
 * width, with a switchable delete mode for selecting items. Outside delete mode a tap passes the
 * item's MarketBean to listener. In delete mode a tap adds or removes the item's id in ids
 * instead. The context is captured in onCreateViewHolder and then used in bind.
 */
package com.prinero.lotto_module.ui.main.marketingtools.mine

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.prinero.commonlib.util.DensityUtil
import com.prinero.commonlib.util.ImageLoader
import com.prinero.commonlib.util.ListUtils
import com.prinero.commonlib.util.system.ScreenUtil
import com.prinero.lotto_module.R
import com.prinero.lotto_module.ui.main.marketingtools.model.MarketBean

class MarketModelAdapter(var dataList: ArrayList<MarketBean>) :

    RecyclerView.Adapter<MarketModelAdapter.TemplateViewHolder>(){

    interface ItemClickListener {
        fun itemClick(bean: MarketBean)
    }


    /**
     * Assigned in onCreateViewHolder, which always runs before bind for a holder, so bind can use
     * it for sizing and image loading.
     */
    lateinit var mContext: Context

    lateinit var listener:ItemClickListener


    /**
     * When true, each row shows the marker overlay and checkbox, and taps change the selection
     * instead of calling listener.
     */
    var isDelete = false

    /**
     * Ids selected in delete mode. Both mode switches clear it, so a selection never carries over
     * from an earlier session.
     */
    var ids = ArrayList<String>()

    /**
     * notifyDataSetChanged rebinds every row, so all visible cards show or hide their checkbox at
     * once.
     */
    fun deleteItemEnable() {
        ids.clear()
        isDelete = true
        notifyDataSetChanged()
    }

    fun deleteItemDisable() {
        ids.clear()
        isDelete = false
        notifyDataSetChanged()
    }

    /**
     * Keeps the passed list itself, so later changes to that list show up after the next rebind.
     */
    fun update(list: ArrayList<MarketBean>) {
        dataList = list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TemplateViewHolder {
        mContext = parent.context
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.lt_item_mine_market, parent, false)
        return TemplateViewHolder(view)
    }

    override fun getItemCount(): Int {
        return ListUtils.getListSize(dataList)
    }

    override fun onBindViewHolder(holder: TemplateViewHolder, position: Int) {
        holder.bind(dataList[position])
    }

    inner class TemplateViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        var rel_container :RelativeLayout = itemView.findViewById(R.id.rel_container)
        var cardView :CardView = itemView.findViewById(R.id.cardView)
        var iv_template : ImageView = itemView.findViewById(R.id.iv_template)
        var tv_name : TextView = itemView.findViewById(R.id.tv_name)

        var tv_course : TextView = itemView.findViewById(R.id.tv_course)

        var ck_selected :CheckBox = itemView.findViewById(R.id.ck_selected)
        var view_marker :View = itemView.findViewById(R.id.view_marker)

        fun bind(bean: MarketBean) {

            val screenWidth = ScreenUtil.getScreenWidth(mContext)

            // Two columns: 16dp margins on both sides and a 12dp gap between them
            val layoutParams = iv_template.layoutParams
            // For example, on a 1080px screen where 16dp is 48px and 12dp is 36px, width = (1080 -
            // 96 - 36) / 2 = 474.
            val width = (screenWidth - 2 * DensityUtil.dip2px(mContext, 16f) - DensityUtil.dip2px(mContext, 12f))/2
            layoutParams.width = width
            // Dividing by a factor below 1 makes the height larger than the width: 474 gives about
            // 842.
            layoutParams.height=(width/0.56271183f).toInt()
            iv_template.layoutParams = layoutParams

            // The marker gets the same size as the image so the overlay covers it exactly.
            val markLayoutParams = view_marker.layoutParams
            markLayoutParams.width = width
            markLayoutParams.height = (width/0.56271183f).toInt()
            view_marker.layoutParams = markLayoutParams

            ImageLoader.setImageResource(
                mContext,
                bean.img,
                object : ImageLoader.LoadResultCallBack {
                    // On failure the placeholder is centered. On success the bitmap is stretched
                    // to fill the fixed-size image box.
                    override fun fail() {
                        iv_template.scaleType = ImageView.ScaleType.CENTER
                        iv_template.setImageResource(com.prinero.commonlib.R.mipmap.placeholder)
                    }
                    override fun success(bitmap: Bitmap) {
                        iv_template.scaleType = ImageView.ScaleType.FIT_XY
                        iv_template.setImageBitmap(bitmap)
                    }
                })

            tv_name.text = bean.name ?:""

            tv_course.text = bean.courseName ?:""

            // The container carries the item id so the click handler can read it back.
            rel_container.tag = bean.id

            // Recycled views keep the old checked state, so it is reset from ids on every bind.
            ck_selected.isChecked = ids.contains(bean.id)

            if (isDelete){
                view_marker.visibility = View.VISIBLE
                ck_selected.visibility = View.VISIBLE
            } else {
                view_marker.visibility = View.GONE
                ck_selected.visibility = View.GONE
            }

            // In delete mode the tap flips the item's presence in ids and updates only this
            // checkbox, with no rebind. Otherwise it forwards the bean.
            rel_container.setOnClickListener{
                listener?.let { clickListener ->
                    if (isDelete){
                       if (ids.contains(it.tag)){
                           ids.remove(it.tag)
                           ck_selected.isChecked = false
                       }else{
                           ids.add(it.tag.toString())
                           ck_selected.isChecked = true
                       }
                    }else if (!isDelete){
                        clickListener.itemClick(bean)
                    }
                }

            }

        }

    }
}
