/*
 * Holds a deal's total price and operate flag, linked by dealCode.
 */
package com.prinero.single_coach_module.ui.main.appointment.deal.bean

class AppointmentDealBeanPart3(
    var dealTotalPrice: String?,
    var canOperate: Boolean?,
    var dealCode: String?
)
