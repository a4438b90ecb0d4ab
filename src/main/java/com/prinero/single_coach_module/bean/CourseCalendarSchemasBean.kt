/*
 * Wraps one nullable string list, so callers must check for null before iterating.
 */
package com.prinero.single_coach_module.bean

data class CourseCalendarSchemasBean(var pointAppointmentDate: ArrayList<String>?)
