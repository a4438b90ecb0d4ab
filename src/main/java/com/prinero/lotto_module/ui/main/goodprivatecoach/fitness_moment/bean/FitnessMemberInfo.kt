/*
 * Holds one member's identity and contact fields, each of them mutable and nullable.
 */
package com.prinero.lotto_module.ui.main.goodprivatecoach.fitness_moment.bean

data class FitnessMemberInfo(
    var enterId: String?,
    var idcard: String?,
    var memberId: String?,
    var name: String?,
    var phone: String?,
    var status: Int?
)
