/*
 * Holds one appointed course: titles, class log text and images, expandable action groups,
 * movement stats in a TrainingCourseStatusBean, and start and end times. Only appointId is
 * non-nullable.
 */
package com.prinero.single_coach_module.ui.main.prepare.course.bean

data class TrainingCourseBean(
    var appointId: String,
    var title: String?,
    var style: Int?,
    var phoneImgUrls: ArrayList<String>?,
    var logTxt: String?,
    var logImgs: ArrayList<String>?,
    var logTime: String?,     //上课日志创建时间
    var actGroupList :ArrayList<TrainingCourseActionBean>?,
    var newEndDateTime: String?, //结束时间
    var newStartDateTime: String?, //开始时间
    var openToMember: Int?,
    var movementDataVo:TrainingCourseStatusBean?,
    var endTime:String?,
    var startDate:String?,
    var startTime:String?,
    var status: Int?
)
