/*
 * Data class of nullable string settings, nesting an OssSTSBean in ossTokenVO.
 */
package com.prinero.commonlib.bean

data class OssConfigBean (

    var bucket: String?,
    var callbackUrl: String?,
    var endPoint: String?,
    var imgPre: String?,
    var ossTokenVO: OssSTSBean?,
    var regionId: String?,
    var stsUrl: String?,
    var useOSS: String?

)
