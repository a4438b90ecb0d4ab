/*
 * Renders gift entries as cells with an image, a name and a description. Each cell also has a
 * button whose selected state and label show whether the gift has been received. resetData
 * replaces the list and refreshes all rows. Button taps go to the optional ItemListener with the
 * tapped view and the row position.
 */
package com.prinero.lotto_module.ui.main.mine.fitness_team

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.widget.BorderImageView
import com.prinero.lotto_module.R
import com.prinero.lotto_module.ui.main.mine.fitness_team.bean.FitnessGiftBean

class FitnessTeamGiftAdapter(val context: Context, var list: ArrayList<FitnessGiftBean>) :
    RecyclerView.Adapter<FitnessTeamGiftAdapter.Holder>() {
    /**
     * Shared by every bind, so gift images use the same placeholder while loading and on error.
     */
    var options = RequestOptions()
        .error(R.mipmap.placeholder)
        .placeholder(R.mipmap.placeholder)

    fun resetData(list_: ArrayList<FitnessGiftBean>){
        list = list_
        notifyDataSetChanged()
    }
    interface ItemListener {
        fun btnClick(v: View, pos: Int)
    }

    /**
     * May stay null, in which case button taps are ignored.
     */
    var listener: ItemListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = LayoutInflater.from(context).inflate(R.layout.lt_item_fitness_gift, parent, false)
        return Holder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val bean = list[position]
        Glide.with(context).load(CommonUtil.getImageUrl(bean.imgPatch)).apply(options).into(holder.iv_gift)
        holder.tv_name.text = bean.name
        holder.tv_des.text = bean.goodsDesc
        // Only isSend equal to 1 counts as received. A null, 0 or any other value, for example 2,
        // gives the unselected button and the receive label.
        if (bean.isSend==null||bean.isSend != 1) {
            holder.btn_receive.isSelected = false
            holder.btn_receive.text = "去领取"
        } else {
            holder.btn_receive.isSelected = true
            holder.btn_receive.text = "已领取"
        }
        // The position captured at bind time is what the listener gets along with the button view.
        holder.btn_receive.setOnClickListener {
            listener?.btnClick(it, position)
        }
    }

    inner class Holder(val itemview: View) : RecyclerView.ViewHolder(itemview) {
        val iv_gift = itemview.findViewById<BorderImageView>(R.id.iv_gift)
        val tv_name = itemview.findViewById<TextView>(R.id.tv_name)
        val tv_des = itemview.findViewById<TextView>(R.id.tv_des)
        val btn_receive = itemview.findViewById<Button>(R.id.btn_receive)
    }
}
