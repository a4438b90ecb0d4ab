/*
 * Holds version data: download URL, new version text, upgrade content and two integer fields, all
 * nullable.
 */
package com.prinero.single_coach_module.bean

data class VersionBean(
    var cleanCache: Int?,
    var createTime: String?,
    var downloadUrl: String?,
    var newVersion: String?,
    var upgradeContent: String?,
    var upgradeStatus: Int?
)
