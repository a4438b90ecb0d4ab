/*
 * Immutable record of a member, a course and its timing; no field is nullable, and dates and times
 * stay unparsed strings.
 */
package com.prinero.single_coach_module.bean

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
    val status: Int
)
