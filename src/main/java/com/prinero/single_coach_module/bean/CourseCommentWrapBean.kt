/*
 * Carries one page of comment records with paging counts, any of which may be null.
 */
package com.prinero.single_coach_module.bean

data class CourseCommentWrapBean(
    var pageNum: Int?,
    var pageSize: Int?,
    var pages: Int?,
    var records: ArrayList<CourseCommentBean>?,
    var total: Int?
)
