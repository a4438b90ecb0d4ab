package com.prinero.single_coach_module.bean

/**
 * 预约日期下的课时信息
 */
data class CourseHourInformationBean(
    var courseName: String? = null,
    /**
     * courseKind : 0、1 按剩余课时计，2 按当日可约课时计
     */
    var courseKind: Int? = null,
    /**
     * 可约课时，-1 表示无限制
     */
    var mayAppointmentNum: Int? = null,
    // 有效期，"永久" 或 yyyy-MM-dd
    var expireDate: String? = null,
    var selected: Boolean = false
)
