package com.prinero.pos.net.requestbody

/**
 * 完美围度: the member's basics plus the five girths (cm) and the posture photo url1.
 */
class PerfectRequestBody {
    var memberId: String? = null
    var age: Int = 0
    var gender: Int = 0
    var height: Int = 0
    var weight: String? = null
    //臀围
    var hipline: Double = 0.0
    //大腿围
    var dtw: Double = 0.0
    //胸围
    var xw: Double = 0.0
    //大臂围
    var dtunw: Double = 0.0
    //腰围
    var waist: Double = 0.0
    var url1: String? = null
    /**
     * Not sent while null; HttpManager sets 1 in the workspace version.
     */
    var memberType: Int? = null
}
