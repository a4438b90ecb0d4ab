/*
 * Holds a non-null list of bank items plus two idcard strings.
 */
package com.prinero.single_coach_module.bean

data class UserBankAccountBean(
    var baseInfo: ArrayList<UserBankItemBean>,
    var idcard1: String,
    var idcard2: String
)
