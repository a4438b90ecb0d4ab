/*
 * Calls the course-order endpoints for the pay fragment. getOrderDetail posts the course id and
 * points flag, parses the reply into CourseOrderDetailBean and caches it. orderPurchase then sends
 * that cached bean back to obtain payment parameters, so a detail load must succeed before
 * purchasing does anything. Results and loading state reach the screen only through the View
 * interface.
 */
package com.prinero.single_coach_module.ui.main.work.course.course_order

import android.content.Context

import com.google.gson.Gson
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.util.RequestBodyUtil
import com.prinero.single_coach_module.bean.CourseOrderDetailBean
import com.prinero.single_coach_module.net.httpmanager.HttpManager

import okhttp3.MediaType
import okhttp3.RequestBody

import org.json.JSONObject

class OrderPayPresenter constructor(context: Context, view: CourseOrderPayContract.View) {
    val context: Context = context
    val view: CourseOrderPayContract.View = view
    /**
     * Replaced by each successful detail load and serialised as the purchase body; null until the
     * first load succeeds.
     */
    var orderDetailBean: CourseOrderDetailBean? = null
    /**
     * True from the start of orderPurchase until its request ends or it returns early; the
     * fragment reads it to drop repeat taps.
     */
    var isOrding: Boolean = false


    fun getOrderDetail(courseVideoId: String, isUseIntegral: Boolean = true) {
        view.showLoadingDialog(true)
        val params = mapOf("courseVideoId" to courseVideoId, "useIntegral" to isUseIntegral)
        val body = RequestBodyUtil.getJsonRequestBody(params)
        HttpManager.postHasHeaderHasParamOfObject(
            HttpManager.COURSE_ORDER_DETAILED, body,
            object : ResultJSONObjectObserver(view.getMLifecycle()) {
                override fun onSuccess(result: JSONObject) {
                    // Every exit from this block, including the null return and any caught
                    // exception, passes through finally, so the loading dialog is always hidden.
                    try {
                        val gson = Gson()
                        val bean = gson.fromJson<CourseOrderDetailBean>(
                            result.toString(), CourseOrderDetailBean::class.java
                        ) ?: return
                        orderDetailBean = bean
                        view.showOrderDetail(bean)
                    } catch (e: Exception) {
                    } finally {
                        view.showLoadingDialog(false)
                    }
                }

                override fun onFail(msg: String) {
                    view.showMessage(msg)
                    view.showLoadingDialog(false)
                }
            })
    }

    fun orderPurchase() {
        isOrding = true
        view.showLoadingDialog(true)
        // With no loaded detail there is nothing to send, so the flag and the dialog are reset and
        // no request is made.
        if (orderDetailBean == null) {
            isOrding = false
            view.showLoadingDialog(false)
            return
        }
        // Writes payType 1 into the cached bean itself, so later serialisations carry it too.
        orderDetailBean!!.payType = 1
        val json = Gson().toJson(orderDetailBean)
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json)
        HttpManager.postHasHeaderHasParamOfObject(HttpManager.COURSE_ORDER_PAY,
            body, object : ResultJSONObjectObserver(view.getMLifecycle()) {
                override fun onSuccess(result: JSONObject) {
                    isOrding = false
                    view.showLoadingDialog(false)
                    // The raw reply goes to showWechatParams, which reads orderId, appId, paySign,
                    // partnerId, prepayId, packageStr, nonceStr and timeStamp from it.
                    view.showWechatParams(result)
                }

                override fun onFail(msg: String) {
                    view.showLoadingDialog(false)
                    isOrding = false
                    view.showMessage(msg)
                }

            })
    }
}
