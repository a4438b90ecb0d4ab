/*
 * Shows a mixed list of month header rows (IncomeHeadBean) and income record rows (IncomeBean) in
 * a RecyclerView. getItemViewType picks the row type from the element's class, onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder fills a row only when both the element and
 * the holder have the expected types. resetData swaps in a whole new list and redraws every row.
 * Records with orderType 2 show a square image and their memo, while all other records show a
 * circular avatar and their start time.
 */
package com.prinero.lotto_module.ui.main.mine.income

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.ImageLoader
import com.prinero.commonlib.widget.ImageOrTxtCircleView
import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.IncomeBean
import com.prinero.lotto_module.bean.IncomeHeadBean

class UserIncomeAdapter(val context: Context, var list: ArrayList<Any>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Loaded from the assets once per adapter and reused for every record's amount text, rather
     * than being created on each bind.
     */
    var typeFace = Typeface.createFromAsset(context.assets, "fonts/DINCond-Black.otf")

    /**
     * Keeps the given list itself, not a copy, and signals a full data change, so every visible
     * row is rebound.
     */
    fun resetData(list_:ArrayList<Any>){
        list=list_
        notifyDataSetChanged()
    }
    /**
     * Any element that is not an IncomeHeadBean, including an IncomeBean, is treated as TYPE_ITEM.
     */
    override fun getItemViewType(position: Int): Int {
        if (list[position] is IncomeHeadBean){
            return TYPE_HEAD
        }
        return TYPE_ITEM
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater=LayoutInflater.from(context)
        when(viewType){
            TYPE_HEAD->{
                val head = inflater.inflate(R.layout.lt_item_income_head, parent, false)
                return ItemHeadViewHolder(head)
            }
            TYPE_ITEM->{
                val item = inflater.inflate(R.layout.lt_item_income, parent, false)
                return ItemNormalViewHolder(item)
            }
        }
        // Reached only for view types other than the two constants, and getItemViewType never
        // returns such a type.
        val item = inflater.inflate(R.layout.lt_item_income, parent, false)
        return ItemNormalViewHolder(item)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val bean=list[position]
        // An element that matches neither bean type leaves the recycled holder showing its
        // previous contents.
        if (bean is IncomeHeadBean && holder is ItemHeadViewHolder){
            holder.tvIncome.text="收入 ￥"+bean.income
            holder.tvMonth.text=bean.month
        }else if(bean is IncomeBean && holder is ItemNormalViewHolder){
            holder.name.text=bean.name
            holder.tvValue.text=bean.incomeMoney
            holder.tvValue.typeface = typeFace
            holder.tvStatus.text=bean.statusText
            // Each branch sets the visibility of both views because holders are recycled between
            // record kinds; INVISIBLE still keeps the hidden view's layout space.
            if (bean.orderType!=2){
                holder.image.visibility=View.INVISIBLE
                holder.avatar.visibility=View.VISIBLE
                ImageLoader.loadCircleOrTxt(context, bean.headPath, holder.avatar, bean.name)
                holder.time.text=bean.startDateTime
            }else{
                holder.image.visibility=View.VISIBLE
                holder.avatar.visibility=View.INVISIBLE
                // Here headPath goes through CommonUtil.getImageUrl first, while the avatar branch
                // passes the raw headPath to ImageLoader.
                Glide.with(context).load(CommonUtil.getImageUrl(bean.headPath)).into(holder.image)
                holder.time.text="备注:${bean.memo}"
            }
        }
    }

    inner class ItemNormalViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val avatar: ImageOrTxtCircleView =itemView.findViewById(R.id.avatar)
        val name: TextView =itemView.findViewById(R.id.tv_name)
        val time: TextView =itemView.findViewById(R.id.tv_time)
        val tvValue: TextView =itemView.findViewById(R.id.tv_value)
        val tvStatus: TextView =itemView.findViewById(R.id.tv_status)
        val image: ImageView =itemView.findViewById(R.id.image)
    }
    inner class ItemHeadViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvMonth: TextView =itemView.findViewById(R.id.month)
        val tvIncome: TextView =itemView.findViewById(R.id.income)
    }

    companion object{
        const val TYPE_ITEM=0
        const val TYPE_HEAD=1
    }
}
