/*
 * Holds one deal record: contract ids, member details, status codes with their texts, a summed
 * price and nested course lines.
 */
package com.prinero.single_coach_module.ui.main.appointment.deal.bean

/**
 * As a data class, equals and hashCode compare all fifteen properties, and each one may be null.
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

    var newestStatus: Int?,
    var newestStatusText: String?
)
