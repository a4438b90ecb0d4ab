/*
 * Holds eight nullable, mutable fields; the data class supplies equality, hashing, copy and
 * toString.
 */
package com.prinero.single_coach_module.bean

data class IntegralTaskItem(
    var btnText: String?,
    var content: String?,
    var forwardType: Int?,
    var forwardUrlCode: String?,
    var msgTaskId: String?,
    var targetData: String?,
    var type: Int?,
    var typeText: String?
)
