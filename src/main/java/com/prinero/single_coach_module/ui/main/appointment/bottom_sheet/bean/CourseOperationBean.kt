package com.prinero.single_coach_module.ui.main.appointment.bottom_sheet.bean

/**
 * 操作弹出框的内部数据
 */
data class CourseOperationBean (
    var name : String,      //操作名称
    var id : Int,           //操作id
    var selected : Boolean, //是否被选中
    var enable : Boolean)
