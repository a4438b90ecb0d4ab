/*
 * Loads fitness moments that match a search keyword, one page at a time, and lets the user like,
 * unlike, follow or unfollow the author of a loaded moment. Paging works by cursor: the createTime
 * and clockId of the last loaded moment are sent back with the keyword, and each response is
 * appended to momentList or replaces it on refresh. Like and follow requests send the item's
 * current state, and the local bean is flipped only after the server succeeds. After each change
 * the view is told to redraw only that row. All results reach the view through
 * MomentListSearchConstract.View, and every request observer is tied to the view's mLifecycle.
 */
package com.prinero.lotto_module.ui.main.goodprivatecoach.fitness_moment.moment_search.moment_list_search

import android.content.Context
import com.google.gson.Gson
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.util.RequestBodyUtil
import com.prinero.lotto_module.net.httpmanager.HttpManager
import com.prinero.lotto_module.ui.main.goodprivatecoach.fitness_moment.bean.FitnessMomentBean
import com.prinero.lotto_module.ui.main.goodprivatecoach.fitness_moment.bean.FitnessMomentWrapBean
import org.json.JSONObject

class MomentListSearchPresenter(val context: Context, val view: MomentListSearchConstract.View) {
    /**
     * The accumulated search results. The view is handed this same instance, and the position
     * given to praise and attention indexes into it.
     */
    var momentList: ArrayList<FitnessMomentBean> = ArrayList()
    /**
     * Cursor sent to the server. It stays empty for the first page, so the server starts from the
     * top.
     */
    private var lastDataCreateTime = ""
    private var lastDataId = ""
    private var pageSize = 20
    /**
     * Recomputed from every response that has a data list. Only a load-more call checks it; a
     * refresh always sends a request.
     */
    private var hasNextPage = true
    /**
     * Cleared while a like request is in flight and set back on both success and failure, so only
     * one like request runs at a time.
     */
    var canPrise = true

    /**
     * 按关键字获取动态列表
     */
    fun getMomentListByType(isRefresh: Boolean, searchKey: String) {
        // A refresh clears the cursor, but momentList itself is only cleared once the response
        // arrives, so the old rows stay visible until then.
        if (isRefresh) {
            lastDataCreateTime = ""
            lastDataId = ""
            postMomentListByType(isRefresh, searchKey)
        } else {
            if (hasNextPage) {
                // The cursor comes from the last item. With 20 loaded moments, item 19's
                // createTime and clockId are sent, and a null field is sent as "".
                if (momentList.size > 0) {
                    lastDataCreateTime =
                        momentList[momentList.size - 1].createTime ?: ""
                    lastDataId =
                        momentList[momentList.size - 1].clockId ?: ""
                } else {
                    lastDataCreateTime = ""
                    lastDataId = ""
                }
                postMomentListByType(isRefresh, searchKey)
            } else {
                // 没有更多数据了
                view.showMessage("没有更多的数据了")
                // Ends the refresh or load-more animation as a success even though no request was
                // sent.
                view.finishReFreshLayout(true, isRefresh)
            }
        }
    }

    /**
     * 动态查询的post方法
     * 分类型查询
     */
    private fun postMomentListByType(isRefresh: Boolean, searchKey: String) {
        val params: MutableMap<String, Any> = emptyMap<String, Any>().toMutableMap()
        params["lastDataId"] = lastDataId
        params["lastDataCreateTime"] = lastDataCreateTime
        params["pageSize"] = pageSize
        params["keyword"] = searchKey
        HttpManager.postHasHeaderHasParamOfObject(
            HttpManager.FITNESS_MOMENT_LIST, RequestBodyUtil.getJsonRequestBody(params),
            object : ResultJSONObjectObserver(view.mLifecycle) {
                override fun onSuccess(result: JSONObject?) {
                    try {
                        val fitnessMomentWrapBean =
                            Gson().fromJson(result.toString(), FitnessMomentWrapBean::class.java)
                        // When dataList is null, neither the list nor hasNextPage changes, but the
                        // finally block still ends the refresh.
                        fitnessMomentWrapBean?.dataList?.let {
                            // A full page means there may be more. With pageSize 20, a reply of 20
                            // items allows another load, while 7 stops it; when the last page is
                            // exactly full, one extra load returns fewer items and ends paging.
                            hasNextPage =
                                it.size >= pageSize
                            if (isRefresh) {
                                momentList.clear()
                            }
                            momentList.addAll(it)
                            view.showMomentList(momentList)
                        }
                    } catch (e: Exception) {
                        // Parse failures surface as the exception text. The finally block still
                        // reports success to the refresh layout.
                        view.showMessage(e.toString())
                    } finally {
                        view.finishReFreshLayout(true, isRefresh)
                    }
                }

                override fun onFail(msg: String) {
                    view.showMessage(msg)
                    // Passes false so the view can show that the refresh or load failed.
                    view.finishReFreshLayout(false, isRefresh)
                }
            })
    }

    /**
     * 点赞或取消赞
     */
    fun praise(position: Int) {
        val fitnessMomentBean = momentList[position]

        // Taps made while a like request is pending are dropped without feedback.
        if (!canPrise) {
            return
        }
        canPrise = false


        view.showLoadingDialog(true)
        // addLike is true when hasLike is false or null, so an unknown state is sent as a like.
        val params = mapOf(
            "addLike" to if (fitnessMomentBean.hasLike == true) false else true,
            "clockId" to fitnessMomentBean.clockId
        )
        val body = RequestBodyUtil.getJsonRequestBody(params)
        HttpManager.postHasHeaderHasParamOfObject(
            HttpManager.FITNESS_MOMENT_PRAISE, body,
            object : ResultJSONObjectObserver(view.mLifecycle) {
                override fun onSuccess(result: JSONObject?) {
                    canPrise = true
                    view.showLoadingDialog(false)
                    //点赞或消赞成功
                    fitnessMomentBean.hasLike = fitnessMomentBean.hasLike != true
                    // A null likeCount stays null. Otherwise a count of 5 becomes 6 after liking,
                    // or 4 after unliking.
                    fitnessMomentBean.likeCount?.let {
                        fitnessMomentBean.likeCount =
                            if (fitnessMomentBean.hasLike == true) {
                                it + 1
                            } else {
                                it - 1
                            }
                    }
                    view.showMomentItemChangde(position)

                }

                override fun onFail(msg: String) {
                    canPrise = true
                    view.showLoadingDialog(false)
                    view.showMessage(msg)
                }
            })
    }

    /**
     * 关注或取消关注
     */
    fun attention(position: Int) {
        val fitnessMomentBean = momentList[position]

        // type is 1 when the author is already followed and 0 otherwise, including null. Unlike
        // praise, nothing stops two follow requests from running at once.
        val type = if (fitnessMomentBean.hasFocus == true) 1 else 0
        val params = mapOf(
            "beFocusUserId" to fitnessMomentBean.userId,
            "type" to type
        )
        val body = RequestBodyUtil.getJsonRequestBody(params)
        HttpManager.postHasHeaderHasParamOfObject(
            HttpManager.FITNESS_MOMENT_ATTENTION, body,
            object : ResultJSONObjectObserver(view.mLifecycle) {
                override fun onSuccess(result: JSONObject?) {
                    // The local follow state is flipped only on success, and the row is redrawn.
                    fitnessMomentBean.hasFocus = fitnessMomentBean.hasFocus != true
                    view.showMomentItemChangde(position)
                }

                override fun onFail(msg: String) {
                    view.showMessage(msg)
                }
            })
    }
}
