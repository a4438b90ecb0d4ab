package com.prinero.lotto_module.ui.main.prepare.course.bean

/**
 * selected starts as false, so an omitted value means unselected.
 */
data class CourseActionLabelBean(
    var id: Int,// id
    var labelClass: Int?,// 1=部位标签 2=动作标签
    var labelName: String?,// 标签名
    var selected: Boolean? = false// 是否选中
)
