/*
 * Loads the user's template list and deletes selected entries over HTTP, reporting results to
 * MineMarketContract.View. Each request's observer is bound to the view's lifecycle.
 */
package com.prinero.lotto_module.ui.main.marketingtools.mine

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.prinero.commonlib.net.httpmanager.response.ResultJSONArrayObserver
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.lotto_module.net.httpmanager.HttpManager
import com.prinero.lotto_module.ui.main.marketingtools.model.MarketBean

import org.json.JSONArray
import org.json.JSONObject

class MineMarketPresenter(var view:MineMarketContract.View) {
    /**
     * 获取列表
     */
    fun getList() {
        // Parses the JSON array into MarketBean objects. The TypeToken keeps the generic element
        // type for Gson. On a null result the refresh still ends, but showList is not called, so
        // the old list stays.
        HttpManager.getHasHeaderNoParam(HttpManager.URL_MINE_TEMPLATE_LIST, object : ResultJSONArrayObserver(view.getMLifecycle()) {
            override fun onSuccess(result: JSONArray?) {
                view.finishRefreshAnimation()
                result?.let {
                    var list = Gson().fromJson<ArrayList<MarketBean>>(it.toString(),object : TypeToken<ArrayList<MarketBean>>() {}.type)
                    view.showList(list)
                }
            }
            override fun onFail(msg: String) {
                view.showMessage(msg)
                view.finishRefreshAnimation()
            }
        })
    }

    /**
     * 删除
     */
    fun deleteItem(ids:ArrayList<String>) {
        // Posts the id list as the request body. On success it shows a message, then
        // view.deleteItem reloads the list. On failure only the message is shown and delete mode
        // stays on.
        HttpManager.postHashHeaderHasAnyParam(HttpManager.URL_MINE_TEMPLATE_DELETE,ids, object : ResultJSONObjectObserver(view.getMLifecycle()) {
            override fun onSuccess(result: JSONObject?) {
                view.showMessage("删除成功")
                view.deleteItem()
            }
            override fun onFail(msg: String) {
                view.showMessage(msg)
            }
        })
    }
}
