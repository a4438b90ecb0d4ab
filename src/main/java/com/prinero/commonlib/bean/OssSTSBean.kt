/*
 * Data class of seven nullable strings: key id, secret, token, expiration, error and status.
 */
package com.prinero.commonlib.bean

data class OssSTSBean (

    var AccessKeyId: String?,
    var AccessKeySecret: String?,
    var ErrorCode: String?,
    var ErrorMessage: String?,
    var Expiration: String?,
    var SecurityToken: String?,
    var StatusCode: String?


)
