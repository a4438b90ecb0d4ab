/*
 * Every field is a nullable var with no default, so callers must pass all ten, using null where
 * absent.
 */
package com.prinero.lotto_module.bean

data class StudentBean(
    var dynamicNum: Int?,
    var fansNum: Int?,
    var focusType: Int?,
    var gender: Int?,
    var headUrl: String?,
    var identType: Int?,
    var myself: Boolean?,
    var name: String?,
    var userId: String?,
    var userType: Int?
) {
}
