package com.prinero.lotto_module.bean

/**
 * All fields are nullable, so any count, name or status may be absent and readers must supply
 * their own defaults.
 */
data class MineInfoBean(
    var dynamicCount: Int?, //		动态数量
    var fansCount: Int?, //		粉丝数量
    var focusCount: Int?, //		关注数量
    var headPath: String?, //			头像地址
    var likeCount: Int?, //		点赞数量
    var myIntegral: Int?, //		我的积分
    var name: String?, //		名称
    var perfectScore: Int?, //		个人资料完善度
    var promotionOnlineStatus: Int?,
    var promotionShowStatus: Int?,
    var qualificationAuthIntegral: Int?, //	资质认证的积分
    var registerIntegral: Int?, //		注册积分
    var status: Int?,
    var nickName: String?,//昵称
    var serviceTimes: String?,//服务时长
    var coachGrade: String?//教练等级
)
