/*
 * Summarises one message group: its name, type, pending count, sort number, latest message and
 * task items, with no nullable field.
 */
package com.prinero.lotto_module.bean

import java.util.ArrayList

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
