/*
 * Loads the paged list of users a given user follows and toggles the follow state of one entry,
 * reporting results to MineAttentionContract.View. getList picks between a fresh query and a
 * continuation from the last loaded item, getListApi posts that cursor and merges the reply into
 * list, and focusOrCancel posts a follow change for one row and patches that row's focusType. list
 * is state shared by paging and the follow toggle, so the positions passed to focusOrCancel index
 * into it.
 */
package com.prinero.lotto_module.ui.main.mine.mine_attention

import android.content.Context

import com.google.gson.Gson
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.util.RequestBodyUtil
import com.prinero.lotto_module.bean.AttentionTypeBean
import com.prinero.lotto_module.bean.FollowerBean
import com.prinero.lotto_module.bean.FollowerWrapBean
import com.prinero.lotto_module.net.httpmanager.HttpManager

import org.json.JSONObject

class MineAttentionPresenter(val context: Context, val view: MineAttentionContract.View) {

    /**
     * Rows accumulated across pages; this same instance is passed to view.showList on every
     * update.
     */
    var list = ArrayList<FollowerBean>()
    private var pageSize = 20
    private var hasNextPage = true
    private var lastDataCreateTime: String = ""
    private var lastDataId: String = ""

    /**
     * A refresh clears the cursor and always queries. A load-more takes the last loaded item's
     * createTime and userId as the cursor, or an empty cursor when nothing is loaded yet, and
     * stops with a no-more-data message when the previous page came back short.
     */
    fun getList(isRefresh: Boolean = true,userId:String="") {
        if (isRefresh) {
            lastDataCreateTime = ""
            lastDataId = ""
            getListApi(isRefresh,userId)
            return
        }
        if (hasNextPage) {

            if (list.size > 0) {
                list[list.size - 1].also {
                    lastDataCreateTime = it.createTime ?: ""
                    lastDataId = it.userId ?: ""
                }

            } else {
                lastDataCreateTime = ""
                lastDataId = ""
            }
            getListApi(isRefresh,userId)
        } else {
            view.showMessage("没有更多的数据了")
            view.showFinishRefreshView(isRefresh)
        }
    }

    private fun getListApi(isRefresh: Boolean = true,userId: String="") {

        // The cursor pair plus pageSize select the next page; watchUserId names whose follows are
        // listed and is empty by default.
        val body = RequestBodyUtil.getJsonRequestBody(
            mapOf("lastDataId" to lastDataId, "lastDataCreateTime" to lastDataCreateTime,
                    "pageSize" to pageSize, "watchUserId" to userId)
        )
        HttpManager.postHasHeaderHasParamOfObject(HttpManager.MINE_ATTENTIONS, body, object : ResultJSONObjectObserver(view.mLifecycle) {
            override fun onSuccess(result: JSONObject?) {
                // Stops the spinner before parsing, so it finishes even when the reply has no
                // dataList; in that case list and the view are left unchanged.
                view.showFinishRefreshView(isRefresh)
                Gson().fromJson(result.toString(), FollowerWrapBean::class.java)?.also { it ->

                    it.dataList?.also {
                        // A full page means more may follow: 20 rows give true, while 13 give
                        // false and make the next load-more return early.
                        hasNextPage = it.size >= pageSize
                        if (isRefresh) {
                            // Clearing only after new data arrives keeps the old rows in place
                            // when a refresh fails.
                            list.clear()
                        }
                        list.addAll(it)
                        view.showList(list)
                    }
                }
            }

            override fun onFail(msg: String) {
                view.showMessage(msg)
                view.showFinishRefreshView(isRefresh)
                // Re-shows the current rows so the view can update its empty state after a
                // failure.
                view.showList(list)
            }
        })
    }


    fun focusOrCancel(position: Int) {
        val mine = list[position]
        // Sends 0 when the item's focusType is 0 and 1 for any other value; the focusType in the
        // reply then replaces the stored one.
        val type = if (mine.focusType == FOCUS_TYPE) FOCUS_TYPE else CANCEL_FOCUS_TYPE
        val body = RequestBodyUtil.getJsonRequestBody(
            mapOf("beFocusUserId" to mine.userId, "type" to type)
        )
        HttpManager.postHasHeaderHasParamOfObject(HttpManager.FITNESS_MOMENT_ATTENTION, body, object : ResultJSONObjectObserver(view.mLifecycle) {
            override fun onSuccess(result: JSONObject?) {
                // A null reply leaves the row unchanged and sends no view update.
                if (result == null) return

                val dataBean = Gson().fromJson(result.toString(), AttentionTypeBean::class.java)
                list[position].let {
                    it.focusType = dataBean.focusType
                    view.showListDataChanged(position)
                }

            }

            override fun onFail(msg: String) {
                view.showMessage(msg)
            }
        })
    }

    companion object {
        const val FOCUS_TYPE = 0
        const val CANCEL_FOCUS_TYPE = 1
    }
}
