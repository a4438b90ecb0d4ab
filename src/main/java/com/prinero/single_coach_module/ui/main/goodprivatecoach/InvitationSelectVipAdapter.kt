/*
 * Renders a mixed list in which InvitationSelectVipTimeBean elements become group title rows
 * showing their time and all other elements become member rows. getItemViewType picks TITLE or
 * CONTENT from each element's class, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder casts both holder and element by the holder's view type. Any element that is
 * not a time bean is cast to InvitationSelectVipBean, so other types throw ClassCastException.
 * Member taps go to listener with the tapped bean.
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

import com.prinero.commonlib.util.ImageLoader
import com.prinero.commonlib.widget.ImageOrTxtCircleView
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.InvitationSelectVipBean
import com.prinero.single_coach_module.bean.InvitationSelectVipTimeBean

class InvitationSelectVipAdapter(dataList: ArrayList<Any>) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * View-type codes returned by getItemViewType and compared in onCreateViewHolder and
     * onBindViewHolder; the two values must stay different.
     */
    private var TITLE = 0
    private val CONTENT = 1
    var listener: ItemClickListener? = null
    var dataList: ArrayList<Any> = dataList
    lateinit var mContext: Context

    interface ItemClickListener {
        fun itemClick(bean: InvitationSelectVipBean)
    }



    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        mContext = parent.context
        val holder:RecyclerView.ViewHolder
        // Any viewType other than TITLE gets the member layout and ContentViewHolder.
        if(viewType == TITLE){
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_viplist_group_title,parent,false)
            holder = TitleViewHolder(view)
        }else{
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_initation_selectvip,parent,false)
            holder = ContentViewHolder(view)
        }
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // RecyclerView sets itemViewType from getItemViewType for this position, so the holder
        // cast and the element cast agree while dataList matches what was last notified.
        if(holder.itemViewType == TITLE){
            var bean = dataList[position] as InvitationSelectVipTimeBean
            (holder as TitleViewHolder).bind(bean)
        }else{
            var bean = dataList[position] as InvitationSelectVipBean
            (holder as ContentViewHolder).bind(bean)
        }
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun getItemViewType(position: Int): Int {
        // For [time bean, member, member] this returns 0, 1, 1, giving one title row followed by
        // two member rows.
        return if(dataList[position] is InvitationSelectVipTimeBean){
            TITLE
        }else{
            CONTENT
        }
    }

      inner class TitleViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
            var tv_group_time: TextView = itemView.findViewById(R.id.tv_group_time)
            fun bind(bean: InvitationSelectVipTimeBean){
                tv_group_time.text = bean.time
            }
    }

    inner class ContentViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        var rel_item: LinearLayout = itemView.findViewById(R.id.rel_item)
        private val iv_selectvip_header: ImageOrTxtCircleView = itemView.findViewById(R.id.iv_selectvip_header)
        private val iv_gender: ImageView = itemView.findViewById(R.id.iv_gender)
        var tv_selectvip_name: TextView = itemView.findViewById(R.id.tv_selectvip_name)
        fun bind(bean: InvitationSelectVipBean){
            tv_selectvip_name.text = bean.name

            // listener is looked up at tap time; with no listener set, taps are ignored.
            rel_item.setOnClickListener {
                listener?.itemClick(bean)
            }
            // Receives the raw headPath and the name; unlike the search adapter, no base URL is
            // added here.
            ImageLoader.loadCircleOrTxt(mContext, bean.headPath, iv_selectvip_header,bean.name)
            // Same mapping as the search list: "0" or "1" shows the man icon, anything else the
            // women icon.
            if(bean.gender == "0" || "1" == (bean.gender)){
                iv_gender.setImageResource(R.mipmap.lg_man)
            }else{
                iv_gender.setImageResource(R.mipmap.lg_women)
            }
        }
    }
}
