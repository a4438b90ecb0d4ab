package com.prinero.lotto_module.bean

/**
 * ClassName:CashRecordBean
 */
data class CashRecordBean(
    var status: Int,
    var statusText: String,
    var dateTime: String,
    var withdrawDepositMoney: String,
    var failureReasons: String?,
    var id: String
)
