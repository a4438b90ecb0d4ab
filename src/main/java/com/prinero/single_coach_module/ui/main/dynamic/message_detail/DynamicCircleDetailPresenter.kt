/*
 * Drives the post detail screen. Each public method sends one request through HttpManager with a
 * small parameter map and an observer built with the view's lifecycle. A successful, non-null
 * response from loading, commenting, replying, liking or deleting a reply is parsed by Gson into a
 * DynamicCircleBean and passed to showDetail. The view is therefore redrawn from the record the
 * server returns rather than patched locally. Parse errors and request failures only show a short
 * toast through context, and the presenter keeps no state beyond its two constructor fields.
 */
package com.prinero.single_coach_module.ui.main.dynamic.message_detail

import android.content.Context
import android.widget.Toast

import com.google.gson.Gson
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.util.ToastUtil
import com.prinero.single_coach_module.bean.DynamicCircleBean
import com.prinero.single_coach_module.net.httpmanager.HttpManager

import org.json.JSONObject

class DynamicCircleDetailPresenter {
    val context: Context
    /**
     * Because view is a var, the callbacks read it when a response arrives, not when the request
     * was sent, so reassigning it redirects pending results.
     */
    var view: DynamicCircleDetailContract.View

    constructor(context: Context, view: DynamicCircleDetailContract.View) {
        this.context = context
        this.view = view
    }

    /**
     * Loads one post by clockId. It is the only method here whose failure toasts show the raw
     * exception or message text with no prefix.
     */
    fun getDynamicDetail(clockId: String) {
        var map = mapOf("clockId" to clockId)
        HttpManager.getHasHeaderHasParamOfAny(
            HttpManager.DYNAMIC_DETAIL,
            map, object : ResultJSONObjectObserver(view.mLifecycle) {
                override fun onSuccess(result: JSONObject?) {
                    // A null body is dropped silently: no toast and no showDetail call, so the
                    // screen keeps its current content.
                    if (null == result)
                        return
                    try {
                        // The JSONObject is turned back into a string because Gson parses text. A
                        // body that does not fit DynamicCircleBean's fields throws into the catch
                        // below.
                        var bean: DynamicCircleBean =
                            Gson().fromJson<DynamicCircleBean>(
                                result.toString(),
                                DynamicCircleBean::class.java
                            )
                        view.showDetail(bean)
                    } catch (e: Exception) {
                        ToastUtil.makeText(context, e.toString(), Toast.LENGTH_SHORT).show()
                    }
                }

                override fun onFail(msg: String?) {
                    // Calling toString on a null msg yields the text "null", so a toast is still
                    // shown.
                    ToastUtil.makeText(context, msg.toString(), Toast.LENGTH_SHORT).show()
                }

            })
    }

    /**
     * Posts a comment on the post clockId. The response is expected to be the whole updated post,
     * and it replaces the displayed detail.
     */
    fun addComment(clockId: String, content: String) {
        var map = mapOf("clockId" to clockId, "content" to content)
        HttpManager.getHasHeaderHasParamOfAny(
            HttpManager.DYNAMIC_ADD_COMMENT,
            map, object : ResultJSONObjectObserver(view.mLifecycle) {
                override fun onSuccess(result: JSONObject?) {
                    if (null == result)
                        return
                    try {
                        var bean: DynamicCircleBean =
                            Gson().fromJson<DynamicCircleBean>(
                                result.toString(),
                                DynamicCircleBean::class.java
                            )
                        view.showDetail(bean)
                    } catch (e: Exception) {
                        // Parse failures and request failures share the same fixed prefix,
                        // followed by the exception or message text; a null msg prints as "null".
                        ToastUtil.makeText(
                            context,
                            "评论失败 $e", Toast.LENGTH_SHORT
                        ).show()
                    }
                }

                override fun onFail(msg: String?) {
                    ToastUtil.makeText(
                        context,
                        "评论失败 $msg", Toast.LENGTH_SHORT
                    ).show()

                }

            })
    }

    /**
     * A reply targets a comment, so only commentId is sent, yet the response is still parsed as a
     * full DynamicCircleBean and redrawn.
     */
    fun replyComment(commentId: String, content: String) {
        var map = mapOf("commentId" to commentId, "content" to content)
        HttpManager.getHasHeaderHasParamOfAny(
            HttpManager.DYNAMIC_REPLY_COMMENT,
            map, object : ResultJSONObjectObserver(view.mLifecycle) {
                override fun onSuccess(result: JSONObject?) {
                    if (null == result)
                        return
                    try {
                        var bean: DynamicCircleBean =
                            Gson().fromJson<DynamicCircleBean>(
                                result.toString(),
                                DynamicCircleBean::class.java
                            )
                        view.showDetail(bean)
                    } catch (e: Exception) {
                        ToastUtil.makeText(
                            context,
                            "评论失败 $e", Toast.LENGTH_SHORT
                        ).show()
                    }
                }

                override fun onFail(msg: String?) {
                    ToastUtil.makeText(
                        context,
                        "评论失败 $msg", Toast.LENGTH_SHORT
                    ).show()

                }

            })
    }

    /**
     * Adds a like to clockId with no local toggle or count change; the liked state shown comes
     * only from the returned record.
     */
    fun addLikes(clockId: String) {
        var map = mapOf("clockId" to clockId)
        HttpManager.getHasHeaderHasParamOfAny(
            HttpManager.DYNAMIC_ADD_LIKES,
            map, object : ResultJSONObjectObserver(view.mLifecycle) {
                override fun onSuccess(result: JSONObject?) {
                    if (null == result)
                        return
                    try {
                        var bean: DynamicCircleBean =
                            Gson().fromJson<DynamicCircleBean>(
                                result.toString(),
                                DynamicCircleBean::class.java
                            )
                        view.showDetail(bean)
                    } catch (e: Exception) {
                        // Uses a different fixed prefix from the comment and reply methods.
                        ToastUtil.makeText(
                            context,
                            "操作失败 $e", Toast.LENGTH_SHORT
                        ).show()
                    }
                }

                override fun onFail(msg: String?) {
                    ToastUtil.makeText(
                        context,
                        "操作失败 $msg", Toast.LENGTH_SHORT
                    ).show()
                }
            })
    }

    /**
     * Deletes a reply by its commentId and, like the other calls, redraws the screen from the
     * returned post.
     */
    fun deleteReply(commentId: String) {
        var map = mapOf("commentId" to commentId)
        HttpManager.getHasHeaderHasParamOfAny(
            HttpManager.DYNAMIC_DELETE_REPLY,
            map, object : ResultJSONObjectObserver(view.mLifecycle) {
                override fun onSuccess(result: JSONObject?) {
                    if (null == result)
                        return
                    try {
                        var bean: DynamicCircleBean =
                            Gson().fromJson<DynamicCircleBean>(
                                result.toString(),
                                DynamicCircleBean::class.java
                            )
                        view.showDetail(bean)
                    } catch (e: Exception) {
                        ToastUtil.makeText(
                            context,
                            "操作失败 $e", Toast.LENGTH_SHORT
                        ).show()
                    }
                }

                override fun onFail(msg: String?) {
                    ToastUtil.makeText(
                        context,
                        "操作失败 $msg", Toast.LENGTH_SHORT
                    ).show()
                }

            })
    }
}
