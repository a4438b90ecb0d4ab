/*
 * Holds a course's workout summary as nullable fields, nested under
 * TrainingCourseBean.movementDataVo.
 */
package com.prinero.lotto_module.ui.main.prepare.course.bean

/**
 * Time fields are Int, while heart rate and kcal are String.
 */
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
