/*
 * Loads a member's plans page by page and passes them to the view. Each request sends the member
 * id, the page size and the page number. A successful reply's records are appended to recordList,
 * which is cleared whenever page 1 is requested, and the whole accumulated list goes to the view.
 * pageNum moves forward only after a full page arrives, so after a short or failed reply the next
 * load-more asks for the same page again.
 */
package com.prinero.lotto_module.ui.main.viplist.detail.trainplan

import com.alibaba.fastjson.JSONArray
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.lotto_module.bean.SingleVipPlanningBean
import com.prinero.lotto_module.net.httpmanager.HttpManager
import org.json.JSONObject

class CustomerPlanPresenter(var view: CustomerPlanContract.View) {
    var pageNum = 1
    var pageSize = 10
    var recordList: ArrayList<SingleVipPlanningBean>? = arrayListOf()
    fun showCustomerPlanList(memberId:String,isRefresh:Boolean){
        if (isRefresh) {
            pageNum = 1
        }
        if (pageNum == 1) {
            recordList!!.clear()
        }
        val map = HashMap<String, String>()
        map["id"] = memberId
        map["pageSize"] = pageSize.toString()
        map["pageNum"] = pageNum.toString()

        HttpManager.queryCustommerPlaning(map, object : ResultJSONObjectObserver(view.getMLifecycle()) {
            override fun onSuccess(result: JSONObject?) {
                view.closeLoadAnimation(isRefresh)
                if (result != null) {
                    if (  !result.isNull("records")&&result.optJSONArray("records") != null && result.optJSONArray("records").length() > 0
                    ) {
                        val list = JSONArray.parseArray(
                            result.optJSONArray("records").toString(),
                            SingleVipPlanningBean::class.java
                        )
                        //是否可以加载下一页
                        if (pageSize <= list.size) {
                            pageNum++
                            view.setEnableLoadMore(true)
                        } else {
                            view.setEnableLoadMore(false)
                        }
                        recordList!!.addAll(list)
                        view.showCustomerPlanList(recordList!!)
                    }else if (pageNum <= 1 ) {
                        view.showCustomerPlanList(arrayListOf())
                    }
                }

            }

            override fun onFail(msg: String) {
                //结束上下拉刷新
                view.closeLoadAnimation(isRefresh)
                view.showMessage(msg)
            }

        })
    }
}
