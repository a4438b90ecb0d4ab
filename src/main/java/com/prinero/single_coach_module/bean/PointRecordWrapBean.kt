/*
 * Holds one page of point records plus its paging counters.
 */
package com.prinero.single_coach_module.bean

data class PointRecordWrapBean(
        var pageNum: Int?,
        var pageSize: Int?,
        var pages: Int?,
        var records: ArrayList<PointRecordBean1>?,
        var total: Int?
)
