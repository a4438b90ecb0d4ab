/*
 * Loads a user's followers page by page and toggles follow state for a chosen row. Paging keeps a
 * cursor of the last loaded item's createTime and userId in presenter state. Each page is appended
 * to one shared list, which is then handed to the view. A refresh clears the cursor and replaces
 * the list only once a response arrives. The follow toggle writes the server's returned focusType
 * back into the list and asks the view to redraw that single row. All requests are observed
 * against the view's Lifecycle.
 */
package com.prinero.lotto_module.ui.main.mine.mine_fans

import android.content.Context

import com.google.gson.Gson
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.util.RequestBodyUtil
import com.prinero.lotto_module.bean.AttentionTypeBean
import com.prinero.lotto_module.bean.FollowerBean
import com.prinero.lotto_module.bean.FollowerWrapBean
import com.prinero.lotto_module.net.httpmanager.HttpManager

import org.json.JSONObject

class MineFansPresenter(
    val context: Context,
    val view: MineFansContract.View
) {

    /**
     * Holds every loaded page in order; row positions used by focusOrCancel index into it.
     */
    var list = ArrayList<FollowerBean>()

    companion object {

        // 0：关注  1:取消
        const val FOCUS_TYPE = 0
        const val CANCEL_FOCUS_TYPE = 1
    }

    /**
     * Serves both as the requested page size and as the threshold that decides hasNextPage.
     */
    private var pageSize = 20

    private var hasNextPage = true
    /**
     * Paging cursor; an empty pair means the request starts from the first page.
     */
    private var lastDataCreateTime = ""
    private var lastDataId = ""

    fun getList(isRefresh: Boolean = true, userId: String = "") {

        if (isRefresh) {

            lastDataCreateTime = ""
            lastDataId = ""

            getListApi(isRefresh, userId)
        } else {

            // Once a short page has been seen, load-more sends no request and only ends the
            // loading indicator.
            if (hasNextPage) {

                // The cursor is taken from the last loaded row, so each request continues after
                // it.
                if (list.size > 0) {
                    val bean = list[list.size - 1]
                    lastDataCreateTime = bean.createTime ?: ""
                    lastDataId = bean.userId ?: ""
                } else {
                    lastDataCreateTime = ""
                    lastDataId = ""
                }

                getListApi(isRefresh, userId)
            } else {
                // 没有更多的数据了
                view.showMessage("没有更多的数据了")
                view.showFinishRefreshView(isRefresh)
            }
        }
    }

    private fun getListApi(isRefresh: Boolean = true, userId: String = "") {

        val params = mapOf(
            "lastDataId" to lastDataId,
            "lastDataCreateTime" to lastDataCreateTime,
            "pageSize" to pageSize,
            "watchUserId" to userId
        )

        val body = RequestBodyUtil.getJsonRequestBody(params)

        HttpManager.postHasHeaderHasParamOfObject(
            HttpManager.MINE_FANS,
            body,
            object : ResultJSONObjectObserver(view.getMLifecycle()) {

                override fun onSuccess(result: JSONObject?) {

                    // The indicator is stopped first, so it also ends when parsing yields nothing.
                    view.showFinishRefreshView(isRefresh)

                    // A null result becomes the text "null", which Gson parses to null, ending the
                    // callback early.
                    val resultData = Gson().fromJson<FollowerWrapBean>(
                        "$result",
                        FollowerWrapBean::class.java
                    )

                    if (resultData == null) {
                        return
                    }

                    val dataList = resultData.dataList
                    if (dataList != null) {

                        // With a pageSize of 20, a page of 20 allows another load, while a page of
                        // 7 marks the end.
                        hasNextPage = dataList.size >= pageSize
                        // Old rows are cleared only on a successful refresh, so a failed refresh
                        // keeps them visible.
                        if (isRefresh) {
                            list.clear()
                        }

                        list.addAll(dataList)

                        view.showList(list)
                    }
                }

                override fun onFail(msg: String?) {

                    view.showMessage(msg)

                    view.showFinishRefreshView(isRefresh)

                    // The current list is re-sent so the view re-renders its unchanged contents
                    // after the error.
                    view.showList(list)
                }
            }
        )
    }

    /**
     * position must be a valid index into list; it is read now and written again in the callback.
     */
    fun focusOrCancel(position: Int) {

        val item = list[position]

        val params = mapOf(
            "beFocusUserId" to item.userId,
            "type" to if (item.focusType == FOCUS_TYPE) FOCUS_TYPE else CANCEL_FOCUS_TYPE // 0：关注  1:取消
        )

        val body = RequestBodyUtil.getJsonRequestBody(params)

        HttpManager.postHasHeaderHasParamOfObject(
            HttpManager.FITNESS_MOMENT_ATTENTION,
            body,
            object : ResultJSONObjectObserver(view.getMLifecycle()) {
                override fun onSuccess(result: JSONObject?) {

                    result ?: return

                    val bean = Gson().fromJson<AttentionTypeBean>(
                        result.toString(),
                        AttentionTypeBean::class.java
                    )

                    // The server's focusType is stored rather than a locally computed one, and
                    // then only that row is refreshed.
                    list[position].focusType = bean.focusType

                    view.showListDataChanged(position)
                }

                override fun onFail(msg: String?) {
                    view.showMessage(msg)
                }
            }
        )
    }
}
