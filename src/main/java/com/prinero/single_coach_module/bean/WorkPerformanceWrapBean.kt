/*
 * Groups performance entries into a list plus one top entry, with an integer firstShow value.
 */
package com.prinero.single_coach_module.bean

data class WorkPerformanceWrapBean(
    var firstShow: Int?,
    var homePerformanceItemList: ArrayList<WorkPerformanceItemBean>?,
    var topPerformance: WorkPerformanceItemBean?
)
