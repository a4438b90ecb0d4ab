/*
 * Groups one day's booked courses with that day's date and week name.
 */
package com.prinero.lotto_module.bean

data class AppointCourseRecordsbean(//预约记录
    var appointCourseList:ArrayList<AppointCourseBean>?,
    var day:String?,
    var weekName:String?
)
