package com.prinero.pos.bean

/**
 * One row of the POS pay record list, read from "records" of the order list.
 */
class PayRecordBean {
    var timeTitle: String? = null
    var paySuccessTime: String? = null
    var payAmt: String? = null
}
