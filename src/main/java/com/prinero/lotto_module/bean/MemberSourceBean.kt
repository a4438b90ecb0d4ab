package com.prinero.lotto_module.bean

/**
 * 会员 - 渠道来源
 */
class MemberSourceBean(
    var dictItemName: String,
    var dictItemId: Int
)
