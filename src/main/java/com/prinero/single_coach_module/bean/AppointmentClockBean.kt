/*
 * Pairs a time string with an integer sign value.
 */
package com.prinero.single_coach_module.bean

data class AppointmentClockBean(var timing:String?,var sign:Int?){}
