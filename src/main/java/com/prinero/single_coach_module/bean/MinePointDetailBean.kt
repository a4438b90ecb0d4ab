/*
 * Holds a points summary: nullable Int counts and flags, a lottery text, and two MinePointTaskBean
 * lists, one for day tasks and one for newcomer tasks.
 */
package com.prinero.single_coach_module.bean

import java.util.ArrayList

/**
 * Every property is a nullable var, so any of them may be null and readers must null-check.
 */
data class MinePointDetailBean(var canLottery: Int?,
                               var dayTaskList: ArrayList<MinePointTaskBean>?,
                               var firstDisplay: Int?,
                               var newComerTaskList: ArrayList<MinePointTaskBean>?,
                               var surplusIntegral: Int?,
                               var totalIntegral: Int?,
                               var lotteryText: String?)
