/*
 * Loads a paged feed of circle posts for a DynamicCircleContract.View and updates single posts
 * after comment, reply, like and delete-reply requests. getListData picks the page number and
 * calls postListData, which sends JSON to one of two endpoints, appends the parsed records to the
 * shared list and hands that list to the view. Each item action replaces the list entry at a
 * caller-supplied index with the post returned by the server, then asks the view to redraw that
 * index. Indices therefore must match the list as last shown. Unread-message counts are fetched on
 * their own and passed to the view only when nonzero.
 */
package com.prinero.lotto_module.ui.main.dynamic.main

import android.content.Context

import com.google.gson.Gson
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.util.RequestBodyUtil
import com.prinero.commonlib.util.ToastUtil
import com.prinero.lotto_module.bean.DynamicCircleBean
import com.prinero.lotto_module.bean.DynamicCircleWrapBean
import com.prinero.lotto_module.bean.DynamicUnReadMessageBean
import com.prinero.lotto_module.net.httpmanager.HttpManager

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import org.json.JSONObject

class DynamicCirclePresenter(val context: Context, var  view:DynamicCircleContract.View) {

    val tag = "DynamicCirclePresenter"

    /**
     * Shared by paging and the item actions; the view receives this same instance, so changes here
     * reach what it shows.
     */
    var list = ArrayList<Any>()

    private var pageNum = 1     //开始页码
    /**
     * Also used to infer the last page: a page shorter than this means there is no next page.
     */
    private var pageSize = 20   //每页大小
    /**
     * 是否拥有下一页
     */
    private var hasNextPage = true

    /**
     * A refresh always restarts at page 1. A load-more moves forward one page only while
     * hasNextPage is true. Otherwise it sends no request and finishes the layout as a success, so
     * the view stops its loading state.
     */
    fun getListData(isRefresh: Boolean, mainDynamic: Boolean, wxUserId: String) {
        if (isRefresh) {
            //刷新
            pageNum = 1
            postListData(isRefresh, mainDynamic, wxUserId)
        } else {
            //加载更多
            if (hasNextPage) {
                // Incremented before the request; the error and parse-failure paths decrement it
                // again for load-more, so a retry asks for the same page.
                pageNum++
                postListData(isRefresh, mainDynamic, wxUserId)
            } else {
                ToastUtil.showText("没有更多的数据了")
                view.finishReFreshLayout(true, isRefresh)
            }
        }
    }

    private fun postListData(isRefresh: Boolean, mainDynamic: Boolean, wxUserId: String) {
        var baseUrl = ""
        var map: Map<String, Any?>? = null
        // The main feed sends only paging fields to DYNAMIC_MAIN; the other feed adds wxUserId and
        // goes to DYNAMIC_FANS.
        if (mainDynamic) {
            map = mapOf<String, Any?>("pageNum" to pageNum, "pageSize" to pageSize)
            baseUrl = HttpManager.DYNAMIC_MAIN
        } else {
            map = mapOf<String, Any?>(
                "pageNum" to pageNum,
                "pageSize" to pageSize,
                "wxUserId" to wxUserId
            )
            baseUrl = HttpManager.DYNAMIC_FANS
        }
        HttpManager.postHasHeaderHasParamOfObject(
            baseUrl,
            RequestBodyUtil.getJsonRequestBody(map),
            object : Observer<JSONObject> {
                override fun onComplete() {
                }
                override fun onSubscribe(d: Disposable) {
                }
                override fun onNext(result: JSONObject) {
                    try {
                        val code = result.getInt("code")
                        // Code 801 clears the list and shows the shield view without calling
                        // showData. Codes other than 801 and 0 leave the list untouched. Both
                        // cases still reach finishReFreshLayout(true, ...) below.
                        if (code == 801) {
                            //屏蔽
                            list.clear()
                            view.showShield()
                        } else if (code == 0) {
                            val tempStr = result.get("data")
                            val bean = Gson().fromJson(
                                tempStr.toString(),
                                DynamicCircleWrapBean::class.java
                            )
                            val data = bean.records

                            // With pageSize 20, a page of 20 records keeps hasNextPage true; 7
                            // records or a null list set it false, so the next load-more only
                            // toasts.
                            hasNextPage = !(data == null || data.size < pageSize)
                            if (data == null) {
                                view.finishReFreshLayout(true, isRefresh)
                                return
                            }
                            // Clearing before addAll makes a refresh replace page 1 instead of
                            // appending to it, and a refresh also asks the view to load the top
                            // message.
                            if (isRefresh) {
                                list.clear()
                                //刷新，获取顶部列表
                                 view.getTopMessage()
                            }
                            list.addAll(data)
                            view.showData(list ?: ArrayList())
                        }
                        view.finishReFreshLayout(true, isRefresh)
                    } catch (e: Exception) {
                        // Covers exceptions from JSON access, Gson parsing and the view callbacks
                        // alike; load-more rolls back the page number as on a network error.
                        if (!isRefresh) pageNum--
                        view.finishReFreshLayout(false, isRefresh)
                    }
                }

                override fun onError(e: Throwable) {
                    ToastUtil.showText(e.toString())
                    // The error text is shown raw to the user before the page rollback.
                    if (!isRefresh) pageNum--
                    view.finishReFreshLayout(false, isRefresh)
                }
            })
    }

