package com.prinero.pos.net.requestbody

/**
 * Records that a member's report was shared: shareFromId is the member, shareType the way it was
 * shared.
 */
class ShareRecordRequestBody {
    var shareFromId: String? = null
    var shareType: Int = 0
    /**
     * Not sent while null; HttpManager sets 1 in the workspace version.
     */
    var memberType: Int? = null
}
