/*
 * Groups one day's appointed courses with that day's week name.
 */
package com.prinero.single_coach_module.bean

data class AppointCourseRecordsbean(
    var appointCourseList:ArrayList<AppointCourseBean>?,
    var day:String?,
    var weekName:String?
)
