/*
 * Loads the user's case list and deletes selected cases through HttpManager, sending each outcome
 * back through MineMarketContract.View. getList parses a JSON array into MarketBean items for
 * showList, while deleteItem posts ids and, on success, lets the view reset and reload. Both
 * observers take the view's lifecycle.
 */
package com.prinero.single_coach_module.ui.main.marketingtools.mine

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.prinero.commonlib.net.httpmanager.response.ResultJSONArrayObserver
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.single_coach_module.net.httpmanager.HttpManager
import com.prinero.single_coach_module.ui.main.marketingtools.model.MarketBean

import org.json.JSONArray
import org.json.JSONObject

class MineMarketPresenter(var view: MineMarketContract.View) {
    fun getList() {
        HttpManager.getHasHeaderNoParam(HttpManager.URL_MINE_TEMPLATE_LIST,object : ResultJSONArrayObserver(view.getMLifecycle()){
            override fun onSuccess(result: JSONArray?) {
                // The refresh animation is ended before parsing on success, and also on failure. A
                // null result leaves the shown list unchanged.
                view.finishRefreshAnimation()
                if (result != null) {
                    // The TypeToken keeps the generic element type, so Gson builds MarketBean
                    // items rather than untyped maps.
                    val list = Gson().fromJson<ArrayList<MarketBean>>(result.toString(), object :TypeToken<ArrayList<MarketBean>>(){}.type)
                    view.showList(list)
                }
            }

            override fun onFail(msg: String?) {
                view.showMessage(msg)
                view.finishRefreshAnimation()
            }

        })

    }

    fun deleteItem(ids: ArrayList<String>) {
        // The id list is sent as the request body.
        HttpManager.postHashHeaderHasAnyParam(HttpManager.URL_MINE_TEMPLATE_DELETE,ids,object : ResultJSONObjectObserver(view.getMLifecycle()) {
            override fun onSuccess(result: JSONObject?) {
                view.showMessage("删除成功")
                view.deleteItem()
            }

            override fun onFail(msg: String?) {
                // On failure only the message is shown, and the view stays in delete mode with its
                // selection.
                view.showMessage(msg)
            }
        })
    }
}
