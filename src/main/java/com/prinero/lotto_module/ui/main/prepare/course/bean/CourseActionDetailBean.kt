/*
 * Holds one course action entry: difficulty, title, sort label, selection flag and a nullable list
 * of item groups.
 */
package com.prinero.lotto_module.ui.main.prepare.course.bean

import java.util.ArrayList

data class CourseActionDetailBean(
    var difficulty: Int?,// 难度
    var difficultyTxt: String?,// 难度等级
    var groupDatas: ArrayList<CourseActionDetailItemBean>?,
    var id: Int,
    var sortLabelName: String?,
    var title: String?,
    var selected: Boolean? // 是否选中
)
