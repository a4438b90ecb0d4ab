/*
 * Holds a member's appointed course list with two nullable monthly counts.
 */
package com.prinero.lotto_module.bean

data class MemberCourseInfoWrapBean(
    var appointList: ArrayList<SingleCourseInfoBean>?,
    var monthAppointNum: Int?,
    var monthAttendCourseNum: Int?
)
