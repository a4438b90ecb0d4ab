/*
 * Carries a member's id, name and phone as nullable strings.
 */
package com.prinero.single_coach_module.ui.main.appointment.deal.bean

data class SearchMemberBean(
    var memberId: String?,
    var memberName: String?,
    var memberPhone: String?
)
