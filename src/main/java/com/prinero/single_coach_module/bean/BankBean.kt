/*
 * Holds a bank's name and code with a card ID, all non-null.
 */
package com.prinero.single_coach_module.bean

data class BankBean(
        var bankName: String,//银行名称
        var bankCode: String,//银行代号
        var id: String//银行卡ID
)
