/*
 * Reports a statistic by posting the given clickType with fromDriver 1; the constants are
 * clickType values to pass in.
 */
package com.prinero.lotto_module.util

import androidx.lifecycle.Lifecycle
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.lotto_module.net.httpmanager.HttpManager
import org.json.JSONObject

class PvUvUtils {
	companion object {
		const val MATCH_PAY_SUCCESS = 7
		const val MATCH_POPULARIZE_SHARE = 199
		fun statisticPvUv(clickType: Int, lifeCycle: Lifecycle) {
			val map = hashMapOf<String, Any>(
				"fromDriver" to 1,  // 来源类型
				"clickType" to clickType
			)
			HttpManager.postPvUv(map, object : ResultJSONObjectObserver(lifeCycle) {
				// Both outcomes are ignored, so a failed report has no effect on the caller.
				override fun onSuccess(result: JSONObject?) {
				}

				override fun onFail(msg: String?) {

				}

			})
		}
	}
}
