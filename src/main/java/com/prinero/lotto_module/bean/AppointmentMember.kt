/*
 * Holds one member's avatar path, id and name; only the id is non-null.
 */
package com.prinero.lotto_module.bean

data class AppointmentMember(
    // 会员头像路径
    var headPath: String?,
    // 会员的id
    var id: String,
    // 会员的名称
    var name: String?
)
