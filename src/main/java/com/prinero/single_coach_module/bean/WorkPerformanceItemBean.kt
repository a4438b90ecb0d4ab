/*
 * Holds one performance entry as nullable strings: key, tips, title, display value and sort key.
 */
package com.prinero.single_coach_module.bean

data class WorkPerformanceItemBean(
    var dataKey: String?,
    var tips: String?,
    var title: String?,
    var value: String?,
    var sortKey: String?
)
