/*
 * Describes one task entry of the kind held in MinePointDetailBean's lists: id, code, text and
 * item strings, paired finish and unfinish picture URLs and texts, a finished Int and a
 * forwardType Int.
 */
package com.prinero.single_coach_module.bean

/**
 * All thirteen properties are nullable vars, and the data class bases equality and copy on all of
 * them.
 */
data class MinePointTaskBean(var dispCodeUrl: String?,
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
                             var forwardType:Int?)
