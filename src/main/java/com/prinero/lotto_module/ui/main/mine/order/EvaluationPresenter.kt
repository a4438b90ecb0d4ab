/*
 * Holds the preset evaluation phrases and submits an evaluation for an order. commitData maps the
 * order's type to the server's object code, builds a JSON body, and posts it with an observer tied
 * to the view's lifecycle. Success goes back to the view through commitSucceed, and a failure
 * message is shown as a toast.
 */
package com.prinero.lotto_module.ui.main.mine.order

import android.content.Context
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.util.RequestBodyUtil
import com.prinero.commonlib.util.ToastUtil
import com.prinero.lotto_module.bean.EvaluationItem
import com.prinero.lotto_module.bean.OrderProcessBean
import com.prinero.lotto_module.net.httpmanager.HttpManager
import org.json.JSONObject

class EvaluationPresenter(val context: Context, val view: EvaluationConstract.View) {
    /**
     * The activity indexes this list by tag position, so its order must match the order of the
     * displayed tags.
     */
    var list: ArrayList<EvaluationItem> = arrayListOf(
        EvaluationItem("环境氛围很好"),
        EvaluationItem("非常守时"),
        EvaluationItem("人很Nice"),
        EvaluationItem("非常认真")
    )

    fun commitData(currentPosition: Int, content: String, orderInfo: OrderProcessBean) {

        // For example, order type "1" is sent as object "3" and "2" as "4"; any other value,
        // including null, gives an empty string.
        val orderType = when (orderInfo.type) {
            "1" -> "3"
            "2" -> "4"
            else -> ""
        }
        // An unknown order type stops here with a toast, before any request is built.
        if (orderType.isEmpty()) {
            ToastUtil.showText("约单类型错误")
            return
        }

        // "type" carries the rating view's selected position as text, so position 3 is sent as
        // "3".
        val dataMap = mapOf(
            "content" to content,
            "object" to orderType,
            "objectId" to orderInfo.ids!!,
            "type" to currentPosition.toString()
        )

        val requestBody = RequestBodyUtil.getJsonRequestBody(dataMap)
        HttpManager.postHasHeaderHasParamOfObject(HttpManager.ORDER_EVALUATION, requestBody, object : ResultJSONObjectObserver(view.mLifecycle) {
            override fun onSuccess(result: JSONObject?) {
                view.commitSucceed()
            }

            override fun onFail(msg: String?) {
                ToastUtil.showText(msg.toString())
            }

        })
    }
}
