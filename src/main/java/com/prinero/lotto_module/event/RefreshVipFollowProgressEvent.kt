package com.prinero.lotto_module.event

/**
 * 刷新单个进度
 * recordType
 */
class RefreshVipFollowProgressEvent(
    var recordType: Int
) {
}
