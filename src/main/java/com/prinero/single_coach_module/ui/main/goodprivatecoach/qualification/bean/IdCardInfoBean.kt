/*
 * Identity-card fields, each nullable so any of them may be absent; gender is held as an Int.
 */
package com.prinero.single_coach_module.ui.main.goodprivatecoach.qualification.bean

data class IdCardInfoBean(
    var address: String?,
    var birthday: String?,
    var endDate: String?,
    var gender: Int?,
    var idcard: String?,
    var issue: String?,
    var name: String?,
    var nationality: String?,
    var startDate: String?
)
