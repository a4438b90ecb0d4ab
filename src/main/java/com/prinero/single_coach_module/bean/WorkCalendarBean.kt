/*
 * Holds one calendar day: weekday and date text, an appointment flag, a Long time and selection
 * state.
 */
package com.prinero.single_coach_module.bean

data class WorkCalendarBean(
    var weekDay: String?,//周几
    var dateString: String?,//日期
    var dateSource: String?,
    var hasAppointment: Boolean?,
    var time: Long?,
    var selected: Boolean?
)
