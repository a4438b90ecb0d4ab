/*
 * Holds one named entry with an optional hint and value, a show type and a selection flag.
 */
package com.prinero.single_coach_module.ui.main.plan.training.bean

data class TrainingBaseInfoBean(
    var name: String,
    var hintText: String?,
    var value: String?,
    var showType:Int = 0,
    var selected:Boolean = false
)
