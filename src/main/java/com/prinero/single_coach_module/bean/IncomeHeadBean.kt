/*
 * Non-null pair of a month label and its income, both kept as strings.
 */
package com.prinero.single_coach_module.bean

data class IncomeHeadBean(
        var month: String,//月
        var income: String//收入
)
