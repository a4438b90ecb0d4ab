/*
 * Fetches the user's match entries and sends withdrawal requests through HttpManager, reporting
 * results to a MatchSecondContractView.View. Each request's observer is bound to the view's
 * mLifecycle. Failures from either call go to showMessage, with an empty string when no message
 * arrives.
 */
package com.prinero.client_custom.newui.second_season

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.prinero.commonlib.net.httpmanager.response.ResultJSONArrayObserver
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.single_coach_module.bean.MatchSecondBean
import com.prinero.single_coach_module.net.httpmanager.HttpManager

import org.json.JSONArray
import org.json.JSONObject

class MatchSecondPresenter(var view: MatchSecondContractView.View) {
    fun loadMatchSecondData() {
        HttpManager.getHasHeaderNoParam(
            HttpManager.URL_GETMYGAMEINFO,
            object : ResultJSONArrayObserver(view.mLifecycle) {
                override fun onSuccess(result: JSONArray?) {
                    // The JSON array is turned back into text and parsed by Gson. The anonymous
                    // TypeToken subclass keeps the generic ArrayList<MatchSecondBean> type, which
                    // erasure would otherwise lose.
                    val list: ArrayList<MatchSecondBean> =
                        Gson().fromJson(
                            result.toString(),
                            object : TypeToken<ArrayList<MatchSecondBean>>() {}.type
                        )
                    view.getMatchData(list)
                }

                override fun onFail(msg: String?) {
                    view.showMessage(msg ?: "")
                }

            }
        )

    }

    fun outMatch(areaId: String) {
        HttpManager.postHashHeaderHasBodyParam(HttpManager.URL_WITHDRAW,
            mapOf("areaId" to areaId),
            object : ResultJSONObjectObserver(view.mLifecycle) {
                // The response body is ignored. Only success is reported, and the view decides
                // what to refresh.
                override fun onSuccess(result: JSONObject?) {
                    view.outMatchSuccess()
                }

                override fun onFail(msg: String?) {
                    view.showMessage(msg ?: "")
                }
            })
    }
}
