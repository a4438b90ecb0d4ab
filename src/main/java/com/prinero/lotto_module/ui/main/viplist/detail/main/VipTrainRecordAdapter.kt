/*
 * Shows a member's training log records as RecyclerView rows. Each row gets a day and month split
 * from createTime, an optional title and expandable content, a three-column grid of image and
 * video attachments, and four movement-time values. updateData swaps the list and rebinds every
 * row, and bind reads dataList to style the last row. Row taps, attachment deletes and
 * operation-icon taps go to ItemClickListener with the record and its bind-time position. mContext
 * is captured when views are created and then used for dp-to-px sizing and the grid layout
 * manager.
 */
package com.prinero.lotto_module.ui.main.viplist.detail.main

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.prinero.commonlib.ext.setViewVisibilityV_G
import com.prinero.commonlib.prefs.SharePreferenceUtil
import com.prinero.commonlib.previewtool.PreviewOptionListener
import com.prinero.commonlib.previewtool.UserViewInfo
import com.prinero.commonlib.util.DensityUtil
import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.VipTrainPlaningRecordBean
import com.prinero.lotto_module.ui.main.viplist.detail.TrainRecordImgAdapter
import com.prinero.lotto_module.widget.ExpandableTextView

/**
 * 会员详情练课日志adapter
 */
