/*
 * Fetches a member's training plans one page at a time and gives the view the whole list loaded so
 * far. pageNum is state kept between calls: a refresh resets it to 1, and only a full page moves
 * it forward. recordList is cleared at page one and grows with each later page.
 */
package com.prinero.lotto_module.ui.main.viplist.detail.trainplan

import com.alibaba.fastjson.JSONArray
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.lotto_module.bean.SingleVipPlanningBean
import com.prinero.lotto_module.net.httpmanager.HttpManager
import org.json.JSONObject

class JoinPlanPresenter(var view:JoinPlanContract.View) {
    /**
     * This is the next page to request; it only advances after a full page comes back.
     */
    var pageNum = 1
    var pageSize = 10
    var recordList: ArrayList<SingleVipPlanningBean>? = ArrayList()

    fun getTrainPlanList(memberId:String,isRefresh:Boolean){
        if (isRefresh) {
            pageNum = 1
        }
        // At page one earlier results are dropped, so a refresh replaces the list instead of
        // appending to it.
        if (pageNum == 1) {
            recordList!!.clear()
        }
        val map = HashMap<String, String>()
        map["id"] = memberId
        map["pageSize"] = pageSize.toString()
        map["pageNum"] = pageNum.toString()
        HttpManager.queryPlaning(
            map,
            object : ResultJSONObjectObserver(view.getMLifecycle()) {
                override fun onSuccess(jsonObject: JSONObject?) {
                    // The spinner is closed before parsing, so it also stops when the body is null
                    // or empty.
                    view.closeLoadAnimation(isRefresh)
                    if (jsonObject != null) {
                        if (!jsonObject.isNull("records") &&
                            jsonObject.optJSONArray("records") != null &&
                            jsonObject.optJSONArray("records").length() > 0
                        ) {
                            val planList = JSONArray.parseArray(
                                jsonObject.optJSONArray("records")
                                    .toString(),
                                SingleVipPlanningBean::class.java
                            )

                            // With pageSize 10, a reply of 10 records moves pageNum from 1 to 2
                            // and keeps load-more on; a reply of 7 turns it off.
                            if (pageSize <= planList.size) {
                                pageNum++
                                view.setEnableLoadMore(true)
                            } else {
                                view.setEnableLoadMore(false)
                            }
                            // The same accumulated list object is passed to the view after every
                            // page.
                            recordList!!.addAll(planList)
                            view.showTrainList(recordList!!)
                        } else if (pageNum <= 1) {
                            view.showTrainList(java.util.ArrayList<SingleVipPlanningBean>())

                        }
                    }
                }

                override fun onFail(msg: String) {
                    view.closeLoadAnimation(isRefresh)
                    view.showMessage(msg)
                }
            })
    }

}
