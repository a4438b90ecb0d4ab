/*
 * An event carrying one mutable status code; the companion sets FINISH_TARGET_STATUS to 0.
 */
package com.prinero.single_coach_module.event

/**
 * 刷新消息列表
 */
class RefreshAssistantMsgListEvent(
    var status:Int
) {
    companion object {
       val FINISH_TARGET_STATUS = 0
    }
}
