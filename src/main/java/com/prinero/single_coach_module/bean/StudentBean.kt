/*
 * Mutable user-profile record; every field is nullable, so missing values simply stay null.
 */
package com.prinero.single_coach_module.bean

data class StudentBean(
    var dynamicNum:Int?,
    var fansNum:Int?,
    var focusType:Int?,
    var gender:Int?,
    var headUrl:String?,
    var identType:Int?,
    var myself:Boolean?,
    var name:String?,
    var userId:String?,
    var userType:Int?
)
