package com.prinero.single_coach_module.ui.main.appointment.deal.deal_detail

import android.content.Context
import com.prinero.single_coach_module.ui.main.appointment.deal.bean.AppointmentDealBean
import java.util.ArrayList

class AppointmentDealDetailPresenter constructor(
    val context: Context,
    val view: AppointmentDealDetailContract.View
) {

    /**
     * Starts empty rather than null, so callers can iterate it without a null check.
     */
    var dealList : ArrayList<AppointmentDealBean> =  arrayListOf()

    // JVM name differs from the generated dealList getter to avoid a signature clash
    @JvmName("getDealList_2")
    fun getDealList() {
    }

}
