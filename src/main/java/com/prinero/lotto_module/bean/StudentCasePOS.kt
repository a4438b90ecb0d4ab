/*
 * Seven nullable String fields and one nullable Int type, all mutable; generated equality compares
 * all eight.
 */
package com.prinero.lotto_module.bean

data class StudentCasePOS(
    var fitnessImg: String?,
    var jbqxq: String?,
    var jrl: String?,
    var tbq: String?,
    var type: Int?,
    var tzl: String?,
    var weight:String?,
    var ytb: String?
) {
}
