/*
 * Fetches the detail of one action by id, parses the JSON reply with Gson into an ActionDetailBean
 * and hands it to the view. The loading indicator is shown before the request and hidden on every
 * path: success, parse failure or request failure.
 */
package com.prinero.lotto_module.ui.main.action.detail

import android.app.Activity
import android.content.Context
import com.google.gson.Gson
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.util.ToastUtil
import com.prinero.lotto_module.net.httpmanager.HttpManager
import com.prinero.lotto_module.ui.main.action.bean.ActionDetailBean
import org.json.JSONObject

class ActionDetailPresenter(val context: Context, val view: ActionDetailContract.View) {

    fun getDetailInfo(id: String) {
        view.showLoadingView(true)
        val map = mapOf("id" to id)
        HttpManager.getHasHeaderHasParamOfAny(HttpManager.ACTION_DETAIL, map, object : ResultJSONObjectObserver(view.mLifecycle) {

            override fun onSuccess(result: JSONObject) {
                try {
                    // If parsing or showDetail throws, the catch shows a toast instead of a
                    // detail, and the finally block still hides the loading view.
                    val bean = Gson().fromJson(result.toString(), ActionDetailBean::class.java)
                    view.showDetail(bean)
                } catch (e: Exception) {
                    // Assumes the presenter was built with an Activity context; any other Context
                    // makes this cast throw inside the callback.
                    ToastUtil.showText(context as Activity, "数据解析异常")
                } finally {
                    view.showLoadingView(false)
                }
            }

            override fun onFail(msg: String) {
                view.showLoadingView(false)
                ToastUtil.showText(context as Activity, "" + msg)
            }
        })
    }
}
