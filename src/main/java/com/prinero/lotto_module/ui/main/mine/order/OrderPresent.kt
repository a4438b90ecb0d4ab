/*
 * Drives an order list screen: it pages order records from the server into a shared list, checks
 * whether an order may be appealed or cancelled before the screen opens that flow, and fetches an
 * order's QR code. Every request shows the view's loading dialog and reports back through view
 * callbacks tied to the view's lifecycle. The list, page number and has-more flag are shared
 * state: loading fills them, and the position-based methods index into the list, so a page must be
 * loaded first.
 */
package com.prinero.lotto_module.ui.main.mine.order

import android.content.Context
import com.google.gson.Gson
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.util.RequestBodyUtil
import com.prinero.lotto_module.bean.OrderProcessBean
import com.prinero.lotto_module.net.httpmanager.HttpManager
import org.json.JSONArray
import org.json.JSONObject

class OrderPresent(val context: Context, val view: OrderContract.View) {
    companion object {
        const val TO_APPEAL = 0 //去申诉
        const val TO_CANCEL = 1 //去取消
        //订单类型
        const val ORDER_TYPE_PROCESS = "101" //进行中
        const val ORDER_TYPE_COMPLETED = "188" //已完成
        const val ORDER_TYPE_CANCEL = "199" //已取消
    }

    /**
     * Grows across pages and is cleared only on refresh, so a list position stays valid until the
     * next refresh.
     */
    var orderList = ArrayList<OrderProcessBean>()
    var pageSize = 20 //每次请求的条数
    private var pageNum = 1
    /**
     * Becomes false once a page comes back short, and only a refresh sets it true again.
     */
    private var hasNextPage = true

    /***
     * 换页和刷新都会重新进行网络请求
     */
    fun getOrderList(orderType: String, isRefresh: Boolean) {
        // Paging is reset before the request, so a refresh always asks for page 1 and the view
        // never shows stale rows appended to new ones.
        if (isRefresh) {
            hasNextPage = true
            pageNum = 1
            orderList.clear()
        }
        // No request is sent here, but the refresh layout is still finished so its spinner stops.
        if (!hasNextPage) {
            view.showMessage("没有更多数据了")
            view.finishReFreshLayout(isRefresh)
            return
        }
        view.showLoadingDialog(true)
        val requestBody = RequestBodyUtil.getJsonRequestBody(
                mutableMapOf(
                        "pageNum" to pageNum.toString(),
                        "pageSize" to pageSize.toString(),
                        "orderType" to orderType
                )
        )
        HttpManager.postHasHeaderHasParamOfObject(HttpManager.ORDER_PROCESS_LIST,
                requestBody, object : ResultJSONObjectObserver(view.mLifecycle) {
            override fun onSuccess(result: JSONObject?) {
                if (result == null) {
                    view.showOrderList(orderList)
                    view.finishReFreshLayout(isRefresh)
                    view.showLoadingDialog(false)
                    return
                }
                // A missing records array throws into the catch, leaving pageNum and hasNextPage
                // unchanged; finally still shows the current list and closes the dialog.
                try {
                    val data = result.getJSONArray("records")
                    mapResponse(data)
                } catch (e: Exception) {

                } finally {
                    view.showOrderList(orderList)
                    view.finishReFreshLayout(isRefresh)
                    view.showLoadingDialog(false)
                }
            }

            // Paging is not advanced on failure, so the next load asks for the same page again.
            override fun onFail(msg: String?) {
                view.showMessage(msg)
                view.finishReFreshLayout(isRefresh)
                view.showLoadingDialog(false)
            }

        })
    }

