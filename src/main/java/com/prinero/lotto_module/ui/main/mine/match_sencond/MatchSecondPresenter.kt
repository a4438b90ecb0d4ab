/*
 * Turns two server calls into view callbacks. A GET returns a JSON array, which Gson parses into
 * MatchSecondBean items and hands to view.getMatchData. A POST sends an areaId and reports
 * view.outMatchSuccess. Both observers receive the view's lifecycle, and every failure message
 * goes to view.showMessage, with a null message shown as an empty string.
 */
package com.prinero.lotto_module.ui.main.mine.match_sencond

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.prinero.commonlib.net.httpmanager.response.ResultJSONArrayObserver
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.lotto_module.bean.MatchSecondBean
import com.prinero.lotto_module.net.httpmanager.HttpManager
import org.json.JSONArray
import org.json.JSONObject

class MatchSecondPresenter(var view: MatchSecondContractView.View) {

    fun loadMatchSecondData() {

        HttpManager.getHasHeaderNoParam(HttpManager.URL_GETMYGAMEINFO, object : ResultJSONArrayObserver(view.getMLifecycle()) {
            override fun onSuccess(result: JSONArray) {
                // The TypeToken keeps the ArrayList<MatchSecondBean> element type, which a plain
                // class-based fromJson would lose to erasure.
                val list = Gson().fromJson<ArrayList<MatchSecondBean>>(result.toString(), object : TypeToken<ArrayList<MatchSecondBean>>() {}.type)
                view.getMatchData(list)
            }

            override fun onFail(msg: String?) {
                view.showMessage(msg ?: "")
            }

        })
    }

    fun outMatch(areaId: String) {
        HttpManager.postHashHeaderHasBodyParam(HttpManager.URL_WITHDRAW, mapOf<String, String>("areaId" to areaId), object : ResultJSONObjectObserver(view.getMLifecycle()) {
            override fun onSuccess(result: JSONObject) {
                view.outMatchSuccess()
            }

            override fun onFail(msg: String?) {
                view.showMessage(msg ?: "")
            }

        })
    }
}
