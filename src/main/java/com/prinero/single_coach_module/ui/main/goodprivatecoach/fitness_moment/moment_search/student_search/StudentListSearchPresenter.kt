/*
 * Loads search results page by page and toggles follow state for one result. getList either resets
 * the cursor or builds it from the last loaded item, then getListApi posts the keyword, cursor and
 * page size. It appends each page to the shared list and reports back to the view. focusOrCancel
 * posts a follow request for one row and writes the returned state into that row.
 */
package com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.moment_search.student_search

import android.content.Context

import com.google.gson.Gson
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.util.RequestBodyUtil
import com.prinero.single_coach_module.bean.AttentionTypeBean
import com.prinero.single_coach_module.bean.FollowerBean
import com.prinero.single_coach_module.bean.FollowerWrapBean
import com.prinero.single_coach_module.net.httpmanager.HttpManager

import org.json.JSONObject

class StudentListSearchPresenter(val context: Context, val view: StudentListSearchContract.View) {

    /**
     * Holds every loaded page in order and is cleared only when a refresh succeeds; adapter
     * positions index into it.
     */
    var list = arrayListOf<FollowerBean>()

    //分页
    internal var pageSize = 20
    /**
     * Set after each successful page. It is true when that page returned at least pageSize items.
     */
    internal var hasNextPage = true// 默认true
    /**
     * Together with lastDataId, this is the cursor of the last loaded item; empty strings ask for
     * the first page.
     */
    private var lastDataCreateTime = ""//默认传""
    private var lastDataId = "" //默认传""


    /**
     * isRefresh 是否刷新
     */
    fun getList(isRefresh: Boolean = true, searchKey: String) {
        // A refresh resets the cursor but keeps the list, so the old rows stay visible until the
        // response replaces them.
        if (isRefresh) {
            lastDataCreateTime = ""
            lastDataId = ""
            getListApi(isRefresh, searchKey)
        } else {
            if (hasNextPage) {
                // The cursor comes from the last item, and null fields become empty strings; with
                // 40 items loaded, item 39's createTime and userId are sent.
                if (list.size > 0) {
                    val dataBean = list[list.size - 1]
                    lastDataCreateTime = dataBean.createTime ?: ""
                    lastDataId = dataBean.userId ?: ""
                } else {
                    lastDataCreateTime = ""
                    lastDataId = ""
                }
                getListApi(isRefresh, searchKey)
            } else {
                // No request is made, but the load-more indicator is still stopped.
                view.showMessage("没有更多的数据了")
                view.showFinishRefreshView(isRefresh)
            }
        }
    }


    /**
     * isRefresh 是否刷新
     */
    private fun getListApi(isRefresh: Boolean = true, searchKey: String) {
        val map = mapOf<String, Any>(
            "lastDataId" to lastDataId,
            "lastDataCreateTime" to lastDataCreateTime,
            "pageSize" to pageSize,
            "keyword" to searchKey
        )

        HttpManager.postHasHeaderHasParamOfObject(
            HttpManager.FITNESS_SEARCH_STUDENT,
            RequestBodyUtil.getJsonRequestBody(map),
            object :
                ResultJSONObjectObserver(view.getMLifecycle()) {
                override fun onSuccess(result: JSONObject?) {
                    // The indicator is stopped first, so it stops even when the body holds no
                    // dataList.
                    view.showFinishRefreshView(isRefresh)
                    val bean = Gson().fromJson<FollowerWrapBean>(
                        result.toString(),
                        FollowerWrapBean::class.java
                    )
                    bean?.let {
                        it.dataList?.let {
                            // With pageSize 20, a page of 20 items keeps paging on and a page of 7
                            // ends it; a last page of exactly 20 leads to one more request.
                            hasNextPage = it.size >= pageSize
                            if (isRefresh) {
                                list.clear()
                            }
                            list.addAll(it)
                            view.showList(list)
                        }
                    }
                }

                // The list is unchanged and shown again, so the empty view check runs again.
                override fun onFail(msg: String) {
                    view.showMessage(msg)
                    view.showFinishRefreshView(isRefresh)
                    view.showList(list)
                }
            })
    }

    /**
     * 改变关注状态
     * @param position Int
     */
    fun focusOrCancel(position: Int) {
        val followerBean = list[position]
        // Sends 0 when the row's focusType is 0, and 1 when it is 1, any other value or null.
        val type = followerBean.focusType?.let {
            if (it == FOCUS_TYPE) FOCUS_TYPE else CANCEL_FOCUS_TYPE
        } ?: CANCEL_FOCUS_TYPE

        HttpManager.postHasHeaderHasParamOfObject(
            HttpManager.FITNESS_MOMENT_ATTENTION, RequestBodyUtil.getJsonRequestBody(
                mapOf(
                    "beFocusUserId" to followerBean.userId,
                    "type" to type
                )
            ), object : ResultJSONObjectObserver(view.getMLifecycle()) {
                override fun onSuccess(result: JSONObject?) {
                    if (result == null)
                        return
                    // The server's focusType overwrites the row's state; on failure the row keeps
                    // its old state.
                    val bean: AttentionTypeBean =
                        Gson().fromJson(result.toString(), AttentionTypeBean::class.java)
                    list[position].focusType = bean.focusType
                    view.showListDataChanged(position)
                }

                override fun onFail(msg: String) {
                    view.showMessage(msg)
                }
            })

    }

    companion object {
        const val FOCUS_TYPE = 0//关注
        const val CANCEL_FOCUS_TYPE = 1//取消关注
    }
}
