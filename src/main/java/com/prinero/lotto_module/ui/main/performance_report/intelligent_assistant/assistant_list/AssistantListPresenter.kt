/*
 * Loads one type's assistant messages page by page into recordList and hands the view that same
 * growing list. Two further calls ask the server to mark one message, or a whole type, as read,
 * and tell the view on success. A getMsgList call with isRefresh true starts over at page 1. Later
 * calls fetch pageNum, which advances only after a full page.
 */
package com.prinero.lotto_module.ui.main.performance_report.intelligent_assistant.assistant_list

import com.alibaba.fastjson.JSONArray
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.lotto_module.net.httpmanager.HttpManager
import com.prinero.lotto_module.ui.main.performance_report.intelligent_assistant.assistant_list.model.AssistantMsgBean
import org.json.JSONObject

class AssistantListPresenter(var view: AssistantListContract.View) {
    var pageNum = 1
    var pageSize = 10
    var recordList: ArrayList<AssistantMsgBean>? = ArrayList()
    fun getMsgList(msgTypeId: String, isRefresh: Boolean) {
        // Refresh clears the accumulated records before the request, so page 1 replaces the list
        // instead of extending it.
        if (isRefresh) {
            recordList!!.clear()
            pageNum = 1
        }
        var map = HashMap<String, Any>()
        map["pageSize"] = "" + pageSize
        map["pageNum"] = "" + pageNum
        map["msgTypeId"] = msgTypeId
        HttpManager.queryAssistantMsgListType(map, object : ResultJSONObjectObserver(view.getMLifecycle()) {
            override fun onSuccess(result: JSONObject?) {
                view.closeLoadAnimation(isRefresh)
                result?.also { json ->
                    if (!json.isNull("records") && json.optJSONArray("records") != null
                            && json.optJSONArray("records").length() > 0) {
                        var beanList = JSONArray.parseArray(json.optJSONArray("records").toString(), AssistantMsgBean::class.java)
                        // A full page may have more behind it. With pageSize 10, ten records move
                        // pageNum to 2 and keep load-more on, while seven records turn it off and
                        // leave pageNum as it is.
                        if (pageSize <= beanList!!.size) {
                            pageNum += 1
                            view.setEnableLoadMore(true)
                        } else view.setEnableLoadMore(false)
                        recordList!!.addAll(beanList)
                        view.showList(recordList!!)
                    } else {
                        // No records on page 1 shows an empty list; on later pages the list
                        // already shown stays.
                        if (pageNum <= 1) view.showList(ArrayList())
                    }
                }
            }

            override fun onFail(msg: String) {
                view.closeLoadAnimation(isRefresh)
                view.showMessage(msg)
            }
        })
    }

    fun oprationRedPoint(msgId: String) {
        HttpManager.oprationRedPoint(msgId, object : ResultJSONObjectObserver(view.getMLifecycle()) {
            override fun onSuccess(result: JSONObject?) {
                view.readMsgFinish()
            }

            override fun onFail(msg: String) {

            }
        })

    }

    fun clearAllRedPoint(msgTypeId: String) {
        HttpManager.clearAllRedPoint(msgTypeId, object : ResultJSONObjectObserver(view.getMLifecycle()) {
            override fun onSuccess(result: JSONObject?) {
                view.clearAllReadPoint()
            }

            override fun onFail(msg: String) {

            }
        })
    }
}
