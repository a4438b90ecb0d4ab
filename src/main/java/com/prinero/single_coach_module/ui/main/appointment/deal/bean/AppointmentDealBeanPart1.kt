/*
 * Holds a deal's header: its code, two status code and text pairs, member name, phone and sign
 * time.
 */
package com.prinero.single_coach_module.ui.main.appointment.deal.bean

class AppointmentDealBeanPart1(
    var dealCode: String?,
    var dealStatus: Int?,
    var dealStatusTxt: String?,
    var memberName: String?,
    var memberPhone: String?,
    var dealSignTime: String?,
    var newStatus: Int?,
    var newStatusText: String?
)
