/*
 * Plain holder for one assistant task item; all eight fields are nullable and mutable.
 */
package com.prinero.lotto_module.bean

data class AssistantBean(
        var btnText: String?,
        var content: String?,
        var forwardType: Int?,
        var forwardUrlCode: String?,
        var msgTaskId: String?,
        var targetData: String?,
        var type: Int?,
        var typeText: String?
)
