/*
 * Builds and posts an order evaluation request. commitData maps the order type to the server's
 * object type and packs content, object, objectId and type into a JSON body. It posts that body
 * with a response observer tied to the view's lifecycle. Success goes back through
 * view.commitSucceed, and failure only shows a toast.
 */
package com.prinero.single_coach_module.ui.main.mine.order

import android.content.Context
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.util.RequestBodyUtil
import com.prinero.commonlib.util.ToastUtil
import com.prinero.single_coach_module.bean.EvaluationItem
import com.prinero.single_coach_module.bean.OrderProcessBean
import com.prinero.single_coach_module.net.httpmanager.HttpManager
import org.json.JSONObject

class EvaluationPresenter(val context: Context, val view: EvaluationConstract.View) {
    /**
     * Preset tags shown on the screen, where an index here matches the position reported by the
     * tag strip's click listener.
     */
    var list: ArrayList<EvaluationItem> = arrayListOf(
            EvaluationItem("环境氛围很好")
            , EvaluationItem("非常守时")
            , EvaluationItem("人很Nice")
            , EvaluationItem("非常认真"))

    fun commitData(currentPosition: Int, content: String, orderInfo: OrderProcessBean) {
        //评价对象类型：约单类型 1 -> 3，2 -> 4
        val objectType = when (orderInfo.type) {
            "1" -> "3"
            "2" -> "4"
            else -> ""
        }
        // Any order type other than "1" or "2" stops here with a toast and sends no request.
        if (objectType.isEmpty()) {
            ToastUtil.showText("约单类型错误")
            return
        }
        //约单id
        val ids = orderInfo.ids!!


        val param = mapOf(
                "content" to content
                , "object" to objectType
                , "objectId" to ids
                , "type" to "$currentPosition"
        )

        HttpManager.postHasHeaderHasParamOfObject(HttpManager.ORDER_EVALUATION, RequestBodyUtil.getJsonRequestBody(param), object : ResultJSONObjectObserver(view.getMLifecycle()) {
            override fun onSuccess(result: JSONObject) {
                view.commitSucceed()
            }

            override fun onFail(msg: String?) {
                ToastUtil.showText(msg.toString())
            }
        })
    }
}
