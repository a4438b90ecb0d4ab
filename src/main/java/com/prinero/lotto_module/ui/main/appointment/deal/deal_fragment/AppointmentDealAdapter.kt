/*
 * Shows a contract as a list with three kinds of rows: a contract header, one row per course, and
 * a footer with the total price and an action button. getItemViewType maps each element's runtime
 * class to a type constant, and onCreateViewHolder uses that constant to inflate the matching
 * layout and holder. onBindViewHolder checks both the holder class and the element class before it
 * fills any views, so a mismatched pair leaves the row untouched. resetData swaps the whole list
 * and redraws everything. Taps on the footer button go to the optional listener along with the row
 * position.
 */
package com.prinero.lotto_module.ui.main.appointment.deal.deal_fragment

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.ImageLoader
import com.prinero.commonlib.widget.BorderImageView
import com.prinero.lotto_module.R
import com.prinero.lotto_module.ui.main.appointment.deal.bean.AppointmentDealBeanPart1
import com.prinero.lotto_module.ui.main.appointment.deal.bean.AppointmentDealBeanPart2
import com.prinero.lotto_module.ui.main.appointment.deal.bean.AppointmentDealBeanPart3

/**
 * The list holds Any. Only AppointmentDealBeanPart1/2/3 elements get filled rows; any other
 * element falls through to the empty holder.
 */
class AppointmentDealAdapter(var context: Context, var list: ArrayList<Any>) : RecyclerView.Adapter<RecyclerView.ViewHolder>(){

    /**
     * While this is null, taps on the footer button do nothing.
     */
    var listener: Listener? = null

    companion object {
        const val TYPE_PART1 = 1    //合同头
        const val TYPE_PART2 = 2    //课程
        const val TYPE_PART3 = 3    //底部的处理按钮
    }

    /**
     * 向上回调
     */
    interface Listener {
        /**
         * Receives the adapter position the footer row was bound at.
         */
        fun operate(pos: Int)
    }

