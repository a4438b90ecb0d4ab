package com.prinero.lotto_module.bean

/**
 * 可预约的时间点；sign 为 0 可选，1 不可选，2 已选中
 */
data class AppointmentClockBean(var timing: String? = null, var sign: Int = 0)
