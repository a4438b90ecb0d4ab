/*
 * Posts one page-view or click statistic per call, made of fromDriver 1 and the given clickType,
 * with the request bound to the lifecycle.
 */
package com.prinero.single_coach_module.util

import androidx.lifecycle.Lifecycle

import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.single_coach_module.net.httpmanager.HttpManager

import org.json.JSONObject

class PvUvUtils {
    companion object {
        const val MATCH_POPULARIZE_SHARE = 199//好私教推广分享
        const val MATCH_PAY_SUCCESS = 7//好私教签约付款成功

        /**
         * Both callbacks are empty, so success and failure are silent to the caller.
         */
        fun statisticPvUv(clickType: Int, lifeCycle: Lifecycle) {
            val map = mutableMapOf<String, Any?>()
            map["fromDriver"] = 1
            map["clickType"] = clickType
            HttpManager.postPvUv(map, object : ResultJSONObjectObserver(lifeCycle) {
                override fun onSuccess(result: JSONObject?) {
                }
                override fun onFail(msg: String?) {
                }
            })
        }
    }
}
