/*
 * Selectable menu entry; its inherited selector flag is left out of data-class equals and copy.
 */
package com.prinero.lotto_module.ui.main.action.bean

data class MenuBean1(
    var name: String,
    val id: Int,
    var libType:Int,
    var childSize: Int? = 0
) : BaseSelectorBean()
