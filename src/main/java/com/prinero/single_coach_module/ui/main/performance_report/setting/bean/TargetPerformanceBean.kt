/*
 * Holds a target by id and month. Every value, isGuide included, is a nullable string.
 */
package com.prinero.single_coach_module.ui.main.performance_report.setting.bean

data class TargetPerformanceBean(
    var id: String?,
    var performanceMonth: String?,
    var isGuide: String?
)
