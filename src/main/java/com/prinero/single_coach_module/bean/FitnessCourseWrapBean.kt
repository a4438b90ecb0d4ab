/*
 * Holds one page of FitnessCourseBean records with nullable paging counters.
 */
package com.prinero.single_coach_module.bean

data class FitnessCourseWrapBean(
    var pageNum: Int?,
    var pageSize: Int?,
    var pages: Int?,
    var records: ArrayList<FitnessCourseBean>?,
    var total: Int?
)
