/*
 * Holds one course line of a deal and carries its dealCode; unlike the data-class beans, instances
 * compare by reference.
 */
package com.prinero.single_coach_module.ui.main.appointment.deal.bean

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
