package com.prinero.lotto_module.bean

/**
 * 可切换的身份（门店/团队）
 */
data class IdentityManagerBean(
    var merchantId: String? = null,
    var merchantName: String? = null,
    var shopId: String? = null,
    var shopName: String? = null,
    var teamId: String? = null,
    var userId: String? = null,
    var versionType: Int? = null,
    // 是否为当前身份
    var selected: Boolean? = null
)
