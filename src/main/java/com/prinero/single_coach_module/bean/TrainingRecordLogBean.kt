/*
 * Holds one training log entry: its appointment id, image strings, text, openToMember value and
 * time.
 */
package com.prinero.single_coach_module.bean

data class TrainingRecordLogBean(
    var appointId: String?,
    var logImgs: ArrayList<String>?,
    var logTxt: String?,
    var openToMember: Int,
    var logTime: String?
)
