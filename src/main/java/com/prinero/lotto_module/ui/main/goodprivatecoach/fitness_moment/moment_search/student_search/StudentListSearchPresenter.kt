/*
 * Fetches user search results from the server page by page, toggles follow state for a single
 * entry, and holds the combined list that the fragment displays. getList decides whether to
 * restart or continue. getListApi then posts the keyword with a cursor built from the last entry's
 * creation time and id, and replaces or appends the results before telling the view. focusOrCancel
 * sends a follow request for one position and writes the state the server returns back into that
 * entry.
 */
package com.prinero.lotto_module.ui.main.goodprivatecoach.fitness_moment.moment_search.student_search

import android.content.Context

import com.google.gson.Gson
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.util.RequestBodyUtil
import com.prinero.lotto_module.bean.AttentionTypeBean
import com.prinero.lotto_module.bean.FollowerBean
import com.prinero.lotto_module.bean.FollowerWrapBean
import com.prinero.lotto_module.net.httpmanager.HttpManager

import org.json.JSONObject

class StudentListSearchPresenter(
    val context: Context,
    val view: StudentListSearchContract.View
) {

    companion object{
        const val FOCUS_TYPE =0
        const val CANCEL_FOCUS_TYPE=1
    }



    /**
     * Shared with the fragment, which indexes it by adapter position when handling row taps.
     */
    var list = ArrayList<FollowerBean>()
    private var pageSize = 20
    private var hasNextPage = true//是否有下一页
    private var lastDataCreateTime = ""//最后一条数据的创建时间(没有传空字符串)
    private var lastDataId = ""//最后一条数据的id
    /**
     * A refresh clears both cursor fields. Load-more takes them from the last entry, where a null
     * createTime or userId becomes an empty string. When the previous page was short, no request
     * is made; the user is told there is no more data, and the footer is closed so it does not
     * keep spinning.
     */
    fun getList(isRefresh: Boolean = true,searchKey:String) {
        if (isRefresh) {
            lastDataCreateTime = ""
            lastDataId = ""
            getListApi(isRefresh,searchKey)
        } else {
            if (hasNextPage) {
                if (list.size > 0) {
                    val item = list[list.size - 1]
                    lastDataCreateTime = item.createTime ?: ""
                    lastDataId = item.userId ?: ""
                } else {
                    lastDataCreateTime = ""
                    lastDataId = ""
                }
                getListApi(isRefresh,searchKey)
            } else {
                view.showMessage("没有更多的数据了")
                view.showFinishRefreshView(isRefresh)
            }
        }
    }

    private fun getListApi(isRefresh: Boolean = true,searchKey:String) {
        val param = mapOf(
            "lastDataId" to lastDataId,
            "lastDataCreateTime" to lastDataCreateTime,
            "pageSize" to pageSize,
            "keyword" to searchKey
        )
        HttpManager.postHasHeaderHasParamOfObject(
            HttpManager.FITNESS_SEARCH_STUDENT,
            RequestBodyUtil.getJsonRequestBody(param),
            object : ResultJSONObjectObserver(view.mLifecycle) {
                override fun onSuccess(result: JSONObject?) {
                    view.showFinishRefreshView(isRefresh)
                    val followerWrapBean =
                        Gson().fromJson(result.toString(), FollowerWrapBean::class.java)
                    // A response without dataList leaves the list and hasNextPage unchanged; only
                    // the indicator is stopped.
                    followerWrapBean?.apply {
                        dataList?.let {
                            // A page shorter than pageSize ends paging. With pageSize 20, a page
                            // of 15 sets hasNextPage to false, while exactly 20 keeps it true and
                            // allows one more request that may come back empty.
                            hasNextPage = it.size >= pageSize
                            if (isRefresh) {
                                // The list is cleared only after a refresh succeeds, so a failed
                                // refresh keeps the rows already shown.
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
                    // The current list is shown again unchanged, which brings up the empty
                    // placeholder when nothing has loaded yet.
                    view.showList(list)
                }
            }
        )
    }

    fun focusOrCancel(position: Int){
        val item=list[position]
        var type= CANCEL_FOCUS_TYPE
        // The entry's current focusType decides the type sent: 0 is sent as FOCUS_TYPE, and any
        // other value as CANCEL_FOCUS_TYPE.
        if (item.focusType ==FOCUS_TYPE){
            type= FOCUS_TYPE
        }
        val param = mapOf(
            "beFocusUserId" to item.userId,
            "type" to type
        )
        HttpManager.postHasHeaderHasParamOfObject(
            HttpManager.FITNESS_MOMENT_ATTENTION,
            RequestBodyUtil.getJsonRequestBody(param),
            object :ResultJSONObjectObserver(view.mLifecycle){
                override fun onSuccess(result: JSONObject?) {
                    // A null result leaves the entry and its row unchanged.
                    if(result ==null)return
                    val attentionTypeBean =
                        Gson().fromJson(result.toString(), AttentionTypeBean::class.java)
                    // The entry takes the focusType the server returns, not a local toggle, and it
                    // is found by the position captured when the row was tapped.
                    list[position].focusType=attentionTypeBean.focusType
                    view.showListDataChanged(position)
                }

                override fun onFail(msg: String) {
                    view.showMessage(msg)
                }

            }

        )
    }



}
