/*
 * Holds one deal record: member, contract, status and price fields, all nullable, plus a list of
 * course child entries.
 */
package com.prinero.lotto_module.ui.main.appointment.deal.bean

/**
 * As a data class, equals and copy cover all fifteen fields.
 */
data class AppointmentDealBean(
    var courseContractId: String?,
    var courseContractNo: String?,
    var createdAt: String?,
    var detailList: ArrayList<AppointmentDealChildBean>?,
    var followUpContent: String?,
    var getWayName: String?,
    var memberId: String?,
    var memberName: String?,
    var memberPhone: String?,
    var negotiateContractsDate: String?,
    var status: Int?,
    var statusText: String?,
    var sumPrice: String?,
    var newestStatus:Int?,
    var newestStatusText:String?
)
