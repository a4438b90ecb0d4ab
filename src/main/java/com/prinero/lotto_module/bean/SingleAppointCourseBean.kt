/*
 * Bundles a course's appointment entries, the system time, finished and booked period counts, and
 * a sign-in flag.
 */
package com.prinero.lotto_module.bean

data class SingleAppointCourseBean(
        val p2mParentId: String,
        val p2mToBCappVOS: List<SingleP2mToBCappVOSBean>,
        val sysTime: Long,  //系统时间（毫秒时间戳)
        val periodAlreadyFinish: Int, //已上完的节数
        val periodAlreadyP2m: Int,          //一对多已经预约的节数
        val sign: Int    //是否签到(0.未签到，1.已签到)
)
