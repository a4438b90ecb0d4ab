/*
 * Groups five read-only nullable strings naming a coach, order, code, scanning user and type.
 */
package com.prinero.single_coach_module.bean

data class OrderQRCodeBean(val coachId: String?,
                           val code: String?,
                           val orderId: String?,
                           val scanUserId: String?,
                           val type: String?) {

}
