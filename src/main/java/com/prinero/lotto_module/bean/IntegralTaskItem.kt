package com.prinero.lotto_module.bean

/**
 * 积分页 -> 积分任务item 数据源
 */
data class IntegralTaskItem(
    var btnText: String?,
    var content: String?,
    var forwardType: Int?,
    var forwardUrlCode: String?,
    var msgTaskId: String?,
    var targetData: String?,
    var type: Int?,
    var typeText: String?
)
