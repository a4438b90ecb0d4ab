/*
 * Holds a list of UserBankItemBean entries alongside two idcard strings.
 */
package com.prinero.lotto_module.bean

data class UserBankAccountBean(
    var baseInfo: ArrayList<UserBankItemBean>,
    var idcard1: String,
    var idcard2: String
) {

}
