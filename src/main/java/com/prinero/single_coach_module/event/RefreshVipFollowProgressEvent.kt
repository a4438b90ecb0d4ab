package com.prinero.single_coach_module.event

/**
 * 刷新单个进度
 * recordType
 */
class RefreshVipFollowProgressEvent(
    var recordType: Int
) {
}
