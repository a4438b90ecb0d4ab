/*
 * Holds point totals, a lottery flag and text, and two task lists; every field is nullable.
 */
package com.prinero.lotto_module.bean

import java.util.ArrayList

data class MinePointDetailBean(
    var canLottery: Int?,
    var dayTaskList: ArrayList<MinePointTaskBean>?,
    var firstDisplay: Int?,
    var newComerTaskList: ArrayList<MinePointTaskBean>?,
    var surplusIntegral: Int?,
    var totalIntegral: Int?,
    var lotteryText: String?
)
