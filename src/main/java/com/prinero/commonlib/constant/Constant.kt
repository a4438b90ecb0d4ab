package com.prinero.commonlib.constant

object Constant {
    /**
     * WeChat open-platform app id, used for WXAPIFactory.createWXAPI.
     */
    const val WECHAT_API_KEY = "YOUR_WECHAT_APP_ID"
}
