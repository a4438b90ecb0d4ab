/*
 * Holds one record as a data class of fifteen read-only, non-null fields; dates and times stay
 * unparsed strings, and equality and copy() cover every field.
 */
package com.prinero.lotto_module.bean

data class SingleP2mToBCappVOSBean(
    val isPrepare: Int,
    val consumingMinute: Int,
    val endTime: String,
    val fyysj: Int,
    val headPath: String,
    val memberCourseId: String,
    val memberCourseName: String,
    val memberId: String,
    val memberName: String,
    val privateapply2memberId: String,
    val punchStatus: Int,
    val sign: Int,
    val startDate: String,
    val startTime: String,
    val status: Int,
) {

}
