/*
 * Six mutable nullable String fields, hasChildren included; generated equality, hashCode and copy
 * cover each.
 */
package com.prinero.lotto_module.bean

data class TeamInfoBean(
    var departmentId: String?,
    var departmentName: String?,
    var hasChildren: String?,
    var leaderId: String?,
    var leaderName: String?,
    var name: String?
) {
}
