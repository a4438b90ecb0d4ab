package com.prinero.single_coach_module.bean

/**
 * 我报名的赛事
 */
data class MatchSecondBean(
    // 赛区id
    var areaId: String = "",
    var areaName: String? = null,
    var name: String? = null,
    // 报名时间
    var entryTime: String? = null,
    // 报名费用
    var entryPrice: String? = null,
    var gameBeginTime: String? = null,
    var gameEndTime: String? = null,
    // 报名状态，3 时不可取消
    var status: Int? = null,
    // 操作按钮状态，0 前往填写
    var buttonStatus: Int? = null
)
