/*
 * Wraps a payment status code: success 0, fail -1, cancel -2.
 */
package com.prinero.commonlib.pay

data class PayResult(var payRespStatus: Int) {

    companion object {
        const val ERRCODE_CANCEL = -2
        const val ERRCODE_FAIL = -1
        const val ERRCODE_SUCCESS = 0
    }
}
