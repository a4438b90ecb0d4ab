package com.prinero.lotto_module.bean

/**
 * 收益详情 -> 头部数据适配
 */
data class IncomeHeadBean(var month: String, var income: String)
