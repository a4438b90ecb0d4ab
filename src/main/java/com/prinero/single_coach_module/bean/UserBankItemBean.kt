/*
 * Describes one item with a fixed name, hint and type, plus mutable text, value and id.
 */
package com.prinero.single_coach_module.bean

data class UserBankItemBean(
    val name: String,
    val hintText: String?,
    var text: String?,
    var value: String?,
    var id: String?,
    val type: Int
)
