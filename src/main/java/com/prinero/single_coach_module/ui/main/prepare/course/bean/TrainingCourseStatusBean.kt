package com.prinero.single_coach_module.ui.main.prepare.course.bean

/**
 * 课程状态
* */
data class TrainingCourseStatusBean(
    var applyCourseId: String?,
    var avgHeartRate: String?,
    var consumeKcal: String?,
    var maximumTime: Int?,
    var mildFatBurnTime: Int?,
    var motionDuration: Int?,
    var severeFatBurnTime: Int?,
    var summaryDesc: String?,
    var warmupTime: Int?
)
