/*
 * Renders a mixed list in which IncomeHeadBean entries become month header rows and IncomeBean
 * entries become income record rows. getItemViewType picks the row kind from each element's
 * runtime type, and onCreateViewHolder inflates the matching layout. onBindViewHolder fills a row
 * only when the element and the holder types agree. resetData swaps in a new list and redraws
 * everything.
 */
package com.prinero.single_coach_module.ui.main.mine.income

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
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.IncomeBean
import com.prinero.single_coach_module.bean.IncomeHeadBean

/**
 * 用户收入适配器
 */
class UserIncomeAdapter(val context: Context, var list: ArrayList<Any>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
  /**
   * Loaded once when the adapter is built and reused for every record's amount, instead of being
   * created on each bind.
   */
  var typeFace: Typeface? = Typeface.createFromAsset(context.assets, "fonts/DINCond-Black.otf")

  companion object {
    const val TYPE_HEAD = 1
    const val TYPE_ITEM = 0
  }

  /**
   * Keeps the passed list by reference rather than copying it; with no diffing,
   * notifyDataSetChanged rebinds every visible row.
   */
  fun resetData(list_: ArrayList<Any>) {
    list = list_
    notifyDataSetChanged()
  }

  /**
   * Anything that is not an IncomeHeadBean maps to TYPE_ITEM, so a list of [head, record, record]
   * yields types 1, 0, 0.
   */
  override fun getItemViewType(position: Int): Int {
    return if (list[position] is IncomeHeadBean) TYPE_HEAD else TYPE_ITEM
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    val holder: RecyclerView.ViewHolder
    val inflater = LayoutInflater.from(context)
    // Any view type other than TYPE_HEAD falls to the else branch and gets the record layout.
    when (viewType) {
      TYPE_HEAD -> {
        val head = inflater.inflate(R.layout.item_income_head, parent, false)
        holder = ItemHeadViewHolder(head)
      }
      else -> {
        val item = inflater.inflate(R.layout.item_income, parent, false)
        holder = ItemNormalViewHolder(item)
      }
    }

    return holder
  }

  override fun getItemCount(): Int {
    return list.size
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    val data = list[position]
    // Both the element and the holder are type-checked; a mismatched pair, or an element of
    // another type, leaves the recycled row showing whatever it last displayed.
    if (data is IncomeHeadBean && holder is ItemHeadViewHolder) {
      holder.tvIncome.text = "收入 ￥" + data.income
      holder.tvMonth.text = data.month
    } else if (data is IncomeBean && holder is ItemNormalViewHolder) {
      holder.name.text = data.name
      holder.tvValue.text = data.incomeMoney
      holder.tvValue.typeface = typeFace
      holder.tvStatus.text = data.statusText
      // With orderType 2, the row shows a Glide-loaded image and puts the memo in the time slot.
      // Every other value shows the circle avatar and the start time. Each branch sets both
      // visibilities because holders are recycled between the two variants.
      if (data.orderType == 2) {
        holder.image.visibility = View.VISIBLE
        // INVISIBLE rather than GONE keeps the slot's space, so both variants keep the same row
        // geometry.
        holder.avatar.visibility = View.INVISIBLE
        Glide.with(context).load(CommonUtil.getImageUrl(data.headPath)).into(holder.image)
        holder.time.text = "备注:" + data.memo
      } else {
        holder.image.visibility = View.INVISIBLE
        holder.avatar.visibility = View.VISIBLE
        ImageLoader.loadCircleOrTxt(context, data.headPath, holder.avatar, data.name)
        holder.time.text = data.startDateTime
      }
    }
  }

  /**
   * The view lookups run once per inflated header and are reused on every rebind.
   */
  inner class ItemHeadViewHolder(head: View) : RecyclerView.ViewHolder(head) {
    val tvMonth = head.findViewById<TextView>(R.id.month)
    val tvIncome = head.findViewById<TextView>(R.id.income)
  }

  /**
   * Caches the record row's views once per inflation so onBindViewHolder does no lookups.
   */
  inner class ItemNormalViewHolder(item: View) : RecyclerView.ViewHolder(item) {
    val avatar = item.findViewById<ImageOrTxtCircleView>(R.id.avatar)
    val name = item.findViewById<TextView>(R.id.tv_name)
    val time = item.findViewById<TextView>(R.id.tv_time)
    val tvValue = item.findViewById<TextView>(R.id.tv_value)
    val tvStatus = item.findViewById<TextView>(R.id.tv_status)
    val image = item.findViewById<ImageView>(R.id.image)
  }

}
