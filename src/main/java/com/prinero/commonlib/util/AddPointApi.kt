/*
 * Reports a point-awarding event to the server. Callers pass one of the code constants below, and
 * addPoint sends it as the "integralCode" parameter on a request with headers that is tied to the
 * given lifecycle.
 */
package com.prinero.commonlib.util

import androidx.lifecycle.Lifecycle

import com.prinero.commonlib.net.httpmanager.HttpManager
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver

import org.json.JSONObject

object AddPointApi {
    /**上报工作碎片*/
    const val REPORT_WORK_LIST = "REPORT_WORK_LIST"

    /**转发分享动态*/
    const val FORWARD_SHARE_DYNAMIC = "FORWARD_SHARE_DYNAMIC"

    /**分享课程*/
    const val SHARE_COURSE = "SHARE_COURSE"

    /**分享营养检测结果*/
    const val SHARE_NUTRIENT_TEST_RESULT = "SHARE_NUTRIENT_TEST_RESULT"

    /**分享热量计算结果*/
    const val SHARE_HEAT_CALCULATION_RESULT = "SHARE_HEAT_CALCULATION_RESULT"

    /**分享报告长图*/
    const val SHARE_REPORT_PIC = "SHARE_REPORT_PIC"

    /**分享报告链接*/
    const val SHARE_REPORT_LINK = "SHARE_REPORT_LINK"


    fun addPoint(fromCode:String,lifecycle: Lifecycle) {
        val aviewModelMap = mapOf<String,String>(
            "integralCode" to fromCode
        )
        // Both callbacks are empty, so neither success nor failure reaches the caller. The
        // lifecycle is handed to the observer.
        HttpManager.getHasHeaderHasParam(HttpManager.URL_SHARE_ADD_POINT,aviewModelMap ,object: ResultJSONObjectObserver(lifecycle){
            override fun onSuccess(result: JSONObject) {
                
            }
    
            override fun onFail(msg: String) {
                
            }
        })
    
    }

}
