/*
 * Fetches one member's training plans page by page and hands the growing list to the view. The
 * page counter and recordList persist between calls. A refresh resets to page one and clears the
 * list. A load-more reuses the current counter, which moves forward only after a full page
 * arrives. Every response, success or failure, first closes the matching loading animation.
 */
package com.prinero.single_coach_module.ui.main.viplist.detail.trainplan

import com.alibaba.fastjson.JSONArray
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.single_coach_module.bean.SingleVipPlanningBean
import com.prinero.single_coach_module.net.httpmanager.HttpManager
import org.json.JSONObject

class CustomerPlanPresenter(var view:CustomerPlanContract.View) {


    /**
     * A page shorter than this is read as the last one and turns load-more off.
     */
    var pageSize :Int = 10
    var pageNum:Int = 1
    var recordList: ArrayList<SingleVipPlanningBean>? = arrayListOf()

    /**
     * 分页获取会员的训练计划列表
     */
    fun showCustomerPlanList(memberId:String,isRefresh:Boolean){
        // Page one always starts from an empty list, so a refresh never appends to rows from an
        // earlier load.
        if (isRefresh){pageNum =1}
        if (pageNum ==1){
            recordList!!.clear()
        }

        var  map = HashMap<String,String>()
        map["id"] = memberId
        map["pageSize"] = pageSize.toString()
        map["pageNum"] = pageNum.toString()

        HttpManager.queryCustommerPlaning(map,object :ResultJSONObjectObserver(view.getMLifecycle()){
            override fun onSuccess(result: JSONObject?) {
                // This runs before any check of the result, so the animation stops even when the
                // result is null or has no records.
                view.closeLoadAnimation(isRefresh)
                if (result!=null){
                    if (!result.isNull("records")&& result.optJSONArray("records") !=null &&
                            result.optJSONArray("records").length()>0){
                        var list =JSONArray.parseArray(result.optJSONArray("records").toString(),SingleVipPlanningBean::class.java)
                        // With pageSize 10, a 7-item page disables load-more and leaves pageNum
                        // unchanged. Exactly 10 items moves pageNum from 1 to 2 and keeps
                        // load-more on, so the next pull asks for page 2.
                        if (pageSize>list.size){
                            view.setEnableLoadMore(false)
                        }else{
                            pageNum ++
                            view.setEnableLoadMore(true)
                        }
                        recordList!!.addAll(list)
                        view.showCustomerPlanList(recordList!!)
                    }else if (pageNum<=1){
                        view.showCustomerPlanList(arrayListOf())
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
