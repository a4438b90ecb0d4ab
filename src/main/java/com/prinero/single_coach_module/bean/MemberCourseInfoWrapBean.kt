/*
 * Groups a nullable list of SingleCourseInfoBean with two nullable monthly counts.
 */
package com.prinero.single_coach_module.bean

import java.util.ArrayList

data class MemberCourseInfoWrapBean(
    var appointList: ArrayList<SingleCourseInfoBean>?,
    var monthAppointNum: Int?,
    var monthAttendCourseNum: Int?
)
