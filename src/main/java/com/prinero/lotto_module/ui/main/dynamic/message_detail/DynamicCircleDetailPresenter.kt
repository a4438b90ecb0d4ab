/*
 * Sends the detail screen's network requests: loading a post, commenting, replying, liking and
 * deleting a reply. Each method puts its arguments into a one- or two-entry map and calls
 * HttpManager.getHasHeaderHasParamOfAny with its own endpoint constant and an observer built from
 * the view's lifecycle. Every success path ignores a null result, parses the JSON object into a
 * DynamicCircleBean with Gson and passes it to view.showDetail. The screen is therefore
 * re-rendered from whatever post the server returns after each action. Parse errors and request
 * failures become short toasts on the stored context, and nothing is retried.
 */
package com.prinero.lotto_module.ui.main.dynamic.message_detail

import android.content.Context
import android.widget.Toast

import com.google.gson.Gson
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.util.ToastUtil
import com.prinero.lotto_module.bean.DynamicCircleBean
import com.prinero.lotto_module.net.httpmanager.HttpManager

import org.json.JSONObject

/**
 * The context is used only for toasts, and the view for its lifecycle and showDetail. Because view
 * is a var, a callback calls whichever view is set when it fires, not necessarily the one that
 * started the request.
 */
class DynamicCircleDetailPresenter(val context: Context, var view: DynamicCircleDetailContract.View) {

    fun getDynamicDetail(clockId: String) {
        val params = mapOf(
                "clockId" to clockId
        )

        // The lifecycle is read once here, when the request starts, and that Lifecycle object goes
        // to the observer.
        HttpManager.getHasHeaderHasParamOfAny(HttpManager.DYNAMIC_DETAIL, params, object : ResultJSONObjectObserver(view.mLifecycle) {
            override fun onSuccess(result: JSONObject?) {
                // A null body shows nothing and raises no toast.
                if (null == result) return
                try {
                    val json = Gson().fromJson(result.toString(), DynamicCircleBean::class.java)
                    view.showDetail(json)
                } catch (e: Exception) {
                    // The toast shows the exception's own text, so a malformed response appears as
                    // the raw Gson error message.
                    ToastUtil.makeText(context, e.toString(), Toast.LENGTH_SHORT).show()
                }
            }

            override fun onFail(msg: String?) {
                // msg.toString() turns a null message into the text "null" instead of failing.
                ToastUtil.makeText(context, msg.toString(), Toast.LENGTH_SHORT).show()
            }

        })
    }

    fun addComment(clockId: String, content: String) {
        val params = mapOf(
                "clockId" to clockId,
                "content" to content
        )
        // Unlike getDynamicDetail, the toasts here put a fixed label in front of the error text.
        HttpManager.getHasHeaderHasParamOfAny(HttpManager.DYNAMIC_ADD_COMMENT, params, object : ResultJSONObjectObserver(view.mLifecycle) {
            override fun onSuccess(result: JSONObject?) {
                if (null == result) return
                try {
                    val json = Gson().fromJson(result.toString(), DynamicCircleBean::class.java)
                    view.showDetail(json)
                } catch (e: Exception) {
                    ToastUtil.makeText(context, "评论失败 $e", Toast.LENGTH_SHORT).show()
                }
            }

            override fun onFail(msg: String?) {
                ToastUtil.makeText(context, "评论失败 $msg", Toast.LENGTH_SHORT).show()
            }

        })
    }

    /**
     * This request is keyed by commentId, not clockId. The response still comes back as a whole
     * post and refreshes the detail.
     */
    fun replyComment(commentId: String, content: String) {
        val params = mapOf(
                "commentId" to commentId,
                "content" to content
        )
        HttpManager.getHasHeaderHasParamOfAny(HttpManager.DYNAMIC_REPLY_COMMENT, params, object : ResultJSONObjectObserver(view.mLifecycle) {
            override fun onSuccess(result: JSONObject?) {
                if (null == result) return
                try {
                    val json = Gson().fromJson(result.toString(), DynamicCircleBean::class.java)
                    view.showDetail(json)
                } catch (e: Exception) {
                    ToastUtil.makeText(context, "评论失败 $e", Toast.LENGTH_SHORT).show()
                }
            }

            override fun onFail(msg: String?) {
                ToastUtil.makeText(context, "评论失败 $msg", Toast.LENGTH_SHORT).show()
            }

        })
    }

    fun addLikes(clockId: String) {
        val params = mapOf(
                "clockId" to clockId
        )
        HttpManager.getHasHeaderHasParamOfAny(HttpManager.DYNAMIC_ADD_LIKES, params, object : ResultJSONObjectObserver(view.mLifecycle) {
            override fun onSuccess(result: JSONObject?) {
                if (null == result) return
                try {
                    val json = Gson().fromJson(result.toString(), DynamicCircleBean::class.java)
                    view.showDetail(json)
                } catch (e: Exception) {
                    ToastUtil.makeText(context, "操作失败 $e", Toast.LENGTH_SHORT).show()
                }
            }

            override fun onFail(msg: String?) {
                ToastUtil.makeText(context, "操作失败 $msg", Toast.LENGTH_SHORT).show()
            }

        })
    }

    /**
     * Deleting a reply also expects the updated post in the response, not a bare status.
     */
    fun deleteReply(commentId: String) {
        val params = mapOf(
                "commentId" to commentId
        )
        HttpManager.getHasHeaderHasParamOfAny(HttpManager.DYNAMIC_DELETE_REPLY, params, object : ResultJSONObjectObserver(view.mLifecycle) {
            override fun onSuccess(result: JSONObject?) {
                if (null == result) return
                try {
                    val json = Gson().fromJson(result.toString(), DynamicCircleBean::class.java)
                    view.showDetail(json)
                } catch (e: Exception) {
                    ToastUtil.makeText(context, "操作失败 $e", Toast.LENGTH_SHORT).show()
                }
            }

            override fun onFail(msg: String?) {
                ToastUtil.makeText(context, "操作失败 $msg", Toast.LENGTH_SHORT).show()
            }

        })

    }
}
