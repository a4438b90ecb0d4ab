/*
 * Loads paged order lists and checks whether an order allows an action, passing results to an
 * OrderContract.View. getOrderList keeps orderList, pageNum and hasNextPage in step: a refresh
 * resets all three, and each parsed page is appended to orderList and advances pageNum.
 * getOrderDetail and getQRcodePath look up entries in orderList by position, so the positions they
 * receive must match the list that showOrderList last delivered. Each request shows the loading
 * dialog first, and the callbacks hide it again.
 */
package com.prinero.single_coach_module.ui.main.mine.order

import android.content.Context
import com.google.gson.Gson
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.util.RequestBodyUtil
import com.prinero.single_coach_module.bean.OrderProcessBean
import com.prinero.single_coach_module.net.httpmanager.HttpManager
import org.json.JSONArray
import org.json.JSONObject

class OrderPresent(val context: Context, val view: OrderContract.View) {
    /**
     * Holds every page loaded since the last refresh and is cleared only on refresh, so load-more
     * calls add to it.
     */
    var orderList = arrayListOf<OrderProcessBean>()
    private var pageNum = 1
    var pageSize = 20
    /**
     * Starts true and is recomputed from the size of each parsed page; once it is false,
     * non-refresh calls stop before any request.
     */
    private var hasNextPage = true

    companion object {
        const val TO_APPEAL = 0
        const val TO_CANCEL = 1
        const val ORDER_TYPE_CANCEL = "199"
        const val ORDER_TYPE_PROCESS = "101"
        const val ORDER_TYPE_COMPLETED = "188"
    }

    /**
     * With isRefresh false this loads the next page. With true it restarts at page 1 and clears
     * the list right away, but the view only receives the list once the response arrives.
     */
    fun getOrderList(orderType: String, isRefresh: Boolean) {
        if (isRefresh) {
            hasNextPage = true
            pageNum = 1
            orderList.clear()
        }
        // Reached only on load-more after a short page; the refresh layout is still finished so
        // its indicator does not stay on.
        if (!hasNextPage) {
            view.showMessage("没有更多数据了")
            view.finishReFreshLayout(isRefresh)
            return
        }
//接口需要的参数
        val jsonBody = RequestBodyUtil.getJsonRequestBody(mutableMapOf(Pair("pageNum",pageNum.toString()),
            Pair("pageSize",pageSize.toString()),Pair("orderType",orderType)))
        view.showLoadingDialog(true)
        HttpManager.postHasHeaderHasParamOfObject(HttpManager.ORDER_PROCESS_LIST, jsonBody, object :
            ResultJSONObjectObserver(view.mLifecycle) {
            override fun onSuccess(result: JSONObject?) {
                if (result == null) {
                    view.showOrderList(orderList)
                    view.finishReFreshLayout(isRefresh)
                    view.showLoadingDialog(false)
                    return
                }
                // A missing "records" key throws, the exception is swallowed, and finally still
                // shows the current list without advancing pageNum. A Gson failure partway through
                // adds nothing from that page, because addAll runs only after the loop.
                try {
                    val jsonArray = result.getJSONArray("records")
                    mapResponse(jsonArray)
                } catch (e: Exception) {

                } finally {

                    view.showOrderList(orderList)
                    view.finishReFreshLayout(isRefresh)
                    view.showLoadingDialog(false)
                }
            }

            override fun onFail(msg: String) {
                view.showMessage(msg)
                view.finishReFreshLayout(isRefresh)
                view.showLoadingDialog(false)
            }
        })
    }

    private fun mapResponse(jsonArray: JSONArray?) {
        if (jsonArray == null) return
        val gson = Gson()
        val list = ArrayList<OrderProcessBean>()

        for (index in 0 until jsonArray.length()) {
            val bean = gson.fromJson(
                jsonArray.getJSONObject(index).toString(),
                OrderProcessBean::class.java
            )
            list.add(bean)
        }
        // A full page means more may exist. With pageSize 20, 20 records keeps paging and 13
        // records marks the end. A total that is an exact multiple of 20 costs one extra request,
        // whose empty page then sets hasNextPage to false.
        hasNextPage = list.size == pageSize
        orderList.addAll(list)
        // next request loads the following page
        pageNum++

    }

    /**
     * mOutPosition must be a valid index into orderList; toWhere is TO_APPEAL or TO_CANCEL.
     */
    fun getOrderDetail(mOutPosition: Int,toWhere: Int ? = null) {
        val bean = orderList[mOutPosition]
        checkOrderStatus(bean,toWhere)
    }

    /**
     * 检查订单状态
     * 0去申诉
     * 1去取消
     */
    fun checkOrderStatus(bean:OrderProcessBean,toWhere: Int?){
        val type = bean.type
        val ids = bean.ids
        var isAppeal = false
        var isCancel = false
        // The status check needs both type and ids, so a missing value stops here before any
        // request or loading dialog.
        if (type.isNullOrEmpty() || ids.isNullOrEmpty()) {
            view.showMessage("订单状态异常")
            return
        }
        view.showLoadingDialog(true)
        val postBody = RequestBodyUtil.getJsonRequestBody(mapOf("ids" to ids, "orderType" to type))

        HttpManager.postHasHeaderHasParamOfObject(
            HttpManager.ORDER_CHECK_STATUS,
            postBody,
            object :
                ResultJSONObjectObserver(view.mLifecycle) {
                override fun onSuccess(result: JSONObject?) {
                    if (result == null) {
                        view.showLoadingDialog(false)
                        return
                    }
                    // Only the exact string "1" allows the action; a missing key never equals "1",
                    // so its absence counts as not allowed.
                    val isQx = result.optString("isQx")
                    val isSs = result.optString("isSs")
                    // A null or unknown toWhere matches no branch, so the response only hides the
                    // dialog.
                    when(toWhere){
                        TO_APPEAL->{
                            isAppeal =  "1" == isSs
                            if (isAppeal){
                                view.toAppeal(bean)
                            }else {
                                view.refreshFragmentAtIndex(OrderContract.TYPE_PROCESS)
                                view.showMessage("该订单无法申诉，请刷新列表")
                            }
                        }
                        TO_CANCEL->{
                            isCancel = "1" == isQx
                            if (isCancel){
                                view.toCancel(bean)
                            }else {
                                view.refreshFragmentAtIndex(OrderContract.TYPE_PROCESS)
                                view.showMessage("该订单无法取消，请刷新列表")
                            }
                        }
                    }

                    view.showLoadingDialog(false)
                }

                override fun onFail(msg: String) {
                    view.showMessage(msg)
                    view.showLoadingDialog(false)
                }
            })
    }

    /**
     * Sends the order's ids as reqOrderId and passes the whole response object, serialized with
     * toString, to showQRcode rather than a single field of it.
     */
    fun getQRcodePath(pos:Int){
        val bean = orderList[pos]
        // A null ids shows a message and returns before the loading dialog is shown.
        val ids = bean.ids ?: return view.showMessage("订单状态异常")
        view.showLoadingDialog(true)
        HttpManager.getHasHeaderHasParam(HttpManager.ORDER_QRCODE,mutableMapOf("reqOrderId" to ids),object :ResultJSONObjectObserver(view.mLifecycle){
            override fun onSuccess(result: JSONObject?) {
                view.showLoadingDialog(false)
               if (result==null)return
                val code = result.toString()
                view.showQRcode(code)
            }

            override fun onFail(msg: String) {
                view.showLoadingDialog(false)
                view.showMessage(msg)
                view.refreshFragmentAtIndex(OrderContract.TYPE_PROCESS)
            }

        })
    }
}
