/*
 * Presenter for the moment search list. It fetches moments by keyword in pages, keeps them in
 * momentList, and toggles likes and follows on single items. Paging is by cursor: the createTime
 * and clockId of the last loaded item are sent with each load-more request. Every result is pushed
 * back through the contract View, and callbacks are bound to the view's lifecycle. A refresh
 * resets the cursor, while a load-more derives it from the list's tail.
 */
package com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.moment_search.moment_list_search

import android.content.Context
import com.google.gson.Gson
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.util.RequestBodyUtil
import com.prinero.single_coach_module.net.httpmanager.HttpManager
import com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.bean.FitnessMomentBean
import com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.bean.FitnessMomentWrapBean
import org.json.JSONObject

class MomentListSearchPresenter(val context: Context, val view: MomentListSearchConstract.View) {

    /**
     * The view receives this same list instance, and praise and attention index into it by adapter
     * position, so positions must match what is displayed.
     */
    var momentList: ArrayList<FitnessMomentBean> = arrayListOf()
    /**
     * Cursor values for the next request; empty strings ask the server for the first page.
     */
    private var lastDataCreateTime = ""
    private var lastDataId = ""
    private var pageSize = 20
    /**
     * Set after each successful load; it starts true so the first load-more is allowed.
     */
    private var hasNextPage = true
    /**
     * Guards praise so only one like request runs at a time; it is reset on both success and
     * failure.
     */
    var canPrise = true

    /**
     * A refresh always queries from the start. A load-more queries only while hasNextPage holds;
     * otherwise it shows a message and ends the refresh animation without a request.
     */
    fun getMomentListByType(isRefresh: Boolean, searchKey: String) {
        if (isRefresh) {
            lastDataCreateTime = ""
            lastDataId = ""
            postMomentListByType(isRefresh, searchKey)
        } else if (hasNextPage) {
            // An empty list falls back to the first-page cursor, so a load-more before any data
            // behaves like a refresh without clearing.
            if (momentList.size > 0) {
                val bean = momentList[momentList.size - 1]
                lastDataCreateTime = bean.createTime ?: ""
                lastDataId = bean.clockId ?: ""
            } else {
                lastDataCreateTime = ""
                lastDataId = ""
            }
            postMomentListByType(isRefresh, searchKey)
        } else {
            view.showMessage("没有更多的数据了")
            view.finishReFreshLayout(true, isRefresh)
        }
    }

    private fun postMomentListByType(isRefresh: Boolean, searchKey: String) {
        val params = emptyMap<String, Any>().toMutableMap()
        params["lastDataId"] = lastDataId
        params["lastDataCreateTime"] = lastDataCreateTime
        params["pageSize"] = pageSize
        params["keyword"] = searchKey
        HttpManager.postHasHeaderHasParamOfObject(HttpManager.FITNESS_MOMENT_LIST,
                RequestBodyUtil.getJsonRequestBody(params), object : ResultJSONObjectObserver(view.getMLifecycle()) {
            override fun onSuccess(result: JSONObject) {
                try {
                    val bean = Gson().fromJson(result.toString(), FitnessMomentWrapBean::class.java)
                    if (bean != null && bean.dataList != null) {
                        // A full page implies more may follow. With pageSize 20, 20 items keep
                        // paging on, while 19 stop it.
                        hasNextPage = bean.dataList!!.size >= pageSize
                        // The list is cleared only after a successful refresh, so a failed refresh
                        // keeps the old items on screen.
                        if (isRefresh) momentList.clear()
                        momentList.addAll(bean.dataList!!)
                        view.showMomentList(momentList)
                    }
                } catch (e: Exception) {
                    view.showMessage(e.toString())
                } finally {
                    // Runs after both a parse error and a success, so the refresh layout always
                    // stops.
                    view.finishReFreshLayout(true, isRefresh)
                }
            }

            override fun onFail(msg: String) {
                view.showMessage(msg)
                view.finishReFreshLayout(false, isRefresh)
            }
        })
    }

    fun praise(position: Int) {
        val bean = momentList[position]
        if (!canPrise) return
        canPrise = false
        view.showLoadingDialog(true)
        val body = RequestBodyUtil.getJsonRequestBody(mapOf<String, Any?>(
                "addLike" to (bean.hasLike != true), "clockId" to bean.clockId
        ))
        HttpManager.postHasHeaderHasParamOfObject(HttpManager.FITNESS_MOMENT_PRAISE, body,
                object : ResultJSONObjectObserver(view.getMLifecycle()) {
                    override fun onSuccess(result: JSONObject) {
                        canPrise = true
                        view.showLoadingDialog(false)
                        // Local state flips only after the server accepts the change. For example,
                        // a likeCount of 5 with hasLike false becomes true and 6.
                        bean.hasLike = (bean.hasLike != true)
                        if (bean.likeCount != null) {
                            bean.likeCount = if (bean.hasLike == true) bean.likeCount!! + 1 else bean.likeCount!! - 1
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

    fun attention(position: Int) {
        val bean = momentList[position]
        val body = RequestBodyUtil.getJsonRequestBody(mapOf<String, Any?>(
                "beFocusUserId" to bean.userId, "type" to (if (bean.hasFocus == true) 1 else 0)
        ))
        HttpManager.postHasHeaderHasParamOfObject(HttpManager.FITNESS_MOMENT_ATTENTION, body,
                object : ResultJSONObjectObserver(view.getMLifecycle()) {
                    override fun onSuccess(result: JSONObject) {
                        // Flipped on success only; the item is then redrawn at the same position.
                        bean.hasFocus = (bean.hasFocus != true)
                        view.showMomentItemChangde(position)
                    }

                    override fun onFail(msg: String) {
                        view.showMessage(msg)
                    }
                })
    }
}
