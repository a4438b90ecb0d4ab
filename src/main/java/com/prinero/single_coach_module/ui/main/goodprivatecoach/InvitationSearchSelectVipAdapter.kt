/*
 * Shows a flat list of InvitationSelectVipBean rows in a RecyclerView, each with a head image, a
 * name and a gender icon, and reports row taps through listener. dataList is typed as Any, and
 * each element is cast to InvitationSelectVipBean at bind time, so any other type in it throws
 * ClassCastException. mContext is captured in onCreateViewHolder and read later by
 * ViewHolder.bind, so binding relies on a holder having been created first.
 */
package com.prinero.single_coach_module.ui.main.goodprivatecoach

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.prinero.commonlib.prefs.SharePreferenceUtil
import com.prinero.commonlib.util.ImageLoader
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.InvitationSelectVipBean

class InvitationSearchSelectVipAdapter(list: ArrayList<Any>) :
    RecyclerView.Adapter<InvitationSearchSelectVipAdapter.ViewHolder>() {
    var listener: ItemClickListener? = null
    var dataList:ArrayList<Any> = list
    /**
     * Set in onCreateViewHolder; reading it before any holder is created throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mContext: Context

    interface ItemClickListener {
        fun itemClick(bean: InvitationSelectVipBean)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        mContext = parent.context
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_initation_selectvip,parent,false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if(dataList.size>0) {
            val bean = dataList.get(position) as InvitationSelectVipBean
            holder.bind(bean)
        }
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    inner class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
            var iv_selectvip_header: ImageView = itemView.findViewById(R.id.iv_selectvip_header)
            var iv_gender: ImageView = itemView.findViewById(R.id.iv_gender)
            var tv_selectvip_name: TextView = itemView.findViewById(R.id.tv_selectvip_name)
            var rel_item: LinearLayout = itemView.findViewById(R.id.rel_item)
            fun bind(bean: InvitationSelectVipBean){
                // The base from SharePreferenceUtil.getImageUrl() is joined to bean.headPath with
                // nothing added between them, so headPath must carry whatever the join needs.
                ImageLoader.setHeadImageResource(SharePreferenceUtil.getImageUrl()+ bean.headPath,mContext,iv_selectvip_header)
                tv_selectvip_name.text = bean.name
                // listener is read when the tap happens, so a listener assigned after binding
                // still gets clicks; while it is null, taps do nothing.
                rel_item.setOnClickListener {
                    listener?.itemClick(bean)
                }
                // Gender "0" and "1" both show the man icon; any other value, null included, shows
                // the women icon.
                if(bean.gender == "0" || "1" == (bean.gender)){
                    iv_gender.setImageResource(R.mipmap.lg_man)
                }else{
                    iv_gender.setImageResource(R.mipmap.lg_women)
                }
            }
    }
}
