/*
 * Monthly performance summary with completion rate, target-met flag, waste count and task, all
 * nullable strings.
 */
package com.prinero.single_coach_module.bean

data class HomeMonthPerformanceBean(
        var degreeOfCompletion:String? ,//完成率
        var isTarget:String? ,//本月是否达标
        var wasteNum:String? ,//本月废单
        var wasteTarget:String?//任务
)