    /**
     * 评论
     */
    fun addComment(itemIndex: Int, clockId: String, content: String) {
        // clockId and content go as request parameters. On success the whole post is parsed from
        // the response and replaces the entry at itemIndex. A null result is ignored without
        // feedback. An index outside the list makes list.set throw, which the catch reports as a
        // comment failure.
        val map = mapOf<String, String?>("clockId" to clockId, "content" to content)
        HttpManager.getHasHeaderHasParamOfAny(
            HttpManager.DYNAMIC_ADD_COMMENT,
            map,
            object : ResultJSONObjectObserver(view.mLifecycle) {
                override fun onSuccess(result: JSONObject?) {
                    if (result == null) {
                        return
                    }
                    try {
                        val bean =
                            Gson().fromJson<DynamicCircleBean>(
                                result.toString(),
                                DynamicCircleBean::class.java
                            )
                        // Replaces the whole post, so its comments, likes and other fields come
                        // from the server copy rather than being edited locally.
                        list.set(itemIndex, bean)
                        view.updataData(itemIndex)
                    } catch (e: Exception) {
                        ToastUtil.showText("评论失败 $e")
                    }
                }

                override fun onFail(msg: String?) {
                    ToastUtil.showText("评论失败 $msg")
                }
            })
    }


    /**
     * 回复
     */
    fun replyComment(itemIndex: Int, commentId: String, content: String) {
        // Same flow as addComment, but keyed by commentId; the response is again taken as the full
        // updated post for itemIndex.
        val map = mapOf<String, String?>("commentId" to commentId, "content" to content)
        HttpManager.getHasHeaderHasParamOfAny(
            HttpManager.DYNAMIC_REPLY_COMMENT,
            map,
            object : ResultJSONObjectObserver(view.mLifecycle) {
                override fun onSuccess(result: JSONObject?) {
                    if (result == null) {
                        return
                    }
                    try {
                        val bean =
                            Gson().fromJson<DynamicCircleBean>(
                                result.toString(),
                                DynamicCircleBean::class.java
                            )
                        list.set(itemIndex, bean)
                        view.updataData(itemIndex)
                    } catch (e: Exception) {
                        ToastUtil.showText("评论失败 $e")
                    }
                }

                override fun onFail(msg: String?) {
                    ToastUtil.showText("评论失败 $msg")
                }
            })
    }

    /**
     * 点赞
     */
    fun addLikes(itemIndex: Int, clockId: String) {
        // Sends only clockId. The post returned by the server replaces the list entry, so the like
        // state shown is whatever the server reports.
        val map = mapOf<String, String?>("clockId" to clockId)
        HttpManager.getHasHeaderHasParamOfAny(
            HttpManager.DYNAMIC_ADD_LIKES,
            map,
            object : ResultJSONObjectObserver(view.mLifecycle) {
                override fun onSuccess(result: JSONObject?) {
                    if (result == null) {
                        return
                    }
                    try {
                        val bean =
                            Gson().fromJson<DynamicCircleBean>(
                                result.toString(),
                                DynamicCircleBean::class.java
                            )
                        list.set(itemIndex, bean)
                        view.updataData(itemIndex)
                    } catch (e: Exception) {
                        ToastUtil.showText("操作失败 $e")
                    }
                }

                override fun onFail(msg: String?) {
                    ToastUtil.showText("操作失败 $msg")
                }
            })
    }


    /**
     * 获取未读信息的list
     */
    fun getMessageList() {
        // Needs no parameters. A newNum of 0 returns before showMessage, so the view sees only
        // nonzero unread counts. A null result or parse failure leaves the view unchanged.
        HttpManager.getHasHeaderNoParam(
            HttpManager.DYNAMIC_TOP_UNREAD_LIST,
            object : ResultJSONObjectObserver(view.mLifecycle) {
                override fun onSuccess(result: JSONObject?) {
                    if (result == null) {
                        return
                    }
                    try {
                        val bean =
                            Gson().fromJson<DynamicUnReadMessageBean>(
                                result.toString(),
                                DynamicUnReadMessageBean::class.java
                            )
                        if (bean.newNum == 0) {
                            return
                        }
                        view.showMessage(bean)
                    } catch (e: Exception) {
                        ToastUtil.showText("消息解析失败 $e")
                    }
                }

                override fun onFail(msg: String?) {
                    ToastUtil.showText("获取消息推送失败 $msg")
                }
            })
    }


    /**
     * 删除回复
     */
    fun deleteReply(itemIndex: Int, commentId: String) {
        // Removes a reply by commentId; the server's updated post then overwrites the entry at
        // itemIndex as in the other item actions.
        val map = mapOf<String, String?>("commentId" to commentId)
        HttpManager.getHasHeaderHasParamOfAny(
            HttpManager.DYNAMIC_DELETE_REPLY,
            map,
            object : ResultJSONObjectObserver(view.mLifecycle) {
                override fun onSuccess(result: JSONObject?) {
                    if (result == null) {
                        return
                    }
                    try {
                        val bean =
                            Gson().fromJson<DynamicCircleBean>(
                                result.toString(),
                                DynamicCircleBean::class.java
                            )
                        list.set(itemIndex, bean)
                        view.updataData(itemIndex)
                    } catch (e: Exception) {
                        ToastUtil.showText("操作失败 $e")
                    }
                }

                override fun onFail(msg: String?) {
                    ToastUtil.showText("操作失败 $msg")
                }
            })
    }
}
