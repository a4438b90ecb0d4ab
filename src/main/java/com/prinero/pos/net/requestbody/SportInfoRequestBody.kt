package com.prinero.pos.net.requestbody

/**
 * Old sport test results. A field stays null when nothing valid was entered.
 */
class SportInfoRequestBody {
    var jf: Int? = null
    var pbwtZl: Double? = null
    var pbwtCount: Int? = null
    var djbyzl: Int? = null
    var jbcsdz: Double? = null
    var zwtqq: Double? = null
}
