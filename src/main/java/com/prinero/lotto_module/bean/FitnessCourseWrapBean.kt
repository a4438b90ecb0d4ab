/*
 * Holds one page of FitnessCourseBean records with nullable paging counts and a total.
 */
package com.prinero.lotto_module.bean

import java.util.ArrayList

data class FitnessCourseWrapBean(
    var pageNum: Int?,
    var pageSize: Int?,
    var pages: Int?,
    var records: ArrayList<FitnessCourseBean>?,
    var total: Int?
) {

}
