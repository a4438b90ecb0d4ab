/*
 * Fills the profile section of a member-detail row: sex, phone, birthday and birthday type, age, a
 * deadline, the most recent fitness time, the serving sales and coach staff, and a list of
 * enrolled private courses. Views are looked up once in the constructor, and bindView rewrites
 * them from a ViperDetailBean on each call. Missing values fall back to the placeholder 暂未录入. The
 * deadline and recent-fitness values arrive as numeric strings; Long.parseLong converts them and
 * DateUtil turns the result into display text.
 */
package com.prinero.clubmodule.ui.vipermanage.viper.detail.formatoroutdate

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.prinero.clubmodule.R
import com.prinero.clubmodule.bean.ViperDetailBean
import com.prinero.clubmodule.ui.vipermanage.viper.detail.BaseVipperViewHolder

/**
 *  （服务会籍、服务教练、已报私教课程、最近健身时长）
 */
class VipTypeTwoViewHolder(itemView: View) : BaseVipperViewHolder(itemView) {
    internal var tvSex: TextView
    internal var tvPhone: TextView
    internal var tvBirthday: TextView
    internal var tvBirthdayType: TextView
    internal var tvAge: TextView
    internal var deadLine: TextView

    /**
     * Shown instead of rv_sijiao_class when there are no private courses; bindView sets the two to
     * opposite visibilities.
     */
    internal var tv_sijiao_class: TextView
    internal var tvFuwuHuiji: TextView
    internal var tvFuwuJiaolian: TextView
    internal var rv_sijiao_class: RecyclerView
    internal var tvRecentFitNessTime: TextView

    init {
        tvSex = itemView.findViewById(R.id.tv_sex)
        tvPhone = itemView.findViewById(R.id.tv_phone)
        tvBirthday = itemView.findViewById(R.id.tv_birthday)
        tvBirthdayType = itemView.findViewById(R.id.tv_birthday_type)
        tvAge = itemView.findViewById(R.id.tv_age)
        deadLine = itemView.findViewById(R.id.tv_deadline)
        tv_sijiao_class = itemView.findViewById(R.id.tv_sijiao_class)
        tvFuwuHuiji = itemView.findViewById(R.id.tv_fuwu_huiji)
        tvFuwuJiaolian = itemView.findViewById(R.id.tv_fuwu_jiaolian)
        rv_sijiao_class = itemView.findViewById(R.id.rv_sijiao_class)
        tvRecentFitNessTime = itemView.findViewById(R.id.tv_recent_fitness_time)

    }

    override fun bindView(activity: Activity, viperDetailBean: ViperDetailBean) {
        if (!TextUtils.isEmpty(viperDetailBean.sex)) {
            tvSex.text = viperDetailBean.sex
        } else {
            tvSex.text = "暂未录入"
        }
        if (!TextUtils.isEmpty(viperDetailBean.mobile)) {
            tvPhone.text = viperDetailBean.mobile
        } else {
            tvPhone.text = "暂未录入"
        }

        val birthday = viperDetailBean.birthday
        if (!TextUtils.isEmpty(birthday)) {
            tvBirthday.text = birthday
        } else {
            tvBirthday.text = "暂未录入"
        }

        val birthdayType = viperDetailBean.birthdayType
        if (!TextUtils.isEmpty(birthdayType)) {
            tvBirthdayType.text = birthdayType
        } else {
            tvBirthdayType.text = "暂未录入"
        }

        val ageValue = viperDetailBean.age
        // Age counts as missing both when null and when zero. The value is turned into text and
        // "0" is rejected, so age 0 shows the placeholder while 25 shows "25".
        if (ageValue != null) {
            val age = "" + ageValue
            if (!TextUtils.isEmpty(age) && age != "0") {
                tvAge.text = age
            } else {
                tvAge.text = "暂未录入"
            }
        } else {
            tvAge.text = "暂未录入"
        }

        val deadline = viperDetailBean.deadline
        if (!TextUtils.isEmpty(deadline)) {
            // deadline must be a string of digits that fits in a Long. Any other non-empty text
            // makes parseLong throw NumberFormatException, which stops the rest of the bind.
            val deadlineStr = com.prinero.commonlib.util.DateUtil.parseLongDateToDateString(java.lang.Long.parseLong(deadline))
            deadLine.text = deadlineStr
        } else {
            deadLine.text = "暂未录入"
        }

        val recentlyFitTime = viperDetailBean.recentlyFitTime
        if (!TextUtils.isEmpty(recentlyFitTime)) {
            // Same conversion as the deadline, with the same requirement that recentlyFitTime
            // parse as a Long.
            val recentlyTime = com.prinero.commonlib.util.DateUtil.parseLongDateToDateString(java.lang.Long.parseLong(recentlyFitTime))
            tvRecentFitNessTime.text = recentlyTime
        } else {
            tvRecentFitNessTime.text = "暂未录入"
        }

        val customerServiceInfo = viperDetailBean.customerServiceInfo

        // When customerServiceInfo is null, none of the staff or course views are written. They
        // keep whatever text and visibility they already had from the layout or an earlier bind.
        if (customerServiceInfo != null) {
            if (!TextUtils.isEmpty(customerServiceInfo.serviceSale)) {
                tvFuwuHuiji.text = customerServiceInfo.serviceSale
            } else {
                tvFuwuHuiji.text = "暂未录入"
            }
            if (!TextUtils.isEmpty(customerServiceInfo.serviceCoach)) {
                tvFuwuJiaolian.text = customerServiceInfo.serviceCoach
            } else {
                tvFuwuJiaolian.text = "暂未录入"
            }

            val privateCourses = customerServiceInfo.privateCourses

            // A null or empty course list hides the list and shows tv_sijiao_class. With, say, two
            // entries, the list is shown and the text view hidden.
            if (privateCourses != null && privateCourses!!.size > 0) {
                rv_sijiao_class.visibility = View.VISIBLE
                tv_sijiao_class.visibility = View.GONE
                val stringListAdapter = StringListAdapter(privateCourses)
                // A new adapter and layout manager are created on every bind, so the list reflects
                // only this member's courses.
                val layoutManager = LinearLayoutManager(rv_sijiao_class.context)
                rv_sijiao_class.layoutManager = layoutManager
                rv_sijiao_class.adapter = stringListAdapter
            } else {
                rv_sijiao_class.visibility = View.GONE
                tv_sijiao_class.visibility = View.VISIBLE
            }
        }
    }

}
