/*
 * Wraps one page of deal records with its paging counts; every field is nullable.
 */
package com.prinero.lotto_module.ui.main.appointment.deal.bean

data class AppointmentDealWrapBean(
    var pageNum: Int?,
    var pageSize: Int?,
    var pages: Int?,
    var records: java.util.ArrayList<AppointmentDealBean>?,
    var total: Int?
)
