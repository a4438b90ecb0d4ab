/*
 * Holds an appointment id plus three nullable Ints, with isPrepare and sendCourseReport typed as
 * Int rather than Boolean.
 */
package com.prinero.lotto_module.ui.main.prepare.course.bean

data class LastCourse(
    var appointId: String?,
    var lastCourseBeforeDays: Int?,
    var isPrepare: Int?,
    var sendCourseReport:Int?,
)
