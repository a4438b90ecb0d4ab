/*
 * Fetches the template list with a header-carrying request that has no parameters. It parses the
 * JSON array with Gson and passes the result to the view, or passes the failure message to
 * showMessage.
 */
package com.prinero.single_coach_module.ui.main.marketingtools.list

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.prinero.commonlib.net.httpmanager.response.ResultJSONArrayObserver
import com.prinero.single_coach_module.net.httpmanager.HttpManager
import com.prinero.single_coach_module.ui.main.marketingtools.model.MarketModelListBean
import org.json.JSONArray

class MarketModelListPresenter(var view: MarketModelListContract.View) {

    fun getList() {
        HttpManager.getHasHeaderNoParam(HttpManager.URL_TEMPLATE_MODEL_LIST,
                object : ResultJSONArrayObserver(view.mLifecycle) {
                    override fun onSuccess(result: JSONArray?) {
                        // A null result ends here: the view gets neither a list nor a message, so
                        // the previous grid stays.
                        result?.run {
                            val list: ArrayList<MarketModelListBean> =
                                    Gson().fromJson(result.toString(),
                                            object : TypeToken<ArrayList<MarketModelListBean>>() {}.type)
                            view.showModelList(list)
                        }
                    }

                    override fun onFail(msg: String?) {
                        view.showMessage(msg)
                    }
                })
    }
}
