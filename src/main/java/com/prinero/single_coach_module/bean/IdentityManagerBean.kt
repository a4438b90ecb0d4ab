package com.prinero.single_coach_module.bean

/**
 * 可切换的身份（门店/团队）
 */
data class IdentityManagerBean(
    var merchantId: String? = null,
    var merchantName: String? = null,
    var shopId: String? = null,
    var shopName: String? = null,
    var teamId: String? = null,
    var teamName: String? = null,
    var userId: String? = null,
    var versionType: Int? = null,
    // 是否为独立教练账号
    var dlAccount: Boolean? = null,
    // 是否为当前身份
    var selected: Boolean? = null
)
