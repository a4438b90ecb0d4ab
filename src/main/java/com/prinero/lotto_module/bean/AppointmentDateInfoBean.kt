/*
 * Holds one day's appointment data: time slots split into morning, afternoon and evening lists,
 * the booking member's details, course hours and status flags kept as nullable integers.
 */
package com.prinero.lotto_module.bean

import java.util.ArrayList

/**
 * Every property is a nullable var, so callers must null-check each one; equality compares all
 * twelve, including list contents.
 */
data class AppointmentDateInfoBean(
    // 下午区域的课程
    var afternoon: ArrayList<AppointmentClockBean>?,
    var appointId: String?,
    // 可预约课程数量
    var courseNumSurplus: Int?,
    // 晚上区域的课程
    var evening: ArrayList<AppointmentClockBean>?,
    // 上午区域的课时
    var forenoon: ArrayList<AppointmentClockBean>?,
    // 代约会员头像
    var headPath: String?,
    var memberId: String?,
    // 代约会员名称
    var name: String?,
    // 预约日期
    var startDate: String?,
    var courseInfoVoList: ArrayList<CourseHourInformationBean>?,
    // 自动下课
    var autoOverClass: Int?,
    // 是否排过课
    var hasCourseStatus: Int?
)
