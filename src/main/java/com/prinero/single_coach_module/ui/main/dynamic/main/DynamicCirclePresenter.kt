package com.prinero.single_coach_module.ui.main.dynamic.main

import android.content.Context

import com.google.gson.Gson
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.util.RequestBodyUtil
import com.prinero.commonlib.util.ToastUtil
import com.prinero.single_coach_module.bean.DynamicCircleBean
import com.prinero.single_coach_module.bean.DynamicCircleWrapBean
import com.prinero.single_coach_module.bean.DynamicUnReadMessageBean
import com.prinero.single_coach_module.net.httpmanager.HttpManager

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import org.json.JSONObject

class DynamicCirclePresenter(val context: Context, var view: DynamicCircleContract.View){

    val tag = "DynamicCirclePresenter"
    /**
     * Backing list for the feed. The itemIndex in the comment, reply, like and delete calls
     * indexes into this list.
     */
    var list: ArrayList<Any> = arrayListOf()

    private var pageNum = 1
    private var pageSize = 20
    /**
     * This is recomputed from each loaded page. It starts true so the first load-more is allowed.
     */
    private var hasNextPage = true

    /**
     * 是否进行了下拉刷新
     */
    fun getListData(isRefresh: Boolean, mainDynamic: Boolean, wxUserId: String) {
        // Refresh always restarts from page 1. Load-more advances pageNum before requesting, and
        // does nothing once the last page was short.
        if (isRefresh) {
            pageNum = 1
            postListData(isRefresh,mainDynamic,wxUserId)
        } else {
            if (hasNextPage) {
                pageNum++
                postListData(isRefresh,mainDynamic,wxUserId)
            } else {
                ToastUtil.showText("没有更多的数据了")
                view.finishReFreshLayout(true, isRefresh)
            }
        }
    }

    /**
     * 请求
     */
    private fun postListData(isRefresh: Boolean, mainDynamic: Boolean, wxUserId: String){
        var map: Map<String, Any>? = null
        var urlStr = ""
        // The main feed pages without a user. Otherwise the same paging is scoped to wxUserId on
        // the fans endpoint.
        if (mainDynamic) {
            //主动态
            map = mapOf(
                "pageNum" to pageNum,
                "pageSize" to pageSize
            )
            urlStr = HttpManager.DYNAMIC_MAIN
        } else if(!mainDynamic) {
            //学员自己的动态
            map = mapOf(
                "pageNum" to pageNum,
                "pageSize" to pageSize,
                "wxUserId" to wxUserId
            )
            urlStr = HttpManager.DYNAMIC_FANS
        }

        HttpManager.postHasHeaderHasParamOfObject(urlStr, RequestBodyUtil.getJsonRequestBody(map!!), object : Observer<JSONObject> {

            override fun onError(e: Throwable) {
                ToastUtil.showText(e.toString())
                if (!isRefresh) pageNum--
                view.finishReFreshLayout(false, isRefresh)
            }

            override fun onNext(t: JSONObject) {
                try {
                    val code = t.getInt("code")
                    // Code 801 empties the list and shows the shield view instead of data. Any
                    // code other than 0 or 801 only ends the refresh.
                    if(code == 801){
                        list.clear()
                        view.showShield()
                    }else if(code == 0){
                        val obj = t.get("data")

                        val records = Gson().fromJson(obj.toString(), DynamicCircleWrapBean::class.java).records

                        // A full page means more may follow. With pageSize 20, a page of 20
                        // records keeps paging, and a page of 13 stops it.
                        hasNextPage = records != null && records.size >= pageSize
                        if(records == null) {
                            view.finishReFreshLayout(true, isRefresh)
                            return
                        }
                        // The old items are cleared only after a refresh returns records, so a
                        // failed refresh leaves the current list in place.
                        if (isRefresh){
                            list.clear()
                            view.getTopMessage()
                        }
                        list.addAll(records)
                        view.showData(list ?: arrayListOf())
                    }

                    view.finishReFreshLayout(true, isRefresh)
                } catch (e: Exception) {
                    // A missing code field or unparsable data lands here, and the refresh ends as
                    // failed.
                    if (!isRefresh) pageNum--
                    view.finishReFreshLayout(false, isRefresh)
                }

            }

            override fun onComplete() {
            }

            override fun onSubscribe(d: Disposable) {
            }
        })
    }

