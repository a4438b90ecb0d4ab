package com.prinero.lotto_module.bean

/**
 * incomeMoney is a nullable string. Parse it before doing arithmetic.
 */
data class IncomeBean(
    var headPath:String?,//头像地址
    var name:String?,//姓名/课程名称
    var startDateTime:String?,//上课时间
    var incomeMoney:String?,//收益/金额
    var status:Int?,//状态
    var statusText:String?,//状态文本
    var memo:String?,//课程状态信息
    var orderType:Int?,//订单类型
)
