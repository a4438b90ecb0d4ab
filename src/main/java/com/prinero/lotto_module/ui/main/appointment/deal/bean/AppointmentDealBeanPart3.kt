/*
 * Holds a deal's total price, its deal code and a nullable canOperate flag.
 */
package com.prinero.lotto_module.ui.main.appointment.deal.bean

class AppointmentDealBeanPart3(
    var dealTotalPrice: String?,
    var canOperate: Boolean?,
    var dealCode: String?
)
