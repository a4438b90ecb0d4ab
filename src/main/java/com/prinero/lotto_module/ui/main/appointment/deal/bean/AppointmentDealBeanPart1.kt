/*
 * Holds a deal's code, member contact, sign time and two status number-text pairs, all nullable.
 */
package com.prinero.lotto_module.ui.main.appointment.deal.bean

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
