/*
 * Turns a list of member entries into search result rows, each with a head image, a name and a
 * gender icon. Taps on a row go to an optional listener. onCreateViewHolder saves the parent's
 * context in mContext, and bind later hands it to the image loader, so bind depends on a holder
 * having been created first. The list is typed ArrayList<Any>, but each element is cast to
 * InvitationSelectVipBean when it is bound.
 */
package com.prinero.lotto_module.ui.main.goodprivatecoach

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
import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.InvitationSelectVipBean

class InvitationSearchSelectVipAdapter(var dataList: ArrayList<Any>) : RecyclerView.Adapter<InvitationSearchSelectVipAdapter.ViewHolder>() {

    /**
     * Late-initialized: reading it before the first onCreateViewHolder call throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mContext: Context
    var listener: ItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InvitationSearchSelectVipAdapter.ViewHolder {
        mContext = parent.context
        val view = LayoutInflater.from(parent.context).inflate(R.layout.lt_item_initation_selectvip, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (dataList.size > 0) {
            // An element that is not an InvitationSelectVipBean makes this cast throw
            // ClassCastException.
            holder.bind(dataList[position] as InvitationSelectVipBean)
        }
    }


    override fun getItemCount(): Int {
        return dataList.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var iv_selectvip_header = itemView.findViewById<ImageView>(R.id.iv_selectvip_header)
        var iv_gender = itemView.findViewById<ImageView>(R.id.iv_gender)
        var tv_selectvip_name = itemView.findViewById<TextView>(R.id.tv_selectvip_name)
        var rel_item = itemView.findViewById<LinearLayout>(R.id.rel_item)
        fun bind(bean: InvitationSelectVipBean) {
            // The full image address is the image URL prefix stored in preferences with
            // bean.headPath appended to it.
            ImageLoader.setHeadImageResource(SharePreferenceUtil.getImageUrl() + bean.headPath, mContext, iv_selectvip_header)
            tv_selectvip_name.text = bean.name
            rel_item.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The listener is read when the tap happens, not when the row is bound, so a
                    // listener set after binding still gets the taps.
                    if (listener != null) {
                        listener!!.itemClick(bean)
                    }
                }
            })
            // gender 0 or 1 shows the male icon, anything else the female one
            if (Integer.valueOf(bean.gender) == 0 || Integer.valueOf(bean.gender) == 1) {
                iv_gender.setImageResource(R.mipmap.lt_lg_man)
            } else {
                iv_gender.setImageResource(R.mipmap.lt_lg_women)
            }
        }
    }

    interface ItemClickListener {
        fun itemClick(bean: InvitationSelectVipBean)
    }
}
