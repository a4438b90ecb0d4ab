/*
 * Pairs a user id with a focus type code; both may be null.
 */
package com.prinero.lotto_module.bean

data class AttentionTypeBean(
        var focusType: Int?,
        var userId: String?
)
