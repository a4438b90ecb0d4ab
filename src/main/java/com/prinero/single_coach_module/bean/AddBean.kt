/*
 * Carries a single nullable message string.
 */
package com.prinero.single_coach_module.bean

data class AddBean(
    var msg: String?
)
