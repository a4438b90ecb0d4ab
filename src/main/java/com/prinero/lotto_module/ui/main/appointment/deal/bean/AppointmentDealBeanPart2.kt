/*
 * Holds one course line of a deal: name, picture, kind, count, indate, unit and total price, and
 * deal code.
 */
package com.prinero.lotto_module.ui.main.appointment.deal.bean

class AppointmentDealBeanPart2(
    var isExperienceClass: Int?,
    var coursePic: String?,
    var courseUnitPrice: String?,
    var courseNum: Int?,
    var courseTotalPrice: String?,
    var dealCode: String?,
    var courseName: String?,
    var courseKind: Int?,
    var indate: Int?
)