    /**
     * 评论
     */
    fun addComment(itemIndex: Int,clockId: String, content: String) {
        val map = mapOf(
            "clockId" to clockId,
            "content" to content
        )

        HttpManager.getHasHeaderHasParamOfAny(HttpManager.DYNAMIC_ADD_COMMENT, map, object : ResultJSONObjectObserver(view.mLifecycle) {
            override fun onSuccess(result: JSONObject?) {
                result ?: return
                try {
                    val data = Gson().fromJson(result.toString(), DynamicCircleBean::class.java)
                    // The response carries the whole updated item, which replaces the entry in
                    // place. If the list changed since the tap and the index is out of range, this
                    // throws and the toast below reports it.
                    list[itemIndex] = data
                    view.updataData(itemIndex)
                } catch (e: Exception) {
                    ToastUtil.showText("评论失败 ${e}")
                }
            }

            override fun onFail(msg: String) {
                ToastUtil.showText("评论失败 ${msg}")
            }
        })
    }

    /**
     * 回复
     */
    fun replyComment(itemIndex: Int,commentId: String, content: String) {
        val map = mapOf(
            "commentId" to commentId,
            "content" to content
        )

        HttpManager.getHasHeaderHasParamOfAny(HttpManager.DYNAMIC_REPLY_COMMENT, map, object : ResultJSONObjectObserver(view.mLifecycle) {
            override fun onSuccess(result: JSONObject?) {
                result ?: return
                try {
                    val data = Gson().fromJson(result.toString(), DynamicCircleBean::class.java)
                    // Same in-place replacement of the whole item as in addComment.
                    list[itemIndex] = data
                    view.updataData(itemIndex)

                } catch (e: Exception) {
                    ToastUtil.showText("评论失败 ${e}")
                }
            }

            override fun onFail(msg: String) {
                ToastUtil.showText("评论失败 ${msg}")
            }
        })
    }

    /**
     * 点赞
     */
    fun addLikes(itemIndex: Int,clockId: String) {
        val map = mapOf(
            "clockId" to clockId
        )
        HttpManager.getHasHeaderHasParamOfAny(HttpManager.DYNAMIC_ADD_LIKES, map, object : ResultJSONObjectObserver(view.mLifecycle) {
            override fun onSuccess(result: JSONObject?) {
                result ?: return
                try {
                    val data = Gson().fromJson(result.toString(), DynamicCircleBean::class.java)
                    // Same in-place replacement of the whole item as in addComment.
                    list[itemIndex] = data
                    view.updataData(itemIndex)

                } catch (e: Exception) {
                    ToastUtil.showText("操作失败 ${e}")
                }
            }

            override fun onFail(msg: String) {
                ToastUtil.showText("操作失败 ${msg}")
            }
        })
    }

    /**
     * 获取最新的未读消息
     */
    fun getMessageList(){
        HttpManager.getHasHeaderNoParam(HttpManager.DYNAMIC_TOP_UNREAD_LIST, object : ResultJSONObjectObserver(view.mLifecycle) {
            override fun onSuccess(result: JSONObject?) {
                result ?: return
                try {
                    //数据加载成功
                    val data = Gson().fromJson(result.toString(), DynamicUnReadMessageBean::class.java)
                    // With zero new messages, the view is not told anything.
                    if (data.newNum == 0){
                        return
                    }else {
                        view.showMessage(data)
                    }
                } catch (e: Exception) {
                    ToastUtil.showText("消息解析失败 ${e}")
                }
            }

            override fun onFail(msg: String) {
                ToastUtil.showText("获取消息推送失败 ${msg}")
            }
        })
    }

    /**
     * 删除自己的回复
     */

    fun deleteReply(itemIndex: Int,commentId : String){
        val map = mapOf(
            "commentId" to commentId
        )

        HttpManager.getHasHeaderHasParamOfAny(HttpManager.DYNAMIC_DELETE_REPLY, map, object : ResultJSONObjectObserver(view.mLifecycle) {
            override fun onSuccess(result: JSONObject?) {
                result ?: return
                try {
                    val data = Gson().fromJson(result.toString(), DynamicCircleBean::class.java)
                    // Same in-place replacement of the whole item as in addComment.
                    list[itemIndex] = data
                    view.updataData(itemIndex)

                } catch (e: Exception) {
                    ToastUtil.showText("操作失败 ${e}")
                }
            }

            override fun onFail(msg: String) {
                ToastUtil.showText("操作失败 ${msg}")
            }
        })

    }


}
