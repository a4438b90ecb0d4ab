/*
 * Shows a mixed list of deal data in a RecyclerView, where the class of each element picks its row
 * layout. getItemViewType maps the element's bean class to a TYPE constant or -1,
 * onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder fills the
 * holder only when holder and element classes agree. The list is shared state that resetData
 * replaces whole, which redraws every row. A tap on the operate view of a part-3 row is passed to
 * the optional listener with that row's position.
 */
package com.prinero.single_coach_module.ui.main.appointment.deal.deal_fragment

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.ImageLoader
import com.prinero.commonlib.widget.BorderImageView
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.ui.main.appointment.deal.bean.AppointmentDealBeanPart1
import com.prinero.single_coach_module.ui.main.appointment.deal.bean.AppointmentDealBeanPart2
import com.prinero.single_coach_module.ui.main.appointment.deal.bean.AppointmentDealBeanPart3

/**
 * Elements are typed as Any, and only the three bean classes get bound content; any other element
 * gets view type -1.
 */
class AppointmentDealAdapter(var context: Context, var list: ArrayList<Any>) :
    androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>() {
    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder, so they must
     * differ from each other and from -1.
     */
    companion object {
        const val TYPE_PART1 = 1
        const val TYPE_PART2 = 2
        const val TYPE_PART3 = 3
    }

    /**
     * When this is null, operate taps do nothing.
     */
    var listener: Listener? = null

    interface Listener {
        /**
         * Receives the adapter position of the part-3 row whose operate view was tapped.
         */
        fun operate(pos: Int)
    }

    /**
     * Keeps the caller's list reference rather than a copy, and notifyDataSetChanged rebinds all
     * rows without item animations.
     */
    fun resetData(_list: ArrayList<Any>) {
        list = _list
        notifyDataSetChanged()
    }

    /**
     * viewType comes from getItemViewType, and -1 falls through to the last branch.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): androidx.recyclerview.widget.RecyclerView.ViewHolder {
        if (viewType == TYPE_PART1) {
            val view = LayoutInflater.from(context).inflate(R.layout.item_appointment_deal_part1, parent, false)
            return HolderPart1(view)
        } else if (viewType == TYPE_PART2) {
            val view = LayoutInflater.from(context).inflate(R.layout.item_appointment_deal_part2, parent, false)
            return HolderPart2(view)
        } else if (viewType == TYPE_PART3) {
            val view = LayoutInflater.from(context).inflate(R.layout.item_appointment_deal_part3, parent, false)
            return HolderPart3(view)
        } else {
            // Unknown item types get an empty holder
            val view = LayoutInflater.from(context).inflate(R.layout.item_appointment_deal_part3, parent, false)
            return HolderPart_Null(view)
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder, position: Int) {
        // A position at or past the end returns early and leaves the holder's views as they were.
        if (list != null && list!!.size <= position) {
            return
        }

        val obj = list!![position]

        // Each branch needs both the holder type and the element type to match, so a mismatched
        // pair binds nothing.
        if (holder is HolderPart1 && obj is AppointmentDealBeanPart1) {
            holder.tv_deal_code.text = "合同编号：" + obj.dealCode
            holder.tv_member_name.text = obj.memberName.toString()
            holder.tv_member_phone.text = obj.memberPhone ?: ""
            holder.tv_time.text = obj.dealSignTime.toString()
            holder.tv_deal_status.text = obj.newStatusText ?: ""
            // Any newStatus other than 1, including null, gets yellow1, and only 1 gets the
            // theme's successColor attribute.
            if (obj.newStatus != 1) {
                holder.tv_deal_status.setTextColor(ContextCompat.getColor(context!!, R.color.yellow1))
            } else {
                holder.tv_deal_status.setTextColor(CommonUtil.getColorByTheme(context!!, R.attr.successColor))
            }
        } else if (holder is HolderPart2 && obj is AppointmentDealBeanPart2) {
            ImageLoader.setImage(context!!, obj.coursePic, holder.iv_course)
            holder.tv_course_name.text = obj.courseName ?: ""
            holder.tv_course_amount.text = "课程总价：￥" + obj.courseTotalPrice.toString()
            // Kinds 0 and 1 fill the price and count views the same way. Kind 2 puts the valid
            // days in the unit-price view and a daily cap in the count view. Any other kind leaves
            // both views showing what a recycled holder last had.
            if (obj.courseKind == 0) {
                holder.tv_unit_price.text = "单价：￥" + obj.courseUnitPrice.toString()
                holder.tv_course_num.text = "节数：" + obj.courseNum.toString() + "节"
            } else if (obj.courseKind == 1) {
                holder.tv_unit_price.text = "单价：￥" + obj.courseUnitPrice.toString()
                holder.tv_course_num.text = "节数：" + obj.courseNum.toString() + "节"
            } else if (obj.courseKind == 2) {
                holder.tv_unit_price.text = "有效天数：" + obj.indate.toString() + "天"
                // A null or negative courseNum means no daily cap. For example, 3 shows a cap of 3
                // sessions, and -1 shows the unlimited text.
                if (obj.courseNum != null) {
                    if (obj.courseNum!! > -1)
                        holder.tv_course_num.text = "当日上课上限：" + obj.courseNum.toString() + "节"
                    else
                        holder.tv_course_num.text = "当日上课上限：无限制"
                } else {
                    holder.tv_course_num.text = "当日上课上限：无限制"
                }
            }

            // Only a value of exactly 1 shows the tip, and any other value hides it.
            if (obj.isExperienceClass == 1)
                holder.tv_course_tip.visibility = View.VISIBLE
            else
                holder.tv_course_tip.visibility = View.GONE
        } else if (holder is HolderPart3 && obj is AppointmentDealBeanPart3) {
            holder.tv_deal_price.text = obj.dealTotalPrice.toString()
            // The comparison with true makes a null canOperate hide the view, just as false does.
            if (obj.canOperate == true) {
                holder.tv_operate.visibility = View.VISIBLE
            } else {
                holder.tv_operate.visibility = View.GONE
            }

            // The listener is read at click time, so a listener set after binding is still called,
            // while position is the value captured when the row was bound.
            holder.tv_operate.setOnClickListener {
                if (listener != null) {
                    listener!!.operate(position)
                }
            }

        }


    }

    /**
     * The -1 returned for unrecognised elements sends them to the fallback holder.
     */
    override fun getItemViewType(position: Int): Int {
        val obj = list!![position]
        if (obj is AppointmentDealBeanPart1) {
            return TYPE_PART1
        } else if (obj is AppointmentDealBeanPart2) {
            return TYPE_PART2
        } else if (obj is AppointmentDealBeanPart3) {
            return TYPE_PART3
        } else {
            return -1
        }
    }


    /**
     * Views are looked up once when the holder is created, so binding does not call findViewById.
     */
    inner class HolderPart1(itemView: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView) {
        val tv_deal_status = itemView.findViewById<TextView>(R.id.tv_deal_status)
        val tv_deal_code = itemView.findViewById<TextView>(R.id.tv_deal_code)
        val tv_time = itemView.findViewById<TextView>(R.id.tv_time)
        val tv_member_name = itemView.findViewById<TextView>(R.id.tv_member_name)
        val tv_member_phone = itemView.findViewById<TextView>(R.id.tv_member_phone)
    }


    inner class HolderPart2(itemView: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView) {
        val iv_course = itemView.findViewById<BorderImageView>(R.id.iv_course)
        val tv_course_tip = itemView.findViewById<TextView>(R.id.tv_course_tip)
        val tv_unit_price = itemView.findViewById<TextView>(R.id.tv_unit_price)
        val tv_course_name = itemView.findViewById<TextView>(R.id.tv_course_name)
        val tv_course_num = itemView.findViewById<TextView>(R.id.tv_course_num)
        val tv_course_amount = itemView.findViewById<TextView>(R.id.tv_course_amount)
    }

    inner class HolderPart3(itemView: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView) {
        val tv_deal_price = itemView.findViewById<TextView>(R.id.tv_deal_price)
        val tv_operate = itemView.findViewById<TextView>(R.id.tv_operate)
    }

    /**
     * This holder keeps no view references, and no bind branch matches it, so its row shows the
     * inflated layout unchanged.
     */
    inner class HolderPart_Null(itemView: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView) {
    }
}
