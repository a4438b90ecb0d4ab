/*
 * Backs the message list screen with two requests, both sent through HttpManager with observers
 * built with the view's lifecycle. getMessageList fetches the unread messages with delMsg set to
 * true, parses the wrapper with Gson and hands its dataList to the view. getDynamicDetail fetches
 * a post only to check that it loads and parses, then asks the view to open the detail screen with
 * the same clockId. Failures in either path are reported only as toasts.
 */
package com.prinero.single_coach_module.ui.main.dynamic.message_list

import android.content.Context
import android.widget.Toast

import com.google.gson.Gson
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.util.ToastUtil
import com.prinero.single_coach_module.bean.DynamicCircleBean
import com.prinero.single_coach_module.bean.DynamicCircleMessageWrapBean
import com.prinero.single_coach_module.net.httpmanager.HttpManager

import org.json.JSONObject

class DynamicCircleMessagePresenter {

    var context: Context
    var view: DynamicCircleMessageContract.View

    constructor(context: Context, view: DynamicCircleMessageContract.View) {
        this.context = context
        this.view = view
    }

    fun getMessageList() {
        var map = mapOf("delMsg" to true)
        HttpManager.getHasHeaderHasParamOfAny(
            HttpManager.DYNAMIC_UNREAD_LIST,
            map, object : ResultJSONObjectObserver(view.mLifecycle) {
                override fun onSuccess(result: JSONObject?) {
                    try {
                        var bean =
                            Gson().fromJson<DynamicCircleMessageWrapBean>(
                                result.toString(),
                                DynamicCircleMessageWrapBean::class.java
                            )
                        // A missing dataList becomes an empty list, so showDataList receives a
                        // list even when the server omits the field.
                        view.showDataList(bean.dataList ?: ArrayList())
                    } catch (e: Exception) {
                        ToastUtil.makeText(context, e.toString(), Toast.LENGTH_SHORT).show()
                    }
                }

                override fun onFail(msg: String?) {
                    ToastUtil.makeText(context, msg, Toast.LENGTH_SHORT).show()
                }

            })
    }

    fun getDynamicDetail(clockId: String) {
        var map = mapOf("clockId" to clockId)
        HttpManager.getHasHeaderHasParamOfAny(
            HttpManager.DYNAMIC_DETAIL,
            map, object : ResultJSONObjectObserver(view.mLifecycle) {
                override fun onSuccess(result: JSONObject?) {
                    // A null body means no navigation and no message.
                    if (null == result)
                        return
                    try {
                        // The parsed bean is discarded. Only a successful parse matters here,
                        // since the detail screen receives just the clockId.
                        var bean =
                            Gson().fromJson<DynamicCircleBean>(
                                result.toString(),
                                DynamicCircleBean::class.java
                            )
                        if (null != bean) {
                            view.toDetail(clockId)
                        }
                    } catch (e: Exception) {
                        ToastUtil.makeText(context, e.toString(), Toast.LENGTH_SHORT).show()
                    }
                }

                override fun onFail(msg: String?) {
                    ToastUtil.makeText(context, msg.toString(), Toast.LENGTH_SHORT).show()
                }

            })
    }


}
