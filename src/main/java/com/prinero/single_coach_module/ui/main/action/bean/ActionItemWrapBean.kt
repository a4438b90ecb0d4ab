/*
 * Wraps a possibly null list of action items under dataList.
 */
package com.prinero.single_coach_module.ui.main.action.bean

data class ActionItemWrapBean(
    val dataList:ArrayList<ActionItemBean>?
)
