package com.prinero.single_coach_module.ui.main.appointment.appointment_tabel.time_table

/**
 * One row label of the time table's left column: title is the 1-based row number, subTitle the
 * clock label shown on the row ("09:00"), subTitle2 the label of the following half hour.
 */
data class TableLeftSideItem(var title: String, var subTitle: String, var subTitle2: String)
