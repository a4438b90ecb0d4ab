/*
 * Holds one member's identity and contact values; every field is nullable and mutable, so readers
 * must null-check them.
 */
package com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.bean

data class FitnessMemberInfo(
    var enterId: String?,
    var idcard: String?,
    var memberId: String?,
    var name: String?,
    var phone: String?,
    var status: Int?
)
