/*
 * Describes one entry of StudentCaseDetailBean's caseTcVos list, with all fields nullable,
 * including type.
 */
package com.prinero.single_coach_module.bean

data class StudentCasePOS(
    var fitnessImg: String?,
    var jbqxq: String?,
    var jrl: String?,
    var tbq: String?,
    var type: Int?,
    var tzl: String?,
    var weight: String?,
    var ytb: String?
)
