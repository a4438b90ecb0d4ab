package com.prinero.single_coach_module.bean

/**
 * 预约课程
 */
data class SingleAppointCourseBean(
    val p2mParentId: String,
    val p2mToBCappVOS: List<SingleP2mToBCappVOSBean>,
    val sysTime: Long,
    val periodAlreadyFinish: Int,
    val periodAlreadyP2m: Int,
    val sign: Int,
)
