/*
 * Carries coach detail values as nullable Strings, so even the count-, time- and is-prefixed
 * fields hold text.
 */
package com.prinero.single_coach_module.bean

/**
 * Callers must parse the numeric-looking fields themselves; data-class equality and copy cover all
 * fifteen properties.
 */
data class MineInfoDetailInfoBean(
        var coachId: String?,
        var expireTime: String?,
        var freeOrderNum: String?,
        var freeOrderSurplus: String?,
        var isCanAcceptOrder: String?,
        var isStop: String?,
        var isValid: String?,
        var merchantId: String?,
        var nickName: String?,
        var shopId: String?,
        var stopEndTime: String?,
        var surplusBreakContractNum: String?,
        var totalBreakContractNum: String?,
        var headPath: String?,
        var identType: String?)
