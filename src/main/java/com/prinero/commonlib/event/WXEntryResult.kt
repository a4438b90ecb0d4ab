/*
 * Pairs a response code, compared against the companion's -2, -1 and 0, with a code string.
 */
package com.prinero.commonlib.event

data class WXEntryResult(
    var respCode: Int,
    var wechatCode: String
) {
    companion object {
        const val ERRCODE_CANCEL = -2
        const val ERRCODE_FAIL = -1
        const val ERRCODE_SUCCESS = 0
    }
}
