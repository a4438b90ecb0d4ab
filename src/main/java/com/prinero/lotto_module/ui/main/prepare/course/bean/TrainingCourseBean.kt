/*
 * Holds one training course record as a mutable data class, nesting action-group beans and a
 * status summary.
 */
package com.prinero.lotto_module.ui.main.prepare.course.bean

import java.util.ArrayList

/**
 * Only appointId is non-null; the other properties, and the elements of actGroupList, may be null.
 */
data class TrainingCourseBean(
    var appointId: String,
    var title: String?,
    var style: Int?,
    var phoneImgUrls:  ArrayList<String>?,
    var logTxt: String?,
    var logImgs: ArrayList<String>?,
    var logTime: String?,
    var actGroupList: ArrayList<TrainingCourseActionBean?>?,
    var newEndDateTime: String?,
    var newStartDateTime: String?,
    var openToMember: Int?,
    var movementDataVo: TrainingCourseStatusBean?,
    var endTime: String?,
    var startDate: String?,
    var startTime: String?,
    var status: Int?,

)
