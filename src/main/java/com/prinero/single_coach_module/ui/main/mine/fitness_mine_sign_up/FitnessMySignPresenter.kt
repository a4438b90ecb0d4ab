/*
 * Loads, changes, refunds and pays for the user's fitness sign-ups by posting JSON bodies through
 * HttpManager and handing each outcome to the view. Each request's observer is built with the
 * view's lifecycle. Only the list load stores data here, in signList; the other calls report back
 * through showMessage, showSignUpChanged or showWechatParams, so the view decides whether to
 * reload the list.
 */
package com.prinero.single_coach_module.ui.main.mine.fitness_mine_sign_up

import android.content.Context

import com.google.gson.Gson
import com.prinero.commonlib.net.httpmanager.response.ResultJSONArrayObserver
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.util.RequestBodyUtil
import com.prinero.single_coach_module.net.httpmanager.HttpManager
import com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.bean.FitnessSignBean

import org.json.JSONArray
import org.json.JSONObject

class FitnessMySignPresenter(val context: Context, val view: FitnessMySignConstract.View)  {

    /**
     * Holds the beans from the latest successful list load; the same instance is passed to
     * showSignUpList every time.
     */
    var signList = arrayListOf<FitnessSignBean>()

    /**
     * 获取报名列表
     */
    fun getMySignList() {
        view.showLoadingDialog(true)
        // An empty map still becomes a JSON request body, so the list endpoint gets an empty
        // object rather than no body.
        HttpManager.postHasHeaderHasParamOfObject(
            HttpManager.FITNESS_MY_SIGN_LIST,
            RequestBodyUtil.getJsonRequestBody(mapOf()),
            object : ResultJSONArrayObserver(view.getMLifecycle()) {
                override fun onSuccess(result: JSONArray?) {
                    view.finishReFreshLayout()
                    // A null result finishes the refresh but leaves signList and the shown list
                    // untouched.
                    if (result == null) {
                        return
                    }
                    view.showLoadingDialog(false)
                    // Cleared before refilling, so a second load of 3 items yields 3 entries, not
                    // 6.
                    signList.clear()
                    val gson = Gson()
                    for (i in 0 until result.length()) {
                        val bean: FitnessSignBean =
                            gson.fromJson(result.getJSONObject(i).toString(), FitnessSignBean::class.java)
                        signList.add(bean)
                    }
                    view.showSignUpList(signList)
                }

                override fun onFail(msg: String) {
                    view.showLoadingDialog(false)
                    view.finishReFreshLayout()
                }
            }
        )
    }


    /**
     * 更改报名状态
     */
    fun changSignItemStatus(bean: FitnessSignBean, status: Int) {
        // Sends the caller's status value unchanged, keyed by the bean's enterId.
        val map = mapOf(
            "enterId" to bean.enterId,
            "status" to status
        )
        HttpManager.postHasHeaderHasParamOfObject(
            HttpManager.FITNESS_MY_SIGN_UPDATE_STATUS,
            RequestBodyUtil.getJsonRequestBody(map),
            object : ResultJSONObjectObserver(view.getMLifecycle()) {
                override fun onSuccess(result: JSONObject?) {
                    view.showMessage("操作成功")
                    // Success never edits signList itself; the view is only told that a sign-up
                    // changed.
                    view.showSignUpChanged()
                }

                override fun onFail(msg: String) {
                    view.showMessage(msg)
                }
            }
        )
    }


    /**
     * 报名取消，退款
     */
    fun fitnessRefund(bean: FitnessSignBean) {
        // Only enterId is sent; the refund request takes no amount or status.
        val map = mapOf(
            "enterId" to bean.enterId
        )
        HttpManager.postHasHeaderHasParamOfObject(
            HttpManager.FITNESS_REFUND,
            RequestBodyUtil.getJsonRequestBody(map),
            object : ResultJSONObjectObserver(view.getMLifecycle()) {
                override fun onSuccess(result: JSONObject?) {
                    view.showMessage("操作成功")
                    view.showSignUpChanged()
                }

                override fun onFail(msg: String) {
                    view.showMessage(msg)
                }
            }
        )
    }

    /**
     * 支付订单获取微信预支付ID
     */
    fun orderPay(enterId: String?) {
        // The loading dialog is dismissed on both success and failure below.
        view.showLoadingDialog(true)
        val map = mapOf(
            "enterId" to enterId
        )
        HttpManager.postHasHeaderHasParamOfObject(
            HttpManager.URL_MATCH_REPAY,
            RequestBodyUtil.getJsonRequestBody(map),
            object : ResultJSONObjectObserver(view.getMLifecycle()) {
                override fun onSuccess(result: JSONObject?) {
                    view.showLoadingDialog(false)
                    // The result JSON, possibly null, goes to the view unparsed.
                    view.showWechatParams(result)
                }

                override fun onFail(msg: String) {
                    view.showLoadingDialog(false)
                    view.showMessage(msg)
                }
            }
        )
    }

}
