/*
 * Carries one page of point records with its paging counts; every field may be null.
 */
package com.prinero.lotto_module.bean

import java.util.ArrayList

data class PointRecordWrapBean(
    var pageNum: Int?,
    var pageSize: Int?,
    var pages: Int?,
    var records: ArrayList<PointRecordBean1>?,
    var total: Int?
) {

}
