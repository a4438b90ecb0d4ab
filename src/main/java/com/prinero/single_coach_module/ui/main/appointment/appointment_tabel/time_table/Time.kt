package com.prinero.single_coach_module.ui.main.appointment.appointment_tabel.time_table

/**
 * A clock time on the time table: hour of day and minute. The no-argument form is 00:00.
 */
data class Time(var hour: Int = 0, var minute: Int = 0)
