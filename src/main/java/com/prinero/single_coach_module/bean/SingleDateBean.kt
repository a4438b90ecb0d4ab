package com.prinero.single_coach_module.bean

/**
 * 1v1选择时间
 */
data class SingleDateBean(
    var weekDay: String,  // 周几
    var date: String
)
