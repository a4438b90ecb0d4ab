/*
 * Holds one message group's summary: name, type, pending count, sort number, the latest message's
 * id, title and content, and its task items.
 */
package com.prinero.single_coach_module.bean

data class MsgGroupBean(
    var integralTaskItem: ArrayList<IntegralTaskItem>,
    var msgGroupName: String,
    var msgGroupType: Int,
    var pendingNum: Int,
    var sortNum: Int,
    var theLastId: String,
    var theLastMsgContent: String,
    var theLastMsgTitle: String
)
