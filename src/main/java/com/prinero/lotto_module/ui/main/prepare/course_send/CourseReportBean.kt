package com.prinero.lotto_module.ui.main.prepare.course_send

import com.prinero.lotto_module.ui.main.prepare.course.bean.CourseActionDetailItemBean

/**
 * 发送报告的数据类型
 */
data class CourseReportBean(
        //课程排期预约ID
        var appointId: String?,
        //教练员工ID
        var coachStaffId: String?,
        //课程，结束时间
        var endTime: String?,
        //性别
        var gender: Int?,
        //头像
        var headPath: String?,
        var logImgs: ArrayList<String>?,
        var logTime: String?,
        var logTxt: String?,
        //商家名称, merchantName
        var merchantName: String?,
        //名称
        var name: String?,
        //是否发送给用户
        var sendCourseReport: Int?,
        //店铺名称, shopName
        var shopName: String?,
        //课程，排课日期
        var startDate: String?,
        //课程，开始时间
        var startTime: String?,
        var status: Int?,
        var temp: CourseActionDetailItemBean?,
        //是否是“认证教练”
        var verificationStatus: Int?
)
