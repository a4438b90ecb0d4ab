/*
 * Fetches the course order detail and submits the purchase for a CourseOrderPayContract.View.
 * getOrderDetail posts the course id and integral flag, parses the reply into orderDetailBean and
 * shows it. orderPurchase then re-sends that same bean as JSON, with payType set to 1, and passes
 * the reply to showWechatParams. A purchase therefore needs a successful detail load first, and
 * isOrding marks a purchase in flight for the view to check.
 */
package com.prinero.lotto_module.ui.main.work.course.course_order

import android.content.Context

import com.google.gson.Gson
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.util.RequestBodyUtil
import com.prinero.lotto_module.bean.CourseOrderDetailBean
import com.prinero.lotto_module.net.httpmanager.HttpManager

import okhttp3.MediaType
import okhttp3.RequestBody

import org.json.JSONObject

class OrderPayPresenter(val context: Context, val view: CourseOrderPayContract.View) {
    /**
     * Holds the last parsed detail. It is replaced on each successful load and sent back as the
     * purchase body.
     */
    var orderDetailBean: CourseOrderDetailBean? = null
    var isOrding = false

    /**
     * 获取课程订单详情信息
     */
    fun getOrderDetail(
        courseVideoId: String,
        isUseIntegral: Boolean = true
    ) {
        view.showLoadingDialog(true)

        // For example, switching integral off sends courseVideoId with useIntegral false.
        val body = RequestBodyUtil.getJsonRequestBody(mapOf("courseVideoId" to courseVideoId, "useIntegral" to isUseIntegral))
        HttpManager.postHasHeaderHasParamOfObject(
            HttpManager.COURSE_ORDER_DETAILED,
            body,
            object : ResultJSONObjectObserver(view.mLifecycle) {
                override fun onSuccess(result: JSONObject) {
                    try {
                        // If Gson yields null, return exits before assignment and the previous
                        // bean is kept. The finally block still hides loading, and parse or
                        // display exceptions are swallowed.
                        orderDetailBean =
                            Gson().fromJson(result.toString(), CourseOrderDetailBean::class.java)
                                ?: return
                        view.showOrderDetail(orderDetailBean!!)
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

    /**
     * 购买课程
     */
    fun orderPurchase() {
        // Set before the null check, so every early exit below must reset it.
        isOrding = true
        view.showLoadingDialog(true)
        if (orderDetailBean == null) {
            isOrding = false
            view.showLoadingDialog(false)
            return
        }
        // Mutates the stored bean, so payType stays 1 for any later purchase as well.
        orderDetailBean!!.payType=1
        val postBean = Gson().toJson(orderDetailBean)
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), postBean)
        HttpManager.postHasHeaderHasParamOfObject(
            HttpManager.COURSE_ORDER_PAY,
            body,
            object : ResultJSONObjectObserver(view.mLifecycle) {
                override fun onSuccess(result: JSONObject) {
                    isOrding = false
                        view.showLoadingDialog(false)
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
