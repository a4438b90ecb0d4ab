package com.prinero.single_coach_module.ui.main.action.bean

/**
 * Detail of one library action: its key points and the images of the target muscles.
 */
data class ActionDetailBean(
    val name: String?,
    val actTypeStr: String?,
    val trainPartName: String?,
    val equipmentSortStr: String?,
    val actLevelStr: String?,
    val actionTips: ArrayList<String>?,
    val muscleImgList: ArrayList<String>?
)
