/*
 * Fire-and-forget: one POST with headers per call, and both the success and the failure callback
 * do nothing.
 */
package com.prinero.pushlib

import androidx.lifecycle.Lifecycle

import com.prinero.commonlib.net.httpmanager.HttpManager
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver

import org.json.JSONObject

/**
 * 清除模块红点：进入页面时告知服务器该模块的推送已读。
 */
object ClearRedPointUtil {

    /**
     * moduleCode 为红点所属模块，如 my_order、ydyd_order；结果不回传给调用方
     */
    fun clearReadPoint(moduleCode: String, lifecycle: Lifecycle) {
        // The request carries just one parameter, moduleCode, taken as given without checks.
        val params = mapOf("moduleCode" to moduleCode)
        HttpManager.postHasHeaderHasParam(HttpManager.CLEAR_RED_POINT_URL, params,
            object : ResultJSONObjectObserver(lifecycle) {
                override fun onSuccess(result: JSONObject) {
                }

                override fun onFail(msg: String) {
                }
            })
    }
}
