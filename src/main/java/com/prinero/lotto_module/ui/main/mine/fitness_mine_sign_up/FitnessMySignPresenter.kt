/*
 * Loads, changes and pays for the current user's fitness sign-ups by posting JSON bodies through
 * HttpManager and reporting each outcome back to the view. Every request uses an observer bound to
 * view.mLifecycle. getMySignList turns the returned array into FitnessSignBean objects held in
 * signList. The status-change and refund calls only signal the view through showSignUpChanged.
 * orderPay passes the server's payment response straight to the view.
 */
package com.prinero.lotto_module.ui.main.mine.fitness_mine_sign_up

import android.content.Context

import com.google.gson.Gson
import com.prinero.commonlib.net.httpmanager.response.ResultJSONArrayObserver
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.util.RequestBodyUtil
import com.prinero.lotto_module.net.httpmanager.HttpManager
import com.prinero.lotto_module.ui.main.goodprivatecoach.fitness_moment.bean.FitnessSignBean

import org.json.JSONArray
import org.json.JSONObject

class FitnessMySignPresenter(val context: Context, val view: FitnessMySignConstract.View){
    /**
     * Reused across loads and handed to the view as the same instance, so later loads change the
     * list object the view already holds.
     */
    var signList: ArrayList<FitnessSignBean> = ArrayList()

    fun getMySignList() {
        view.showLoadingDialog(true)
        // Empty parameter map, so the list request sends no filters.
        val jsonRequestBody = RequestBodyUtil.getJsonRequestBody(emptyMap())
        HttpManager.postHasHeaderHasParamOfObject(HttpManager.FITNESS_MY_SIGN_LIST, jsonRequestBody, object :
            ResultJSONArrayObserver(view.mLifecycle) {
            override fun onSuccess(result: JSONArray?) {
                view.finishReFreshLayout()
                result?.apply {
                    view.showLoadingDialog(false)
                    // Clearing before refilling stops a pull-to-refresh from appending to the
                    // previous results; a null result leaves the old list as it was.
                    signList.clear()
                    val gson = Gson()
                    for (i in 0 until length()) {
                        val sonJcObj = getJSONObject(i)
                        // Each element is turned back into a string and parsed by Gson, so an
                        // array of 3 objects gives 3 beans in server order.
                        val bean = gson.fromJson(sonJcObj.toString(), FitnessSignBean::class.java)
                        signList.add(bean)
                    }
                    view.showSignUpList(signList)
                }

            }

            override fun onFail(msg: String?) {
                view.showLoadingDialog(false)
                view.finishReFreshLayout()
            }

        })
    }

    /**
     * 修改报名状态
     * */
    fun changSignItemStatus(bean: FitnessSignBean, status: Int) {
        // The caller's status is sent as given, with enterId marking which sign-up entry to
        // change.
        val map = mapOf(
            "enterId" to bean.enterId,
            "status" to status
        )

        val json = RequestBodyUtil.getJsonRequestBody(map)
        HttpManager.postHasHeaderHasParamOfObject(HttpManager.FITNESS_MY_SIGN_UPDATE_STATUS, json, object : ResultJSONObjectObserver(view.mLifecycle){
            override fun onSuccess(result: JSONObject?) {
                view.showMessage("操作成功")
                // signList is not edited here; the view only gets a signal and decides whether to
                // reload.
                view.showSignUpChanged()
            }

            override fun onFail(msg: String?) {
                view.showMessage(msg)
            }
        })
    }

    /**
     * 申请退款
     * */
    fun fitnessRefund(bean: FitnessSignBean) {
        val map = mapOf(
            "enterId" to bean.enterId
        )

        val json = RequestBodyUtil.getJsonRequestBody(map)
        HttpManager.postHasHeaderHasParamOfObject(HttpManager.FITNESS_REFUND, json, object : ResultJSONObjectObserver(view.mLifecycle){
            override fun onSuccess(result: JSONObject?) {
                view.showMessage("操作成功")
                view.showSignUpChanged()
            }

            override fun onFail(msg: String?) {
                view.showMessage(msg)
            }
        })
    }

    /**
     * enterId may be null, and mapOf keeps that null entry in the map passed to the body builder.
     */
    fun orderPay(enterId: String?) {
        view.showLoadingDialog(true)

        val map = mapOf(
            "enterId" to enterId
        )

        val json = RequestBodyUtil.getJsonRequestBody(map)
        HttpManager.postHasHeaderHasParamOfObject(HttpManager.URL_MATCH_REPAY, json, object : ResultJSONObjectObserver(view.mLifecycle) {
            override fun onSuccess(result: JSONObject?) {
                view.showLoadingDialog(false)
                // The raw response object goes to the view unparsed; reading the payment fields is
                // left to showWechatParams.
                view.showWechatParams(result)
            }

            override fun onFail(msg: String?) {
                view.showLoadingDialog(false)
                view.showMessage(msg)
            }
        })
    }
}
