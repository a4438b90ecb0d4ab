/*
 * Shows marketing poster cards sized from the screen width and switches between a normal mode and
 * a delete-selection mode. onCreateViewHolder stores the parent's context in mContext, which bind
 * needs for sizing and image loading, so binding always follows holder creation. deleteItemEnable
 * and deleteItemDisable clear the selected ids, flip isDelete and rebind every row. In delete mode
 * a tap on a card toggles its id in ids. Otherwise the tap passes the bean to listener, which must
 * be assigned before any tap.
 */
package com.prinero.single_coach_module.ui.main.marketingtools.mine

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
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.ui.main.marketingtools.model.MarketBean

/**
 * 文件名：com.prinero.single_coach_module.ui.main.marketingtools.mine
 * <p>
 * 描述：营销工具adapter
 */
class MarketModelAdapter(var dataList: ArrayList<MarketBean> ) : RecyclerView.Adapter<MarketModelAdapter.TemplateViewHolder>() {

    lateinit var listener : ItemClickListener //item点击事件
    lateinit var mContext : Context
    var isDelete = false //是否是删除状态
    /**
     * Ids of the cards selected in delete mode. It is emptied on every mode switch, and a tap adds
     * an id only when it is absent, so it holds no duplicates.
     */
    var ids = arrayListOf<String>()

    /**
     * 显示删除按钮
     */
    fun deleteItemEnable() {
        ids.clear()
        isDelete = true
        notifyDataSetChanged()
    }

    /**
     * 隐藏删除按钮
     */
    fun deleteItemDisable() {
        ids.clear()
        isDelete = false
        notifyDataSetChanged()
    }

    // 更新数据
    fun update(list: ArrayList<MarketBean>) {
        // Keeps the passed list itself and leaves ids untouched, so selections made before the
        // update stay selected.
        this.dataList = list
        notifyDataSetChanged()
    }

    interface ItemClickListener {
        fun itemClick(bean: MarketBean)
    }

    inner class TemplateViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var rel_container: RelativeLayout = itemView.findViewById(R.id.rel_container)
        var cardView: CardView = itemView.findViewById(R.id.cardView)
        var iv_template: ImageView = itemView.findViewById(R.id.iv_template)
        var tv_name: TextView = itemView.findViewById(R.id.tv_name)
        var tv_course: TextView = itemView.findViewById(R.id.tv_course)
        var ck_selected: CheckBox = itemView.findViewById(R.id.ck_selected)
        var view_marker: View = itemView.findViewById(R.id.view_marker)

        fun bind(bean: MarketBean) {
            //图片宽高比约为 0.5627
            val screenWidth = ScreenUtil.getScreenWidth(mContext) //屏幕宽度
            // The width is half the screen minus 32dp of side margins and a 12dp gap. For example,
            // a 1080px screen at density 3 gives (1080 - 96 - 36) / 2 = 474px wide, and the height
            // is 474 / 0.56271183 ≈ 842px.
            val params = iv_template.layoutParams
            //View的宽度
            params.width =
                (screenWidth - 2 * DensityUtil.dip2px(mContext, 16.0f) - DensityUtil.dip2px(
                    mContext,
                    12.0f
                )) / 2

            params.height = (params.width / 0.56271183f).toInt()
            iv_template.layoutParams = params

            // The marker overlay takes the image's exact size so that it covers the image in
            // delete mode.
            val markerParams = view_marker.layoutParams
            markerParams.width = params.width
            markerParams.height = params.height
            view_marker.layoutParams = markerParams

            //加载图片
            ImageLoader.setImageResource(mContext, bean.img, object : ImageLoader.LoadResultCallBack {
                override fun success(bitmap: Bitmap?) {
                    // FIT_XY stretches the loaded bitmap to the computed box. The fail branch uses
                    // CENTER so that the placeholder keeps its own size.
                    iv_template.scaleType = ImageView.ScaleType.FIT_XY
                    iv_template.setImageBitmap(bitmap)
                }

                override fun fail() {
                    iv_template.scaleType = ImageView.ScaleType.CENTER
                    iv_template.setImageResource(com.prinero.commonlib.R.mipmap.placeholder)
                }

            })

            //设置海报名称
            tv_name.text = bean?.name ?: ""

            //课程名称
            tv_course.text = bean?.courseName ?: ""

            // The click handler reads the bean id back from this tag.
            rel_container.tag = bean.id

            // Holders are reused across positions, so the checked state is rebuilt from ids on
            // every bind.
            ck_selected.isChecked = ids.contains(bean.id)

            //设置是否可以删除状态
            if (isDelete) {
                view_marker.visibility = View.VISIBLE
                ck_selected.visibility = View.VISIBLE
            } else {
                view_marker.visibility = View.GONE
                ck_selected.visibility = View.GONE
            }

            //删除状态下切换选中，否则回调点击事件
            rel_container.setOnClickListener {
                listener?.let { itemListener ->
                    if (isDelete) {
                        // The tag is the bean id set in bind and is stored as a string, so the
                        // same card toggles between added and removed.
                        if (ids.contains(it.tag)) {
                            ids.remove(it.tag)
                            ck_selected.isChecked = false
                        } else {
                            ids.add(it.tag.toString())
                            ck_selected.isChecked = true
                        }

                    } else {
                        // Outside delete mode, taps only reach the listener.
                        itemListener.itemClick(bean)
                    }
                }
            }

        }


    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TemplateViewHolder {
        // This is set before the first bind, which reads it.
        mContext = parent.context
        return TemplateViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_mine_market, parent, false))
    }

    override fun getItemCount(): Int {
        return ListUtils.getListSize(dataList)
    }

    override fun onBindViewHolder(holder: TemplateViewHolder, position: Int) = holder.bind(dataList[position])

}
