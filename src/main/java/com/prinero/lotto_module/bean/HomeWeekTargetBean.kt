package com.prinero.lotto_module.bean

/**
 * Counts and completion arrive as nullable strings, not numbers.
 */
data class HomeWeekTargetBean(
    var completedNum:String?,//完成数
    var degreeOfCompletion:String?,//完成度
    var sumP2mNum:String?,//p2m总数
    var weekDate:String?,//数据时间
)
