/*
 * Wraps the moment message list; the list itself may be null.
 */
package com.prinero.single_coach_module.ui.main.message.moment_message.bean

data class MomentMessageWrapBean(var dataList: ArrayList<MomentMessageBean>?)
