/*
 * Loads the template list for the view. getList sends a request to URL_TEMPLATE_MODEL_LIST and
 * passes the view's lifecycle to the result observer. A non-null JSON array is parsed with Gson
 * into beans and sent to showModelList. Failures become a message.
 */
package com.prinero.lotto_module.ui.main.marketingtools.list

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.prinero.commonlib.net.httpmanager.response.ResultJSONArrayObserver
import com.prinero.lotto_module.net.httpmanager.HttpManager
import com.prinero.lotto_module.ui.main.marketingtools.model.MarketModelListBean
import org.json.JSONArray

class MarketModelListPresenter(var view: MarketModelListContract.View) {
    fun getList() {
        HttpManager.getHasHeaderNoParam(HttpManager.URL_TEMPLATE_MODEL_LIST, object : ResultJSONArrayObserver(view.getMLifecycle()) {
            override fun onSuccess(result: JSONArray?) {
                // A null result leaves the screen unchanged: the list is not updated and the empty
                // view is not toggled.
                if (result != null) {
                    val gson = Gson()
                    // The TypeToken keeps the generic element type, so Gson builds
                    // MarketModelListBean items rather than untyped maps.
                    val list = gson.fromJson<ArrayList<MarketModelListBean>>(result.toString(), object : TypeToken<ArrayList<MarketModelListBean>>() {}.type)
                    view.showModelList(list)
                }
            }

            override fun onFail(msg: String) {
                view.showMessage(msg)
            }
        })
    }
}
