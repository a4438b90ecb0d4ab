/*
 * Fills one member-detail list row with the member's card products, the referee's name and phone,
 * and six private-course purchase and consumption figures. The constructor looks up each view once
 * and gives the card list a vertical linear layout. bindView then writes a ViperDetailBean into
 * those views each time it is called. Each text field falls back to the placeholder 暂无录入 when its
 * source value is null or empty. The six figures get a unit suffix: 元 for money and 节 for class
 * counts.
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
import com.prinero.clubmodule.ui.vipermanage.card.ViperCardAdapter
import com.prinero.clubmodule.ui.vipermanage.viper.detail.BaseVipperViewHolder

class VipTypeThreeViewHolder(itemView: View) : BaseVipperViewHolder(itemView) {
    internal var rv_card: RecyclerView
    internal var tvTuijianRen: TextView
    internal var tvTuijianRenPhone: TextView

    internal var tv_card_classamount: TextView
    internal var tv_card_classnum: TextView
    internal var tv_card_totalcost: TextView
    internal var tv_card_consumenum: TextView
    internal var tv_card_remaindermoney: TextView
    internal var tv_card_remaindernum: TextView

    init {
        rv_card = itemView.findViewById(R.id.rv_card)
        tvTuijianRen = itemView.findViewById(R.id.tv_tuijian_ren)
        tvTuijianRenPhone = itemView.findViewById(R.id.tv_tuijian_ren_phone)

        rv_card.layoutManager = LinearLayoutManager(itemView.context)
        // Turning off nested scrolling makes the card list move with the enclosing scrolling view
        // instead of scrolling on its own.
        rv_card.isNestedScrollingEnabled = false

        tv_card_classamount = itemView.findViewById(R.id.tv_card_classamount)
        tv_card_classnum = itemView.findViewById(R.id.tv_card_classnum)
        tv_card_totalcost = itemView.findViewById(R.id.tv_card_totalcost)
        tv_card_consumenum = itemView.findViewById(R.id.tv_card_consumenum)
        tv_card_remaindermoney = itemView.findViewById(R.id.tv_card_remaindermoney)
        tv_card_remaindernum = itemView.findViewById(R.id.tv_card_remaindernum)

    }
    override fun bindView(activity: Activity, viperDetailBean: ViperDetailBean) {
        // Each bind replaces the previous adapter, so a recycled row shows only this member's card
        // products.
        rv_card.adapter = ViperCardAdapter(viperDetailBean.cardprods)

        val customerServiceInfo = viperDetailBean!!.customerServiceInfo
        // customerServiceInfo may be null. The safe call then hands null to TextUtils.isEmpty,
        // which picks the placeholder, so the !! below runs only when the object exists.
        if (!TextUtils.isEmpty(customerServiceInfo?.referee)) {
            tvTuijianRen.text = customerServiceInfo!!.referee
        } else {
            tvTuijianRen.text = "暂无录入"
        }
        if (!TextUtils.isEmpty(customerServiceInfo?.refereeMobile)) {
            tvTuijianRenPhone.text = customerServiceInfo!!.refereeMobile
        } else {
            tvTuijianRenPhone.text = "暂无录入"
        }


        // Unlike customerServiceInfo, this block needs privateCourseAndConsumeInfo to be present.
        // If it is null, the !! on the next line throws NullPointerException before any of the six
        // figures is written.
        val privateCourseAndConsumeInfo = viperDetailBean!!.privateCourseAndConsumeInfo

        val courseAmount = privateCourseAndConsumeInfo!!.courseAmount
        if (!TextUtils.isEmpty(courseAmount)) {
            // The value is shown as received with the unit appended, e.g. courseAmount "1200"
            // displays as 1200元. No number parsing or formatting is applied.
            tv_card_classamount.text = courseAmount + "元"
        } else {
            tv_card_classamount.text = "暂无录入"
        }

        val courseNum = privateCourseAndConsumeInfo!!.courseNum
        if (!TextUtils.isEmpty(courseNum)) {
            tv_card_classnum.text = courseNum + "节"
        } else {
            tv_card_classnum.text = "暂无录入"
        }

        val consumeAmount = privateCourseAndConsumeInfo!!.consumeAmount
        if (!TextUtils.isEmpty(consumeAmount)) {
            tv_card_totalcost.text = consumeAmount + "元"
        } else {
            tv_card_totalcost.text = "暂无录入"
        }

        val courseConsumeNum = privateCourseAndConsumeInfo!!.courseConsumeNum
        if (!TextUtils.isEmpty(courseConsumeNum)) {
            tv_card_consumenum.text = courseConsumeNum + "节"
        } else {
            tv_card_consumenum.text = "暂无录入"
        }

        val cardSurplusAmount = privateCourseAndConsumeInfo!!.cardSurplusAmount
        if (!TextUtils.isEmpty(cardSurplusAmount)) {
            tv_card_remaindermoney.text = cardSurplusAmount + "元"
        } else {
            tv_card_remaindermoney.text = "暂无录入"
        }


        val courseSurplusNum = privateCourseAndConsumeInfo!!.courseSurplusNum
        if (!TextUtils.isEmpty(courseSurplusNum)) {
            tv_card_remaindernum.text = courseSurplusNum + "节"
        } else {
            tv_card_remaindernum.text = "暂无录入"
        }

    }

}
