/*
 * Carries a member's id, name and phone, each nullable and mutable.
 */
package com.prinero.lotto_module.ui.main.appointment.deal.bean

data class SearchMemberBean (var memberId:String?,
                            var memberName:String?,
                            var memberPhone:String?)
