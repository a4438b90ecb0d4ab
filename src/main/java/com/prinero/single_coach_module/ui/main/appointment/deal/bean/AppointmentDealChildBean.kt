/*
 * Data class for one course entry in AppointmentDealBean.detailList; all eight of its properties
 * are nullable.
 */
package com.prinero.single_coach_module.ui.main.appointment.deal.bean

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
