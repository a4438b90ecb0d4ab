package com.prinero.lotto_module.bean

/**
 * Describe: 用户课程权益包
 */
data class CourseRightsBean(
    var assignCoachName: String?,//指派的教练名称
    var assignShopName: String?,//指派的门店名称
    var courseKind: Int?,//权益课程类型 1：青训 2：私教
    var dayLimitNum: Int?,// 1：今日不限 0：今日限制
    var expireDate: String?,//到期时间
    var goodsName: String?,//权益商品名称
    var memberId: String?,
    var status: Int?,//预约状态：1：已预约，0：可预约
    var statusStr: String?,
    var surplusDays: Int?,//剩余权益天数
    var surplusNum: Int?,//剩余权益次数
    var totalRightId: Int?,
)
