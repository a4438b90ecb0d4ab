/*
 * Shows training records as RecyclerView rows, each with a day and month date, an optional title
 * and expandable log text, a three-column grid of attached files, and optional heart-rate zone
 * times. updateData swaps in a new list and redraws every row. onCreateViewHolder stores the
 * parent context in mContext, which bind later uses for dp conversion and for the grid layout
 * manager, so binding relies on a view having been created first. Row taps, the operation icon and
 * file deletions from the nested grid all report back to ItemClickListener with the record and its
 * row position.
 */
package com.prinero.single_coach_module.ui.main.viplist.detail.main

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
import com.prinero.commonlib.prefs.SharePreferenceUtil
import com.prinero.commonlib.previewtool.PreviewOptionListener
import com.prinero.commonlib.previewtool.UserViewInfo
import com.prinero.commonlib.util.DensityUtil
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.VipTrainPlaningRecordBean
import com.prinero.single_coach_module.ui.main.viplist.detail.TrainRecordImgAdapter
import com.prinero.single_coach_module.widget.ExpandableTextView

class VipTrainRecordAdapter(activity: Activity, itemClickListener: ItemClickListener): RecyclerView.Adapter<VipTrainRecordAdapter.ContentViewHolder>() {

    /**
     * Both are nullable vars; if activity is null, the let in bind yields null and the image grid
     * is left with no adapter.
     */
    var activity: Activity? = activity
    var itemClickListener: ItemClickListener? = itemClickListener
    var dataList: List<VipTrainPlaningRecordBean> = mutableListOf()
    var mContext: Context?=null
    /**
     * Keeps the given list reference as is and rebinds every row, with no diffing.
     */
    fun updateData(list: List<VipTrainPlaningRecordBean>){
        dataList = list
        notifyDataSetChanged()
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContentViewHolder {
        mContext = parent.context
        return ContentViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_vip_train_record, parent, false))
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: ContentViewHolder, position: Int) {
        holder.bind(dataList[position],position)
    }

    /**
     * Views are looked up once per holder, and bind sets the text, visibility and listeners of
     * each one on every call, so a recycled row keeps nothing from its previous record.
     */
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
        fun bind(bean: VipTrainPlaningRecordBean,position: Int){
            // Only the last row hides its divider and gets an 80dp bottom spacer; other rows get
            // 12dp. With 5 items, only position 4 takes the last-row branch.
            view_line.visibility = if(position == dataList.size-1) View.GONE else View.VISIBLE
            val layoutParams = view_bottom.layoutParams
            layoutParams.height = DensityUtil.dip2px(mContext, if(position == dataList.size-1) 80f else 12f)
            // createTime is split on "/" into month then day, so "03/15" gives month "3" and day
            // "15". A null createTime shows an empty day and a month suffix alone, and text
            // without "/" shows an empty day.
            val msplit = (bean.createTime?.split("/")?:listOf("",""))
            // Strips only one leading zero.
            var mmStr = if(msplit[0].startsWith("0")){
                msplit[0].substring(1,msplit[0].length)
            }else{
                msplit[0]
            }
            tv_date_dd.text = msplit.getOrElse(1) { "" }
            tv_date_mm.text = "${mmStr}月"
            tv_title.text = bean.courseTitle?:""
            // The title hides when blank, but content hides only when empty, so whitespace-only
            // content stays visible.
            tv_title.visibility = if(bean.courseTitle?.isNotBlank() == true) View.VISIBLE else View.GONE
            tv_logcontent.text = bean.content?:""
            tv_logcontent.visibility = if(bean.content?.isNotEmpty() == true) View.VISIBLE else View.GONE
            val mList = mutableListOf<UserViewInfo>()
            // Each file becomes one grid cell. A type 0 URL fills the second constructor argument
            // and a type 1 URL fills the first, while any other type leaves both empty. A URL
            // starting with "http" is used as is; otherwise it gets the stored image base
            // prepended, so "a.jpg" becomes the base followed by "a.jpg".
            for (item in bean.fileList){
                val type1Str =  if(item.type == 0) {
                    if(item.url.startsWith("http")) item.url else "${SharePreferenceUtil.getImageUrl()}${item.url}"
                } else {
                    ""
                }
                val type2Str = if(item.type == 1) {
                    if(item.url.startsWith("http")) item.url else "${SharePreferenceUtil.getImageUrl()}${item.url}"
                } else {
                    ""
                }
                val itemV = UserViewInfo(type2Str,type1Str)
                // Every file in a record carries the same record-level logDate, createTime and
                // content.
                val map : HashMap<String,Any> = HashMap()
                map["title"] = bean.logDate
                map["createTime"] = bean.createTime?:""
                map["content"] = bean.content
                itemV.param = map
                mList.add(itemV)
            }
            // A new layout manager and a new adapter are built on every bind.
            rv_img.layoutManager = GridLayoutManager(mContext,3)
            rv_img.adapter = activity?.let { TrainRecordImgAdapter(it,mList, object : PreviewOptionListener {
                override fun deleteFile(fileIndex: Int) {
                   // Passes the grid's file index together with the row position captured when
                   // this row was bound.
                   itemClickListener?.deleteImg(bean,fileIndex,position)
                }

            }) }
            // Keeps the inner grid from scrolling on its own inside the outer list.
            rv_img.isNestedScrollingEnabled = false

            iv_opration.setOnClickListener {
                itemClickListener?.deleteItem(bean,position,it)
            }

            item_constraint.setOnClickListener {
                itemClickListener?.itemClick(bean,position)
            }
            //是否授课
            bean.movementDataVo?.let {
                // Zone times are shown as plain number strings, and both status views appear only
                // when movementDataVo is present; otherwise both are hidden.
                tv_rs_time.text = "${it.warmupTime}"
                tv_qd_time.text = "${it.mildFatBurnTime}"
                tv_gd_time.text = "${it.severeFatBurnTime}"
                tv_jx_time.text = "${it.maximumTime}"

                lin_class_statu.visibility = View.VISIBLE
                tv_class_statu.visibility = View.VISIBLE
            }?:run {
                tv_class_statu.visibility = View.GONE
                lin_class_statu.visibility = View.GONE
            }

        }
    }
    /**
     * Implemented by the host screen, which receives the tapped record along with its row
     * position.
     */
    interface ItemClickListener {
        fun itemClick(bean: VipTrainPlaningRecordBean,position: Int)
        fun deleteItem(bean: VipTrainPlaningRecordBean,itemPosition: Int,view: View)
        fun deleteImg(bean: VipTrainPlaningRecordBean,fileIndex: Int,itemPosition: Int)
    }
}
