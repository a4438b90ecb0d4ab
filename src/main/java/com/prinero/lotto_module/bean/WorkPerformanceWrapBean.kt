/*
 * Groups a nullable list of performance items with a separately held top item.
 */
package com.prinero.lotto_module.bean

data class WorkPerformanceWrapBean (

    var firstShow: Int?,
    var homePerformanceItemList: ArrayList<WorkPerformanceItemBean>?,
    var topPerformance: WorkPerformanceItemBean?

)
