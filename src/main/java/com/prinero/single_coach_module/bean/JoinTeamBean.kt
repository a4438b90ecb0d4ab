/*
 * Holds a nullable code, message and untyped data value.
 */
package com.prinero.single_coach_module.bean

data class JoinTeamBean(
    var code: Int?,
    var msg: String?,
    var data: Any?
)