class VipTrainRecordAdapter(
    activity: Activity,
    itemClickListener: ItemClickListener
) : RecyclerView.Adapter<VipTrainRecordAdapter.ContentViewHolder>() {

    /**
     * Null until the first onCreateViewHolder runs; bind depends on it, which holds because a
     * holder is always created before it is bound.
     */
    var mContext: Context? = null

    var dataList: List<VipTrainPlaningRecordBean> = mutableListOf()

    var activity: Activity? = activity

    var itemClickListener: ItemClickListener? = itemClickListener

    /**
     * Keeps the given list reference rather than a copy. A full notifyDataSetChanged is needed
     * because every row's last-row styling and stored position depend on the list size.
     */
    fun updateData(list: List<VipTrainPlaningRecordBean>) {
        dataList = list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContentViewHolder {
        mContext = parent.context
        return ContentViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.lt_item_vip_train_record, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: ContentViewHolder, position: Int) {
        holder.bind(dataList[position], position)
    }

    inner class ContentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tv_date_dd: TextView = itemView.findViewById(R.id.tv_date_dd)
        var tv_date_mm: TextView = itemView.findViewById(R.id.tv_date_mm)
        var tv_title: TextView = itemView.findViewById(R.id.tv_title)
        var view_line: View = itemView.findViewById(R.id.view_line)
        var tv_logcontent: ExpandableTextView = itemView.findViewById(R.id.tv_logcontent)
        var rv_img: RecyclerView = itemView.findViewById(R.id.rv_img)
        var iv_opration: ImageView = itemView.findViewById(R.id.iv_opration)
        var tv_class_statu: TextView = itemView.findViewById(R.id.tv_class_statu)
        var lin_class_statu: LinearLayout = itemView.findViewById(R.id.lin_class_statu)
        var tv_rs_time: TextView = itemView.findViewById(R.id.tv_rs_time)
        var tv_qd_time: TextView = itemView.findViewById(R.id.tv_qd_time)
        var tv_gd_time: TextView = itemView.findViewById(R.id.tv_gd_time)
        var tv_jx_time: TextView = itemView.findViewById(R.id.tv_jx_time)
        var view_bottom: View = itemView.findViewById(R.id.view_bottom)
        var item_constraint: ConstraintLayout = itemView.findViewById(R.id.item_constraint)
        fun bind(bean: VipTrainPlaningRecordBean, position: Int) {
            iv_opration.setViewVisibilityV_G(false)
            // For a five-item list, only position 4 hides the connecting line and gets an 80dp
            // bottom spacer; positions 0 to 3 get 12dp.
            view_line.visibility = if (position == dataList.size - 1) View.GONE else View.VISIBLE
            view_bottom.layoutParams.height = if (position == dataList.size - 1) {
                DensityUtil.dip2px(
                    mContext,
                    80F
                )
            } else {
                DensityUtil.dip2px(
                    mContext,
                    12F
                )
            }
            // Splits on "/", so "03/07" gives month "03" and day "07". A null createTime falls
            // back to two empty parts, and text without "/" yields an empty day through getOrElse.
            val createTime = bean.createTime?.split("/") ?: listOf("", "")
            // Removes only one leading zero: "03" becomes "3", "12" is unchanged.
            val currentMonth = if (createTime[0].startsWith("0")) {
                createTime[0].substring(
                    1,
                    createTime[0].length
                )
            } else {
                createTime[0]
            }
            tv_date_dd.text = createTime.getOrElse(1) { "" }
            tv_date_mm.text = "${currentMonth}月"

            tv_title.text = bean.courseTitle ?: ""
            // The title hides when it is blank, including whitespace only. The content below hides
            // only when null or empty.
            tv_title.visibility =
                if (bean.courseTitle.isNullOrBlank()) View.GONE else View.VISIBLE
            tv_logcontent.text = bean.content ?: ""
            tv_logcontent.visibility =
                if (bean.content.isNullOrEmpty()) View.GONE else View.VISIBLE

            val list = ArrayList<UserViewInfo>()
            // Each file becomes one UserViewInfo with at most one field filled: type 0 fills the
            // image, type 1 fills the video, and any other type leaves both empty. A URL that does
            // not start with "http" gets the stored image base prefixed, so "a.jpg" becomes base
            // plus "a.jpg".
            bean.fileList.forEach {
                val img = if (it.type == 0) {
                    if (it.url.startsWith("http")) {
                        it.url
                    } else {
                        SharePreferenceUtil.getImageUrl() + it.url
                    }
                } else {
                    ""
                }
                val video = if (it.type == 1) {
                    if (it.url.startsWith("http")) {
                        it.url
                    } else {
                        SharePreferenceUtil.getImageUrl() + it.url
                    }
                } else {
                    ""
                }
                // The param map carries the record's logDate, createTime and content alongside
                // each attachment for the preview.
                UserViewInfo(video, img).apply {
                    var hashMap: HashMap<String, Any> = hashMapOf()
                    hashMap["title"] = bean.logDate
                    hashMap["createTime"] = bean.createTime ?: ""
                    hashMap["content"] = bean.content
                    param = hashMap
                    list.add(this)
                }
            }
            rv_img.layoutManager = GridLayoutManager(mContext, 3)
            // With no activity the grid is given a null adapter and shows no attachments.
            rv_img.adapter = activity?.let {
                TrainRecordImgAdapter(
                    it, list, object : PreviewOptionListener {
                        override fun deleteFile(index: Int) {
                            // Forwards the tapped attachment's index together with the record and
                            // the row position captured at bind time.
                            itemClickListener?.deleteImg(bean, index, position)
                        }
                    }
                )
            }
            // Stops the inner grid from taking part in nested scrolling, so scroll gestures stay
            // with the outer list.
            rv_img.setNestedScrollingEnabled(false)

            iv_opration.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    itemClickListener?.deleteItem(
                        bean,
                        position,
                        v!!
                    )
                }
            })
            // A tap anywhere on the row reports the record and its position to the listener.
            item_constraint.setOnClickListener { itemClickListener?.itemClick(bean, position) }

            // Both status views must be hidden explicitly when there is no movement data.
            // Otherwise a recycled view would keep the previous record's values visible.
            if (bean.movementDataVo != null) {
                bean.movementDataVo?.let {
                    tv_rs_time.text = it.warmupTime.toString()
                    tv_qd_time.text = it.mildFatBurnTime.toString()
                    tv_gd_time.text = it.severeFatBurnTime.toString()
                    tv_jx_time.text = it.maximumTime.toString()
                    lin_class_statu.visibility = View.VISIBLE
                    tv_class_statu.visibility = View.VISIBLE
                }
            } else {
                tv_class_statu.visibility = View.GONE
                lin_class_statu.visibility = View.GONE
            }

        }
    }

    /**
     * Callbacks for the three row actions. Positions are those captured when the row was last
     * bound.
     */
    interface ItemClickListener {
        fun itemClick(bean: VipTrainPlaningRecordBean, position: Int)

        fun deleteImg(bean: VipTrainPlaningRecordBean, fileIndex: Int, itemPosition: Int)

        fun deleteItem(bean: VipTrainPlaningRecordBean, itemPosition: Int, view: View)
    }
}
