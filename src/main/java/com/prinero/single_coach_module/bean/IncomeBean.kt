package com.prinero.single_coach_module.bean

/**
 * status and orderType are nullable Ints; statusText holds status as text.
 */
data class IncomeBean(
        var headPath: String?,//头像路径
        var name: String?,//单子名称
        var startDateTime: String?,//创建时间
        var incomeMoney: String?,//金额
        var status: Int?, //收支状态
        var statusText: String?,//收支状态文字
        var memo:String?,//备注
        var orderType:Int?//订单类型

)
