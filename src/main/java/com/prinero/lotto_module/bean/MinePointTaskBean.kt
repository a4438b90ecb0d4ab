/*
 * Carries one point task's display data as nullable fields, including separate texts and picture
 * URLs for the finished and unfinished states.
 */
package com.prinero.lotto_module.bean

data class MinePointTaskBean(
    var dispCodeUrl: String?,
    var finishPicUrl: String?,
    var finishText: String?,
    var finished: Int?,
    var id: String?,
    var integralTaskCode: String?,
    var integralTaskText: String?,
    var itemContent: String?,
    var itemName: String?,
    var taskPicUrl: String?,
    var unfinishPicUrl: String?,
    var unfinishText: String?,
    var forwardType: Int?
)
