/*
 * Holds a bank's name, code and id as non-null strings.
 */
package com.prinero.lotto_module.bean

data class BankBean (
        var bankName: String,
        var bankCode: String,
        var id: String
)
