/*
 * A titled group of filter options, with a mutable expand flag that defaults to false.
 */
package com.prinero.lotto_module.ui.main.action.bean

data class ActionWrapFilterBean(val title: String, var list: ArrayList<ActionFilterItemBean>,var expand:Boolean=false,val  groupId:Int){
}
