/*
 * A titled filter group holding its items, with expand defaulting to false.
 */
package com.prinero.single_coach_module.ui.main.action.bean

data class ActionWrapFilterBean(
    val title :  String ,
    var list: ArrayList<ActionFilterItemBean>,
    var expand: Boolean = false,
    val groupId: Int
)
