/*
 * One filter option with a nullable id, display text and a mutable type.
 */
package com.prinero.single_coach_module.ui.main.action.bean

data class ActionFilterItemBean(val id:String?,val txt:String,var type:Int){
}
