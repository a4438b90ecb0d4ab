/*
 * Wraps one nullable list of date strings, where null and an empty list stay distinct states.
 */
package com.prinero.lotto_module.bean

data class CourseCalendarSchemasBean(
    var pointAppointmentDate: ArrayList<String>?
)
