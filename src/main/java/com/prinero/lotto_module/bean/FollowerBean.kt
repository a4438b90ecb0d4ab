/*
 * Holds one user's nullable data: id, name, headUrl, type codes, gender, myself flag, and
 * focusType beside preFocusType.
 */
package com.prinero.lotto_module.bean

data class FollowerBean(
    var createTime: String ?,
    var focusType: Int ?,
    var preFocusType: Int ?,
    var headUrl: String ?,
    var name: String ?,
    var userId: String ?,
    var userType: Int ?,
    var gender: Int ?,
    var identType: Int ?,
    var myself: Boolean ?
) {

}