    /**
     * 重置数据
     */
    fun resetData(_list: ArrayList<Any>) {
        // Keeps the caller's list object rather than a copy, so later changes to that list only
        // show after another notify call.
        this.list = _list
        notifyDataSetChanged()
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == TYPE_PART1) {
            val view = LayoutInflater.from(context).inflate(  R.layout.lt_item_appointment_deal_part1, parent, false)
            return HolderPart1(view)
        }
        else if (viewType == TYPE_PART2) {
            val view = LayoutInflater.from(context).inflate(  R.layout.lt_item_appointment_deal_part2, parent, false)
            return HolderPart2(view)
        }
        else if (viewType == TYPE_PART3) {
            val view = LayoutInflater.from(context).inflate(  R.layout.lt_item_appointment_deal_part3, parent, false)
            return HolderPart3(view)
        }
        // Reached for type -1, meaning an element of unknown class. It reuses the part3 layout,
        // but HolderPart_Null binds nothing, so the row keeps the layout's default contents.
        val view = LayoutInflater.from(context).inflate( R.layout.lt_item_appointment_deal_part3, parent, false)
        return HolderPart_Null(view)
    }

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Skips binding if the position is past the end of the current list.
        if (list.size <= position) {
            return
        }
        val pair = list[position]
        if (holder is HolderPart1 && pair is AppointmentDealBeanPart1) {
            //1.合同头
            holder.tv_deal_code.text    = "合同编号：" + pair.dealCode
            holder.tv_member_name.text  = String.format("%s", pair.memberName)
            holder.tv_member_phone.text = pair.memberPhone ?: ""
            holder.tv_time.text         = String.format("%s", pair.dealSignTime)
            holder.tv_deal_status.text  = pair.newStatusText ?: ""
            // Only newStatus == 1 gets the theme's success color. Null or any other value, for
            // example 0 or 2, gets yellow1.
            if (pair.newStatus == null || pair.newStatus != 1) {
                holder.tv_deal_status.setTextColor(    ContextCompat.getColor(context, R.color.yellow1))
            }
            else {
                holder.tv_deal_status.setTextColor(CommonUtil.getColorByTheme(context, R.attr.successColor))
            }
        }
        else if (holder is HolderPart2 && pair is AppointmentDealBeanPart2) {
            //2.课程
            //2.1.图片
            ImageLoader.setImage(context, pair.coursePic, holder.iv_course)
            //2.2.名字
            holder.tv_course_name.text  = pair.courseName ?: ""
            //2.3.课程总价
            holder.tv_course_amount.text = "课程总价：￥" + pair.courseTotalPrice
            //2.4.单价 和 节数/有效天数
            if (pair.courseKind == 0) {
                // Kinds 0 and 1 show the same two texts: unit price and class count.
                holder.tv_unit_price.text = "单价：￥" + pair.courseUnitPrice
                holder.tv_course_num.text = "节数：" + pair.courseNum + "节"
            }
            else if (pair.courseKind == 1) {
                holder.tv_unit_price.text = "单价：￥" + pair.courseUnitPrice
                holder.tv_course_num.text = "节数：" + pair.courseNum + "节"
            }
            else if (pair.courseKind == 2) {
                // For kind 2 the unit-price view shows the valid days instead, and the count view
                // shows the daily class limit.
                holder.tv_unit_price.text = "有效天数：" + pair.indate + "天"
                // A null or negative courseNum means no limit. For example, -1 shows "无限制" and 3
                // shows "3节".
                if (pair.courseNum != null && pair.courseNum!! > -1) {
                    holder.tv_course_num.text = "当日上课上限：" + pair.courseNum + "节"
                }
                else {
                    holder.tv_course_num.text = "当日上课上限：无限制"
                }

            }
            //2.5.是否为体验课的Tip展示
            holder.tv_course_tip.visibility = if (pair.isExperienceClass == 1) View.VISIBLE else View.GONE
        }
        else if (holder is HolderPart3 && pair is AppointmentDealBeanPart3) {
            //3.合同总价
            holder.tv_deal_price.text = "${pair.dealTotalPrice}"
            //4.合同处理按钮
            holder.tv_operate.visibility = if (pair.canOperate == true) View.VISIBLE else View.GONE
            // A new click listener replaces the old one on each bind, so a recycled holder reports
            // the position from its latest bind.
            holder.tv_operate.setOnClickListener {
                listener?.operate(position)
            }
        }
    }


    override fun getItemViewType(position: Int): Int {
        // Unlike onBindViewHolder, this has no bounds check, so the position must be inside the
        // list.
        val pair = list[position]
        if (pair is AppointmentDealBeanPart1) {
            return TYPE_PART1
        }
        else if (pair is AppointmentDealBeanPart2) {
            return TYPE_PART2
        }
        else if (pair is AppointmentDealBeanPart3) {
            return TYPE_PART3
        }
        // Unknown classes return -1, which onCreateViewHolder sends to HolderPart_Null.
        return -1
    }

    /**
     * Holder with no view references, used so unknown elements still get a row without being
     * bound.
     */
    inner class HolderPart_Null(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }

    /**
     * Each holder finds its views once when it is created, so binding does not search the view
     * tree again.
     */
    inner class HolderPart1(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tv_deal_status  = itemView.findViewById<TextView>(R.id.tv_deal_status)
        val tv_deal_code    = itemView.findViewById<TextView>(R.id.tv_deal_code)
        val tv_time         = itemView.findViewById<TextView>(R.id.tv_time)
        val tv_member_name  = itemView.findViewById<TextView>(R.id.tv_member_name)
        val tv_member_phone = itemView.findViewById<TextView>(R.id.tv_member_phone)


    }

    inner class HolderPart2(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val iv_course       = itemView.findViewById<BorderImageView>(R.id.iv_course)
        val tv_course_tip   = itemView.findViewById<TextView>(R.id.tv_course_tip)
        val tv_unit_price   = itemView.findViewById<TextView>(R.id.tv_unit_price)
        val tv_course_name  = itemView.findViewById<TextView>(R.id.tv_course_name)
        val tv_course_num   = itemView.findViewById<TextView>(R.id.tv_course_num)
        val tv_course_amount = itemView.findViewById<TextView>(R.id.tv_course_amount)
    }

    inner class HolderPart3(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tv_deal_price   = itemView.findViewById<TextView>(R.id.tv_deal_price)
        val tv_operate      = itemView.findViewById<TextView>(R.id.tv_operate)
    }

}
