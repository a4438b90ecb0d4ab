/*
 * Presenter built from a context and the deal detail view, holding a list of deal beans.
 */
package com.prinero.lotto_module.ui.main.appointment.deal.deal_detail

import android.content.Context
import com.prinero.lotto_module.ui.main.appointment.deal.bean.AppointmentDealBean

class AppointmentDealDetailPresenter(val context: Context, val view: AppointmentDealDetailContract.View) {

    /**
     * Starts empty, and since it is a public var, callers can replace it outright.
     */
    var dealList = ArrayList<AppointmentDealBean>()

    fun getDealList_2(){

    }

}
