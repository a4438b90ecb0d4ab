/*
 * Holds three nullable strings. isGuide is text here, not a Boolean.
 */
package com.prinero.single_coach_module.ui.main.performance_report.setting.bean

data class TargetCourseMonthWrapBean(
    //废课目标 月份
    var wasteClassMonth: String?,
    //废课钱数
    var wasteClassMonthMoney: String?,
    var isGuide: String?
)
