/*
 * Holds one entry of AppointmentDealBean.detailList: course kind, name, count, cover picture,
 * indate, experience flag and prices.
 */
package com.prinero.lotto_module.ui.main.appointment.deal.bean

data class AppointmentDealChildBean(
    var courseKind: Int?,
    var courseName: String?,
    var courseNum: Int?,
    var coverPicPath: String?,
    var indate: Int?,
    var isExperience: Int?,
    var realitySellPrice: String?,
    var unitPrice: String?
)
