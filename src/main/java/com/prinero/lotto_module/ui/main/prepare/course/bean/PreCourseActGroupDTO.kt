/*
 * Pairs an Int unit with a String value for both frequency and weight.
 */
package com.prinero.lotto_module.ui.main.prepare.course.bean

/**
 * Only editTextForceIndex has a default, so callers must pass the other four.
 */
data class PreCourseActGroupDTO(
    var frequencyUnit: Int?,
    var frequencyVal: String?,
    var weightUnit: Int?,
    var weightVal: String?,
    //需要强制获得焦点的输入框下标
    var editTextForceIndex:Int? = null,
) {
}
