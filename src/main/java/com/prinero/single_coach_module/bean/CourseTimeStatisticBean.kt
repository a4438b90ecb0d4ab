package com.prinero.single_coach_module.bean

/**
 * 课时统计：会员已上、剩余、总课时
 */
data class CourseTimeStatisticBean(
    var memberName: String? = null,
    // 已上课时
    var periodAlreadyFinish: Int? = null,
    // 剩余课时
    var surplusNums: Int? = null,
    // 总课时
    var totalAttendNum: Int? = null
)
