package com.prinero.lotto_module.bean

import java.util.ArrayList

/**
 *
 * 课程预约页面的信息
 */
data class AppointmentPageInfoBean(
    var appointId: String?,
    var courseRightList: ArrayList<AppointmentCourseBean>?,
    var hasCourseStatus: Int?,
    var headPath: String?,
    var memberId: String?,
    var name: String?,
    // 开始时间
    var startDate: String?
)
