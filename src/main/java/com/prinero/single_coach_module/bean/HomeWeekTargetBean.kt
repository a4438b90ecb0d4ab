/*
 * Weekly target summary with completed count, completion rate and task count for one date.
 */
package com.prinero.single_coach_module.bean

data class HomeWeekTargetBean(
        var completedNum: String?, //已完成数
        var degreeOfCompletion: String?, //完成率
        var sumP2mNum: String?, //任务数

        var weekDate: String?//日期

)
