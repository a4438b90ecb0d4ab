/*
 * Holds one course appointment's details as mutable, nullable properties, nesting a
 * CourseActionDetailItemBean and a LastCourse beside plain string and integer fields.
 */
package com.prinero.lotto_module.ui.main.prepare.course.bean

/**
 * No property has a default, so every constructor call passes all 28 arguments; surPersonTempCount
 * is a String while personTempCount is an Int.
 */
data class PrepareCourseDetailBean (
        var appointId: String?,
        var coachStaffId: String?,
        var endTime: String?,
        var isPrepare: Int?,
        var logImgs: ArrayList<String>?,
        var logTime: String?,
        var logTxt: String?,
        var personTempCount : Int?,
        var sendCourseReport : Int?,
        var startDate: String?,
        var startTime: String?,
        var status: Int?,
        var verificationStatus: Int?,
        var temp: CourseActionDetailItemBean?,
        var shopName: String?,
        var merchantName: String?,
        var name: String?,
        var gender: Int?,
        var headPath: String?,
        var hasAppraise : Int?,
        var hasOverCourseNum: Int?,
        var lastCourse: LastCourse?,
        var memberGender: Int?,
        var memberHeadPath: String?,
        var memberId: String?,
        var memberName: String?,
        var shopId: String?,
        var surPersonTempCount: String?
)
