package com.prinero.lotto_module.bean

/**
 * All values are nullable strings, so parse them before comparing or summing.
 */
data class HomeMonthPerformanceBean(
    var degreeOfCompletion:String?,//完成度
    var isTarget:String?,//是否实现目标
    var wasteNum:String?,//消耗数
    var wasteTarget:String?,//目标数
)
