/*
 * Holds one calendar day's values; the appointment and selection flags are nullable Booleans, not
 * plain ones.
 */
package com.prinero.lotto_module.bean

data class WorkCalendarBean(
        var weekDay: String?,
        var dateString: String?,
        var dateSource: String?,
        // 是否有预约
        var hasAppointment: Boolean?,
        var time: Long?,
        var selected : Boolean?
)
