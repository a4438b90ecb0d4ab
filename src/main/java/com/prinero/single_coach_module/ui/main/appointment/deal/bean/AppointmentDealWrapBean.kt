/*
 * Holds one page of AppointmentDealBean records with its paging counters; every field may be null.
 */
package com.prinero.single_coach_module.ui.main.appointment.deal.bean

import java.util.ArrayList

data class AppointmentDealWrapBean(
    var pageNum: Int?,
    var pageSize: Int?,
    var pages: Int?,
    var records: ArrayList<AppointmentDealBean>?,
    var total: Int?
)
