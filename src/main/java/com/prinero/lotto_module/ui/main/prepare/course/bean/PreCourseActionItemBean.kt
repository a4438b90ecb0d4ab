/*
 * Holds one action item's data in a mutable data class, which gives it generated equals, hashCode,
 * copy and toString.
 */
package com.prinero.lotto_module.ui.main.prepare.course.bean

/**
 * Every property is a nullable var without a default, so callers must pass all twelve, though any
 * may be null.
 */
data class PreCourseActionItemBean(
    var actGroupList: ArrayList<PreCourseActGroupDTO>?,
    var actType: Int?,
    var equipmentSortTxt: String?,
    var hasWeightVal: Int?,
    var id: String?,
    var isLt: Int?,
    var mainTrainPartId: Int?,
    var mainTrainPartName: String?,
    var name: String?,
    var pic: String?,
    var tempId: Int?,
    var trainPartId: Int?
)
