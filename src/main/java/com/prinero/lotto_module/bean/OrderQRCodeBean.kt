/*
 * Holds the nullable fields of a scanned order QR code.
 */
package com.prinero.lotto_module.bean

data class OrderQRCodeBean(
    val coachId: String?,
    val code: String?,
    val orderId: String?,
    val scanUserId: String?,
    val type: String?
)
