/*
 * Loads pages of grouped members from the server and flattens them into one list for the view.
 * Each response record carries a time and a user array, and exchangeData turns it into a
 * SearchTimeBean header followed by SingleVipBean rows tagged with that time. vipList and pageNum
 * persist across calls: a refresh resets both, while a load-more appends to the same list and
 * hands the whole accumulated list back.
 */
package com.prinero.lotto_module.ui.main.viplist

import com.alibaba.fastjson.JSONObject as FastJSONObject
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.util.JsonUtil
import com.prinero.lotto_module.bean.SearchTimeBean
import com.prinero.lotto_module.bean.SingleVipBean
import com.prinero.lotto_module.net.httpmanager.HttpManager
import org.json.JSONArray
import org.json.JSONObject

class IntentionalPresenter(var view: IntentionalContractView.View) {
    private var pagesTotal = 0

    private var pageSize = 10
    private var pageNum = 1

    /**
     * Holds headers and members from every page loaded so far; the same instance is passed to the
     * view on each success.
     */
    private val vipList = ArrayList<Any>()

    fun loadIntentionalVip(isRefresh: Boolean) {
        if (isRefresh) {
            pageNum = 1
            vipList.clear()
        }

        val map = hashMapOf<String, Any>(
            "pageNum" to pageNum,
            "pageSize" to pageSize,
            "listType" to 1,
            "keyword" to ""
        )

        // Load-more also sends how many rows are already loaded. With pageNum 3 and pageSize 10
        // that is 20, while pageNum 1 still sends 10.
        if (!isRefresh) {
            if (pageNum > 1) {
                map["hasLoadCount"] = (pageNum - 1) * pageSize
            } else {
                map["hasLoadCount"] = pageSize
            }
        }

        view.showLoadingDialog(true)
        HttpManager.postHashHeaderHasBodyParam(
            HttpManager.SINGLECOACH_QUERY_GROUP_MEMBERLIST,
            map,
            object : ResultJSONObjectObserver(view.getMLifecycle()) {
                override fun onSuccess(result: JSONObject) {
                    view.loadFinish(isRefresh)
                    view.showLoadingDialog(false)
                    pagesTotal = JsonUtil.getInt(result, "pages")
                    val jsonArray = JsonUtil.getJsonArray(result, "records")

                    // pageNum only advances when the page had records, so after an empty page the
                    // next load-more asks for the same page again.
                    if (null != jsonArray && jsonArray.length() > 0) {
                        pageNum += 1
                    }

                    // isRefresh is passed as isAppend. After a refresh every group gets its own
                    // header, while on load-more a group that continues the previous page's last
                    // time is merged under the existing header.
                    exchangeData(jsonArray, isRefresh)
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
     * 数据转换
     */
    fun exchangeData(jsonArray: JSONArray, isAppend: Boolean) {
        val length = jsonArray.length()
        for (i in 0 until length) {
            val jsonObject = jsonArray.getJSONObject(i)
            val searchTimeBean = SearchTimeBean()
            searchTimeBean.time = jsonObject.getString("times")

            //没有更多之前的时候，如果 最后一个当前时间和下一个时间一样，就只添加用户
            if (isAppend) {
                vipList.add(searchTimeBean)
            } else {
                // If vipList is empty or does not end with a SingleVipBean, a header is added.
                val o = vipList.lastOrNull() as? SingleVipBean
                //下一次开始的时间和上一次的最后一个MILESTONE时间不一样的时候添加
                if (o == null || !o.serialTime.equals(searchTimeBean.time)) {
                    vipList.add(searchTimeBean)
                }
            }

            val jsonArray1 = jsonObject.getJSONArray("userDate")
            val length1 = jsonArray1.length()
            for (i in 0 until length1) {
                // Each user is reparsed by fastjson from its org.json text and stamped with the
                // group time that the header check above compares against.
                val parseObject =
                    FastJSONObject.parseObject(jsonArray1.getJSONObject(i).toString(), SingleVipBean::class.java)
                parseObject.serialTime = searchTimeBean.time
                vipList.add(parseObject)
            }

        }
    }

}
