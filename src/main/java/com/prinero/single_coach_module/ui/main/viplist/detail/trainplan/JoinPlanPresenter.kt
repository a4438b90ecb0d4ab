/*
 * Fetches a member's plans page by page through HttpManager.queryPlaning and hands the combined
 * list to the view. pageNum and recordList persist between calls. A refresh resets pageNum to 1
 * and empties the list, and each full page that comes back moves pageNum forward, so load-more
 * asks for the next page.
 */
package com.prinero.single_coach_module.ui.main.viplist.detail.trainplan

import com.alibaba.fastjson.JSONArray
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.single_coach_module.bean.SingleVipPlanningBean
import com.prinero.single_coach_module.net.httpmanager.HttpManager
import org.json.JSONObject
import java.util.ArrayList
import java.util.HashMap

class JoinPlanPresenter(var view: JoinPlanContract.View) {

    var pageSize = 10
    var pageNum = 1
    var recordList: ArrayList<SingleVipPlanningBean>? = arrayListOf()

    fun getTrainPlanList(memberId: String, isRefresh:Boolean) {
        if (isRefresh) {
            pageNum = 1
        }
        // The list is cleared before the request is sent, not when it succeeds.
        if (pageNum == 1) {
            recordList!!.clear()
        }

        val params = HashMap<String, String>().apply {
            put("id", memberId)
            put("pageSize", "$pageSize")
            put("pageNum", "$pageNum")
        }
        HttpManager.queryPlaning(params, object : ResultJSONObjectObserver(view.getMLifecycle()) {
            override fun onSuccess(result: JSONObject?) {
                view.closeLoadAnimation(isRefresh)
                result?.run {
                    // A page counts only if "records" is present, not JSON null and not empty.
                    if (!this.isNull("records") && this.optJSONArray("records") != null && this.optJSONArray("records").length() > 0) {
                        val jsonArray = JSONArray.parseArray(result.optJSONArray("records").toString(), SingleVipPlanningBean::class.java)
                        // A full page may mean more data. With pageSize 10, 10 records raise
                        // pageNum to 2 and enable load-more. 7 records leave pageNum unchanged and
                        // disable it.
                        if (pageSize <= jsonArray.size) {
                            pageNum++
                            view.setEnableLoadMore(true)
                        } else {
                            view.setEnableLoadMore(false)
                        }
                        recordList!!.addAll(jsonArray)
                        view.showTrainList(recordList!!)
                    } else {
                        // An empty first page shows the empty state. An empty later page leaves
                        // the list as it was.
                        if (pageNum <= 1) {
                            view.showTrainList(arrayListOf())
                        }
                    }

                }

            }

            // pageNum is not changed, so retrying asks for the same page.
            override fun onFail(msg: String) {
                view.closeLoadAnimation(isRefresh)
                view.showMessage(msg)
            }

        })
    }


}
