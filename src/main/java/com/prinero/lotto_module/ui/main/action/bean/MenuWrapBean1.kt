/*
 * Wraps a list of MenuBean1 entries; the list reference itself can be replaced.
 */
package com.prinero.lotto_module.ui.main.action.bean

data class MenuWrapBean1(var dataList:ArrayList<MenuBean1>)
