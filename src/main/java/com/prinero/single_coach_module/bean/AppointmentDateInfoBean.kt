/*
 * Groups one member's appointment data for a date: forenoon, afternoon and evening slot lists,
 * remaining course count and course hour entries.
 */
package com.prinero.single_coach_module.bean

import java.util.ArrayList

/**
 * Every field is nullable, so readers must handle a missing slot list, count or status.
 */
data class AppointmentDateInfoBean(
        var afternoon: ArrayList<AppointmentClockBean>?,
        var appointId: String?,
        var courseNumSurplus: Int?,
        var evening: ArrayList<AppointmentClockBean>?,
        var forenoon: ArrayList<AppointmentClockBean>?,
        //会员头像
        var headPath: String?,
        var memberId: String?,
        var name: String?,
        var startDate: String?,

        var courseInfoVoList: ArrayList<CourseHourInformationBean>?,
        var autoOverClass: Int?,
        var hasCourseStatus: Int?//0不可预约,1可预约
) {

}
