/*
 * Groups a log's nullable fields with a non-null integer openToMember.
 */
package com.prinero.lotto_module.bean

data class TrainingRecordLogBean(
    var appointId: String?,

    var logImgs: ArrayList<String>?,

    var logTxt: String?,

    var openToMember: Int,

    var logTime: String?
)
