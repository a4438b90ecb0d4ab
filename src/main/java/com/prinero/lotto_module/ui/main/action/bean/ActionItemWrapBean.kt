/*
 * Wraps a nullable list of action items as a single value.
 */
package com.prinero.lotto_module.ui.main.action.bean

data class ActionItemWrapBean(val dataList: ArrayList<ActionItemBean>?)
