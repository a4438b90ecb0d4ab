/*
 * Lists gift entries in a RecyclerView. It binds each FitnessGiftBean's image, name and
 * description, and turns its isSend flag into the claim button's selected state and label. Button
 * taps go to an optional ItemListener with the tapped view and the row position. resetData swaps
 * in a new list by reference and redraws every row.
 */
package com.prinero.single_coach_module.ui.main.mine.fitness_team

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.widget.BorderImageView
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.ui.main.mine.fitness_team.bean.FitnessGiftBean

import java.util.ArrayList

class FitnessTeamGiftAdapter(val context: Context, var list: ArrayList<FitnessGiftBean>) : RecyclerView.Adapter<FitnessTeamGiftAdapter.Holder>() {
    var listener: ItemListener? = null
    /**
     * All rows share one placeholder, used both while an image loads and when it fails.
     */
    var options: RequestOptions = RequestOptions().error(R.mipmap.placeholder).placeholder(R.mipmap.placeholder)

    fun resetData(list_: ArrayList<FitnessGiftBean>) {
        this.list = list_
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view: View = LayoutInflater.from(context).inflate(R.layout.item_fitness_gift, parent, false)
        val holder: Holder = Holder(view)
        return holder
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // Indexing assumes position is within list, which getItemCount keeps true as long as the
        // list is not changed without a notify call.
        val bean = list[position]
        Glide.with(context).load(CommonUtil.getImageUrl(bean.imgPatch)).apply(options).into(holder.iv_gift)
        holder.tv_name.text = bean.name
        holder.tv_des.text = bean.goodsDesc

        // Only an isSend value of exactly 1 counts as claimed. For example, isSend 1 selects the
        // button and shows "已领取", while null, 0 or 2 leaves it unselected with "去领取". Both
        // branches set the state and text, because a recycled holder still carries the previous
        // row's values.
        val isSend = bean.isSend
        if (isSend != null && isSend == 1) {
            holder.btn_receive.isSelected = true
            holder.btn_receive.text = "已领取"
        } else {
            holder.btn_receive.isSelected = false
            holder.btn_receive.text = "去领取"
        }

        // Reports the tapped button together with the position captured at bind time.
        holder.btn_receive.setOnClickListener { listener?.btnClick(it, position) }

    }

    inner class Holder(itemview: View) : RecyclerView.ViewHolder(itemview) {
        val itemview_ = itemview
        val iv_gift = itemview.findViewById<BorderImageView>(R.id.iv_gift)
        val tv_name = itemview.findViewById<TextView>(R.id.tv_name)
        val tv_des = itemview.findViewById<TextView>(R.id.tv_des)
        val btn_receive = itemview.findViewById<Button>(R.id.btn_receive)
    }

    /**
     * Implemented by the screen. The adapter only forwards taps and never changes a gift's state
     * itself.
     */
    interface ItemListener {
        fun btnClick(v: View, pos: Int)
    }

}
