/*
 * Loads the message list and checks a post before opening it. getMessageList sends delMsg as true,
 * parses the response into DynamicCircleMessageWrapBean and passes its dataList to
 * view.showDataList, or an empty list when dataList is null. getDynamicDetail fetches the post for
 * a clockId only to confirm that it parses into a DynamicCircleBean. It then passes the same
 * clockId, not the parsed post, to view.toDetail. Any exception during parsing or rendering is
 * shown as a toast.
 */
package com.prinero.lotto_module.ui.main.dynamic.message_list

import android.content.Context
import android.widget.Toast

import com.google.gson.Gson
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.util.ToastUtil
import com.prinero.lotto_module.bean.DynamicCircleBean
import com.prinero.lotto_module.bean.DynamicCircleMessageWrapBean
import com.prinero.lotto_module.net.httpmanager.HttpManager

import org.json.JSONObject

class DynamicCircleMessagePresenter(var context: Context, var view: DynamicCircleMessageContract.View) {
    fun getMessageList() {
        val params = mapOf(
                "delMsg" to true
        )
        HttpManager.getHasHeaderHasParamOfAny(HttpManager.DYNAMIC_UNREAD_LIST, params, object : ResultJSONObjectObserver(view.mLifecycle) {
            override fun onSuccess(result: JSONObject?) {
                try {
                    val json = Gson().fromJson(result.toString(), DynamicCircleMessageWrapBean::class.java)
                    // A missing dataList still calls the view, with an empty list, so the screen
                    // is told there are no messages.
                    view.showDataList(json.dataList ?: ArrayList())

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
        val params = mapOf(
                "clockId" to clockId
        )

        HttpManager.getHasHeaderHasParamOfAny(HttpManager.DYNAMIC_DETAIL, params, object : ResultJSONObjectObserver(view.mLifecycle) {
            override fun onSuccess(result: JSONObject?) {
                if (null == result) return
                try {
                    val json = Gson().fromJson(result.toString(), DynamicCircleBean::class.java)
                    // The parsed post is thrown away and only a successful parse allows
                    // navigation. A failed request or a null body leaves the user on the list.
                    if (null != json)
                        view.toDetail(clockId)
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