    /***
     * 处理list列表
     */
    private fun mapResponse(jsonArray: JSONArray?) {
        if (jsonArray == null) return
        val gson = Gson()
        val listReq = ArrayList<OrderProcessBean>()
        val length = jsonArray.length()
        for (i in 0 until length) {
            // A parse failure on any item throws before addAll, so no part of that page is added.
            val jsonObj = jsonArray.getJSONObject(i)
            val info = gson.fromJson(jsonObj.toString(), OrderProcessBean::class.java)
            listReq.add(info)
        }
        // With pageSize 20, a full page of 20 keeps paging on and moves to page 2; a page of 7
        // ends it. If the last page holds exactly 20, the next request returns 0 and ends paging
        // then.
        hasNextPage = listReq.size == pageSize
        orderList.addAll(listReq)
        pageNum++
    }

    fun getOrderDetail(mOutPosition: Int, toWhere: Int? = null) {
        // mOutPosition must be a valid index into orderList, or this throws.
        val orderBean = orderList[mOutPosition]
        checkOrderStatus(orderBean, toWhere)
    }

    /***
     * 查询订单状态，若无法取消或无法申诉，则刷新订单列表
     */
    fun checkOrderStatus(bean: OrderProcessBean, toWhere: Int?) {
        val type = bean.type
        val ids = bean.ids
        // also runs the message and then returns, so no request is sent and the dialog is never
        // shown.
        if (type.isNullOrEmpty() || ids.isNullOrEmpty()) view.showMessage("订单状态异常").also { return }
        //进行网络请求
        view.showLoadingDialog(true)
        val requestBody = RequestBodyUtil.getJsonRequestBody(mapOf("ids" to ids, "orderType" to type))
        HttpManager.postHasHeaderHasParamOfObject(HttpManager.ORDER_CHECK_STATUS, requestBody, object : ResultJSONObjectObserver(view.mLifecycle) {
            override fun onSuccess(result: JSONObject?) {
                if (result == null) return
                val isCanBeCanceled = result.optString("isQx")
                val isCanBeAppeal = result.optString("isSs")
                // optString gives an empty string for a missing flag, so only an explicit "1"
                // allows the action. Any other toWhere, null included, opens nothing and only
                // closes the dialog.
                when (toWhere) {
                    TO_APPEAL -> {
                        if ("1" == isCanBeAppeal) {//可申诉
                            view.toAppeal(bean)
                        } else {
                            // The in-progress tab is reloaded, since the order's state no longer
                            // matches the row the user tapped.
                            view.refreshFragmentAtIndex(OrderContract.TYPE_PROCESS)
                            view.showMessage("该订单无法申诉，请刷新列表")
                        }
                    }
                    TO_CANCEL -> {
                        if ("1" == isCanBeCanceled) {//可取消
                            view.toCancel(bean)
                        } else {
                            view.refreshFragmentAtIndex(OrderContract.TYPE_PROCESS)
                            view.showMessage("该订单无法取消，请刷新列表")
                        }
                    }
                }
                view.showLoadingDialog(false)
            }

            override fun onFail(msg: String?) {
                view.showMessage(msg)
                view.showLoadingDialog(false)
            }
        })
    }

    fun getQRcodePath(pos: Int) {
        val bean = orderList[pos]
        // A null ids shows a message and returns before the loading dialog is shown.
        val ids = bean.ids ?: return view.showMessage("订单状态异常")
        view.showLoadingDialog(true)
        val map = mutableMapOf("reqOrderId" to ids)
        HttpManager.getHasHeaderHasParam(HttpManager.ORDER_QRCODE, map, object : ResultJSONObjectObserver(view.mLifecycle) {
            override fun onSuccess(result: JSONObject?) {
                // The dialog is closed before the null check, so it closes on an empty result as
                // well.
                view.showLoadingDialog(false)
                if (null == result) return
                //展示二维码
                view.showQRcode(result.toString())
            }

            override fun onFail(msg: String?) {
                view.showLoadingDialog(false)
                view.showMessage(msg)
                // On failure the in-progress tab is reloaded, as when an order cannot be cancelled
                // or appealed.
                view.refreshFragmentAtIndex(OrderContract.TYPE_PROCESS)
            }

        })
    }
}
