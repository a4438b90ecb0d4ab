/*
 * Presenter for an order's appeal screen: it loads the appeal details, sends the user's
 * confirmation of the appeal result and fetches the customer-service phone number, handing each
 * result to the view. getDatas stores the appeal id that confirmAppealResult needs for type "1"
 * orders, so the details must load successfully before that confirmation can be sent. Each request
 * is tied to the view's lifecycle through mLifecycler, and failures are shown as toasts.
 */
package com.prinero.lotto_module.ui.main.mine.appeal

import android.app.Activity
import android.content.Context
import com.google.gson.Gson
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.net.httpmanager.response.ResultStringObserver
import com.prinero.commonlib.util.RequestBodyUtil
import com.prinero.commonlib.util.ToastUtil
import com.prinero.lotto_module.bean.AppealBeanInfo
import com.prinero.lotto_module.bean.OrderProcessBean
import com.prinero.lotto_module.net.httpmanager.HttpManager
import org.json.JSONObject

class AppealProgressPresent(val context: Context, val view: AppealProgressContract.View) {
    /**
     * 当前订单的申请id
     */
    private var appealId = ""

    fun getDatas(orderInfo: OrderProcessBean) {
        view.showLoadingDialog(true)
        // type "2" is sent as orderType "0", anything else as "1"
        val orderId = orderInfo.type.equals("2")
        val type = if (orderId) "0" else "1"
        val params = mapOf("orderId" to orderInfo.ids!!, "orderType" to type)
        HttpManager.getHasHeaderHasParam(HttpManager.APPEAL_INFO, params, object : ResultJSONObjectObserver(view.mLifecycler) {
            override fun onSuccess(result: JSONObject?) {
                view.apply {
                    // A null result only hides the dialog; appealId and the displayed data keep
                    // their previous values.
                    if (result == null){
                        showLoadingDialog(false)
                        return
                    }

                    // The finally block hides the loading dialog whether parsing succeeds or
                    // throws, so the dialog never stays open after a response.
                    try {
                        val beanInfo = Gson().fromJson(result.toString(), AppealBeanInfo::class.java)
                        // A missing appealId is stored as "", which later makes
                        // confirmAppealResult stop at its empty-id check for type "1" orders.
                        appealId = beanInfo.appealId ?: ""

                        showData(beanInfo)
                    } catch (e: Exception) {
                    } finally {
                        showLoadingDialog(false)
                    }
                }
            }

            override fun onFail(msg: String?) {
                ToastUtil.showText(msg.toString())
                view.showLoadingDialog(false)
            }
        })
    }

    fun confirmAppealResult(orderInfo: OrderProcessBean?) {
        if (orderInfo == null)
            return

        // Type "1" goes to the sport confirm endpoint as a JSON body and needs the appeal id from
        // getDatas; type "2" needs only the order id; any other type sends nothing.
        if ("1" == orderInfo.type) {
            if (appealId.isEmpty()) {
                ToastUtil.showText(context as Activity, "申诉id获取失败")
                return
            }
            //普通运动预约判断
            val params = mapOf<String, Any>(
                    "ydydId" to orderInfo.ids.toString(),
                    "appealId" to appealId,
                    "coachRecordId" to (orderInfo.coachRecordId ?: ""))
            val jsonRequestBody = RequestBodyUtil.getJsonRequestBody(params)

            HttpManager.postHasHeaderHasParamOfObject(HttpManager.APPEAL_CONFIRM_SPORT, jsonRequestBody, object : ResultJSONObjectObserver(view.mLifecycler) {
                override fun onSuccess(result: JSONObject?) {
                    // The response body is ignored; any success counts as a confirmed appeal.
                    view.confirmAppealSucceed()
                }

                override fun onFail(msg: String?) {
                    ToastUtil.showText(msg.toString())
                }
            })
        } else if ("2" == orderInfo.type) {
            val params = mapOf<String, String>(
                    "reqOrderId" to orderInfo.ids.toString())

            // For type "2" the order id is sent as a query parameter, not as a JSON body.
            HttpManager.postHasHeaderHasParamByQueryMap(HttpManager.APPEAL_CONFIRM_CLUB, params, object : ResultJSONObjectObserver(view.mLifecycler) {
                override fun onSuccess(result: JSONObject?) {
                    view.confirmAppealSucceed()
                }

                override fun onFail(msg: String?) {
                    ToastUtil.showText(msg.toString())
                }
            })
        }
    }

    fun getCustomService() {
        view.showLoadingDialog(true)
        // The loading dialog is hidden on both the success and the failure path, and the raw
        // string result, possibly null, is passed to the view as is.
        HttpManager.getHasHeaderNoParam(HttpManager.CONFIG_TELEPHONE, object : ResultStringObserver(view.mLifecycler) {
            override fun onSuccess(result: String?) {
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
