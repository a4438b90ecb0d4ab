/*
 * Describes one bank form item whose hint, text, value and id may be null.
 */
package com.prinero.lotto_module.bean

data class UserBankItemBean(
    val name: String,
    val hintText: String?,//hint提示
    var text: String?,//文本
    var value: String?,
    var id: String?,
    val type: Int
) {

}
