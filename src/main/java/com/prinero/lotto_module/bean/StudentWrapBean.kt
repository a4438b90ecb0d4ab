/*
 * Wraps one page of StudentBean records with its paging counts; every field may be null.
 */
package com.prinero.lotto_module.bean

data class StudentWrapBean(
    var pageNum: Int?,
    var pageSize: Int?,
    var pages: Int?,
    var records: ArrayList<StudentBean>?,
    var total: Int?
) {
}
