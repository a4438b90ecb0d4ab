/*
 * Holds nullable details of an app version and its upgrade, mutable through var fields.
 */
package com.prinero.lotto_module.bean

data class VersionBean (

    var cleanCache: Int?,
    var createTime: String?,
    var downloadUrl: String?,
    var newVersion: String?,
    var upgradeContent: String?,
    var upgradeStatus: Int?

)
