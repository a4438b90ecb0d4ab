/*
 * Wraps a single nullable message string, msg, and nothing else.
 */
package com.prinero.single_coach_module.bean

data class CoachHomeEmptyBean(
    var msg: String?,
)
