/*
 * Holds the mutable list of menu entries under dataList.
 */
package com.prinero.single_coach_module.ui.main.action.bean

data class MenuWrapBean1(
    var dataList: ArrayList<MenuBean1>
)
