/*
 * Holds one group of a course action detail, pairing formal action groups with preparation
 * actions, plus difficulty and temporary sort fields.
 */
package com.prinero.lotto_module.ui.main.prepare.course.bean

import java.util.ArrayList

data class CourseActionDetailItemBean(
    var actGroupList: ArrayList<CourseActionParentBean>?,// 正式动作
    var actionLibList: ArrayList<PreCourseActionItemBean>?,// 准备动作
    var difficulty: Int?,// 难度
    var difficultyTxt: String?,// 难度等级
    var id: Int,// id
    var simpleActStr: String?,// 简单动作字符串
    var tempSortLabelId: Int?,
    var tempSortName: String?,
    var tempTitle: String?
)
