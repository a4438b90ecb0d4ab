/*
 * Holds one follower entry as mutable, nullable fields; as a data class it compares by value.
 */
package com.prinero.single_coach_module.bean

data class FollowerBean(
    var createTime: String?,
    var focusType: Int?,
    var preFocusType: Int?,
    var headUrl: String?,
    var name: String?,
    var userId: String?,
    var userType: Int?,
    var gender: Int?,
    var identType: Int?,
    var myself: Boolean?
)
