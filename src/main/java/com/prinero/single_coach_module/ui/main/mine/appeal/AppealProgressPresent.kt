/*
 * Loads the appeal details for an order, confirms the appeal result, and fetches a
 * customer-service phone number, passing each outcome to the AppealProgressContract.View. getDatas
 * sends the order id and a derived order type, parses the JSON reply with Gson into
 * AppealBeanInfo, and caches its appealId. confirmAppealResult picks one of two endpoints by order
 * type, and the type "1" path needs that cached appealId, so getDatas must succeed before it.
 * getDatas and getCustomService show a loading dialog while they run, and failures appear as
 * toasts.
 */
package com.prinero.single_coach_module.ui.main.mine.appeal

import android.app.Activity
import android.content.Context

import com.google.gson.Gson
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.net.httpmanager.response.ResultStringObserver
import com.prinero.commonlib.util.RequestBodyUtil
import com.prinero.commonlib.util.ToastUtil
import com.prinero.single_coach_module.bean.AppealBeanInfo
import com.prinero.single_coach_module.bean.OrderProcessBean
import com.prinero.single_coach_module.net.httpmanager.HttpManager

import okhttp3.RequestBody

import org.json.JSONObject

/**
 * Every request observer is bound to view.getMLifecycler().
 */
class AppealProgressPresent(val context: Context, val view: AppealProgressContract.View) {

    /**
     * Empty until a getDatas reply is parsed, and set back to empty when the reply has no
     * appealId; a failed parse leaves the previous value in place.
     */
    private var appealId:String = ""
    public fun getDatas(orderInfo: OrderProcessBean) {
        view.showLoadingDialog(true)
        // ids must be non-null or the !! throws before any request is sent.
        val map = mapOf(
            "orderId" to orderInfo.ids!!,
            "orderType" to if (orderInfo.type.equals("2")) "0" else "1"
        )
        HttpManager.getHasHeaderHasParam(HttpManager.APPEAL_INFO,
            map, object : ResultJSONObjectObserver(view.getMLifecycler()) {
                override fun onSuccess(result: JSONObject?) {
                    // A null reply only hides the dialog, so the view gets no data.
                    if (result == null) {
                        view.showLoadingDialog(false)
                        return
                    }
                    // Parse errors are swallowed silently, and finally still hides the dialog.
                    try {
                        val bean = Gson().fromJson(result.toString(), AppealBeanInfo::class.java)
                        appealId = bean.appealId?:""
                        view.showData(bean)
                    } catch (e: Exception) {
                    } finally {
                        view.showLoadingDialog(false)
                    }
                }

                override fun onFail(msg: String?) {
                    ToastUtil.showText(msg.toString())
                    view.showLoadingDialog(false)
                }
            }
        )
    }

    fun confirmAppealResult(orderInfo: OrderProcessBean?) {
        if (orderInfo == null) {
            return
        }
        // Type "1" posts a JSON body and type "2" posts a query map; any other type sends nothing.
        if ("1" == orderInfo.type) {
            //场地订单
            if (appealId.isEmpty()) {
                // context must be an Activity here, or the cast throws.
                ToastUtil.showText(context as Activity, "申诉id获取失败")
                return
            }
            val map = mapOf(
                "ydydId" to orderInfo.ids.toString(),
                "appealId" to appealId,
                "coachRecordId" to (orderInfo.coachRecordId ?: "")
            )
            val jsonRuqestBody: RequestBody = RequestBodyUtil.getJsonRequestBody(map)
            HttpManager.postHasHeaderHasParamOfObject(
                HttpManager.APPEAL_CONFIRM_SPORT, jsonRuqestBody,
                object : ResultJSONObjectObserver(view.getMLifecycler()) {
                    override fun onSuccess(result: JSONObject?) {
                        // Succeeds on any reply, without reading its contents.
                        view.confirmAppealSucceed()
                    }

                    override fun onFail(msg: String?) {
                        ToastUtil.showText(msg.toString())
                    }
                })
        }else if ("2" == orderInfo.type) {
            val map = mapOf(
                "reqOrderId" to orderInfo.ids.toString(),
            )
            HttpManager.postHasHeaderHasParamByQueryMap(HttpManager.APPEAL_CONFIRM_CLUB,map,object: ResultJSONObjectObserver(view.getMLifecycler()) {

                override fun onSuccess(result: JSONObject?) {
                    view.confirmAppealSucceed()
                }

                override fun onFail(msg: String?) {
                    ToastUtil.showText(msg.toString())
                }
            })
        }
    }


    public fun getCustomService() {
        view.showLoadingDialog(true)
        HttpManager.getHasHeaderNoParam(HttpManager.CONFIG_TELEPHONE,
            object : ResultStringObserver(view.getMLifecycler()) {
                override fun onSuccess(result: String) {
                    // The dialog is hidden before the number is passed to the view.
                    view.showLoadingDialog(false)
                    view.showCustomPhone(result)
                }

                override fun onFail(msg: String?) {
                    ToastUtil.showText(msg)
                    view.showLoadingDialog(false)
                }

            })
    }
}
