/*
 * Mutable record for one template, holding its action groups, difficulty, sort label and title.
 */
package com.prinero.lotto_module.ui.main.prepare.course.bean

/**
 * Equality and hashCode include isSelected, so toggling selection changes both.
 */
data class CustomerTemplateItemBean(
    var actGroupList: ArrayList<CourseActionParentBean>?,
    var difficulty: Int?,
    var difficultyTxt: String?,
    var id: Int?,
    var simpleActStr: String?,
    var tempSortLabelId: Int?,
    var tempSortName: String?,
    var tempTitle: String?,
    var isSelected: Boolean?,
)
