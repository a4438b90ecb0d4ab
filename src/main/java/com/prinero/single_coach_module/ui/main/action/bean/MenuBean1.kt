/*
 * A menu entry whose data-class equals and copy ignore the inherited selector flag.
 */
package com.prinero.single_coach_module.ui.main.action.bean

data class MenuBean1(
    var name: String,
    val id: Int,
    var libType: Int,
    var childSize: Int? =0
) : BaseSelectorBean()
