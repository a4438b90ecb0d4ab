/*
 * Loads the intentional member list page by page from the server and turns each response into one
 * flat list of time headers and members for the view. loadIntentionalVip builds the paging
 * parameters and posts them with the view's lifecycle. On success it passes the "records" array to
 * exchangeData, which appends to the shared vipList. pageNum and vipList persist across calls: a
 * refresh call resets both, and later calls with isRefresh false continue from them. Both success
 * and failure end the view's loading state before anything else is shown.
 */
package com.prinero.single_coach_module.ui.main.viplist

import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.util.JsonUtil
import com.prinero.single_coach_module.bean.SearchTimeBean
import com.prinero.single_coach_module.bean.SingleVipBean
import com.prinero.single_coach_module.net.httpmanager.HttpManager
import org.json.JSONArray
import org.json.JSONObject

class IntentionalPresenter(var view: IntentionalContractView.View) {
    private var pagesTotal: Int = 0
    private var pageNum: Int = 1
    private var pageSize = 10
    /**
     * Holds SearchTimeBean and SingleVipBean entries mixed in display order; this same instance is
     * handed to the view after each load.
     */
    private val vipList = ArrayList<Any>()
    fun loadIntentionalVip(isRefresh: Boolean) {
        if (isRefresh) {
            pageNum = 1
            vipList.clear()
        }
        val params = hashMapOf<String, Any>(
                "pageNum" to pageNum,//页码
                "pageSize" to pageSize,//每页条数
                "listType" to 1,//1意向
                "keyword" to "",//搜索关键字
        )
        // When loading more, tell the server how many records are already loaded
        if (!isRefresh) {
            // Example with pageSize 10: at pageNum 3 two pages are already loaded, so hasLoadCount
            // is 20; at pageNum 1 it falls back to 10.
            if (pageNum > 1) {
                params["hasLoadCount"] = (pageNum - 1) * pageSize
            } else {
                params["hasLoadCount"] = (pageSize)
            }
        }
        view.showLoadingDialog(true)
        HttpManager.postHashHeaderHasBodyParam(HttpManager.SINGLECOACH_QUERY_GROUP_MEMBERLIST,
                params, object : ResultJSONObjectObserver(view.mLifecycle) {
            override fun onSuccess(result: JSONObject) {
                view.loadFinish(isRefresh)
                view.showLoadingDialog(false)
                pagesTotal = JsonUtil.getInt(result, "pages")
                val data = JsonUtil.getJsonArray(result, "records")
                // An empty page leaves pageNum unchanged, so the next load-more asks for the same
                // page again; only a refresh hands the (now empty) list to the view.
                if (data.length() <= 0) {
                    if (isRefresh) view.showIntentionalVip(isRefresh, vipList)
                    return
                }
                // Advanced only after a non-empty page, so the next load-more requests the
                // following page.
                pageNum++

                exchangeData(data, isRefresh)
                view.showIntentionalVip(isRefresh, vipList)
            }

            override fun onFail(msg: String) {
                view.showLoadingDialog(false)
                view.loadFinish(isRefresh)
                view.showMessage(msg)
            }
        })

    }

    /**
     * The flag decides the headers: when it is true every group gets a header, and when it is
     * false a group that continues the last member's time reuses the existing header.
     */
    fun exchangeData(jsonArray: JSONArray, isAppend: Boolean) {
        for (i in 0 until jsonArray.length()) {
            val jsonObject = jsonArray.getJSONObject(i)
            val searchTimeBean = SearchTimeBean()
            searchTimeBean.time = jsonObject.getString("times")
            if (isAppend) {
                vipList.add(searchTimeBean)
            } else {
                // Only add a new time header if it differs from the last loaded member's group
                val last = vipList.lastOrNull() as? SingleVipBean
                if (last == null || last.serialTime != searchTimeBean.time) {
                    vipList.add(searchTimeBean)
                }
            }
            val jsonArray1 = jsonObject.getJSONArray("userDate")
            for (j in 0 until jsonArray1.length()) {
                val singleVipBean = com.alibaba.fastjson.JSONObject.parseObject(jsonArray1.getJSONObject(j).toString(), SingleVipBean::class.java)
                // Stamped on each member so a later call can compare the next page's first group
                // against the last member in vipList.
                singleVipBean.serialTime = searchTimeBean.time
                vipList.add(singleVipBean)
            }
        }
    }
}
