/*
 * Mutable data holder pairing a name and an integer id with selected and enabled flags.
 */
package com.prinero.lotto_module.ui.main.appointment.bottom_sheet.bean

data class CourseOperationBean(
    var name: String,
    var id: Int,
    var selected: Boolean,
    var enable: Boolean
)
