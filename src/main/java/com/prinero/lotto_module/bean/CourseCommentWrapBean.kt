/*
 * Holds one page of comment records alongside its paging counters, every one of them nullable.
 */
package com.prinero.lotto_module.bean

data class CourseCommentWrapBean(var pageNum: Int?,
    var pageSize: Int?,
    var pages: Int?,
    var records: ArrayList<CourseCommentBean>?,
    var total: Int?)
