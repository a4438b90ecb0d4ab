package com.prinero.single_coach_module.bean

/**
 * Only failureReasons may be null; the amount is kept as text, not number.
 */
data class CashRecordBean(
    var status: Int, //提现状态
    var statusText: String, //状态描述
    var dateTime: String, //提现时间
    var withdrawDepositMoney: String, //提现金额
    var failureReasons: String?, //拒绝原因
    var id: String//提现记录id
)
