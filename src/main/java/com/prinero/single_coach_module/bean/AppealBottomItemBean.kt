/*
 * Holds one selectable appeal option: its label, code and selection flag.
 */
package com.prinero.single_coach_module.bean

data class AppealBottomItemBean(
    var desc:String,
    var code:Int,
    var selected:Boolean = false
)
