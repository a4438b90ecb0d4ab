/*
 * Wraps one page of CourseRightsBean records with its page number and size.
 */
package com.prinero.single_coach_module.bean

import java.util.ArrayList

data class CourseRightWrapBean(
    var pageNum: Int?,
    var pageSize: Int?,
    var records: ArrayList<CourseRightsBean>?
)
