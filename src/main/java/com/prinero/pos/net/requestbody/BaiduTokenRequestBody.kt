package com.prinero.pos.net.requestbody

/**
 * Body of the Baidu body-analysis token refresh; the server answers with a new accessToken.
 */
class BaiduTokenRequestBody {
    var accessToken: String? = null
}
