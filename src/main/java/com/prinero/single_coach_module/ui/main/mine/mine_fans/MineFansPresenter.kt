/*
 * Loads a paged list of followers for a given user and toggles the follow state of one entry.
 * getList chooses between a fresh load and the next page, sets the cursor fields from the last
 * item in list, then calls getListApi. The getListApi callback updates hasNextPage, replaces or
 * extends list and hands it to the view. focusOrCancel reads an entry of the same list by position
 * and writes the server's returned focus state back into it, so positions passed in must match the
 * list last shown.
 */
package com.prinero.single_coach_module.ui.main.mine.mine_fans

import android.content.Context
import com.google.gson.Gson
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.util.RequestBodyUtil
import com.prinero.single_coach_module.bean.AttentionTypeBean
import com.prinero.single_coach_module.bean.FollowerBean
import com.prinero.single_coach_module.bean.FollowerWrapBean
import com.prinero.single_coach_module.net.httpmanager.HttpManager
import org.json.JSONObject

class MineFansPresenter(val context:Context,val view: MineFansContract.View){

    /**
     * Holds every page loaded since the last successful refresh; its last entry supplies the
     * paging cursor.
     */
    var list = ArrayList<FollowerBean>() //列表，

    private var pageSize = 20
    /**
     * Set from the size of each reply; only the load-more branch of getList checks it.
     */
    private var hasNextPage = true  //是否有下一页

    /**
     * Paging cursor sent with lastDataId; both are empty when asking for the first page.
     */
    private var lastDataCreateTime = "" //本页最后一条数据的创建时间，获取下页数据时需要
    private var lastDataId = ""

    companion object {
        const val FOCUS_TYPE = 0
        const val CANCEL_FOCUS_TYPE = 1 //取消关注的类型
    }


    fun getList(isRefresh:Boolean = true,
                userId: String = "") {

    if (isRefresh) {
            lastDataCreateTime = ""
            lastDataId = ""

            // A refresh ignores hasNextPage and always requests the first page with an empty
            // cursor.
            getListApi(isRefresh, userId)
        } else if (hasNextPage) {
            if (list.size > 0) {
                // The cursor comes from the last item held: its createTime and userId, with null
                // mapped to an empty string.
                val bean = list[list.size - 1]
                lastDataCreateTime = bean.createTime ?: ""
                lastDataId = bean.userId ?: ""
            } else {
                lastDataCreateTime = ""
                lastDataId = ""
            }
            getListApi(isRefresh, userId)
        } else {
            // No request is made, but the refresh indicator is still stopped.
            view.showMessage( "没有更多的数据了")
            view.showFinishRefreshView(isRefresh)
        }
    }

    private fun getListApi(isRefresh:Boolean = true, userId: String = "") {
        val paramsMap = mapOf(
            "lastDataId" to lastDataId,
            "lastDataCreateTime" to lastDataCreateTime,
            "pageSize" to pageSize,
            "watchUserId" to userId
            )
        HttpManager.postHasHeaderHasParamOfObject(HttpManager.MINE_FANS,RequestBodyUtil.getJsonRequestBody(paramsMap),object :ResultJSONObjectObserver(view.getMLifecycle()){
            override fun onSuccess(result: JSONObject?) {
                view.showFinishRefreshView(isRefresh)
                val resultBean = Gson().fromJson(result.toString(), FollowerWrapBean::class.java)
                // If dataList is null, list is left unchanged and showList is not called.
                resultBean?.dataList?.let {
                    // A full page means more may follow: with pageSize 20, a reply of 20 items
                    // keeps paging on, and a reply of 19 stops it.
                    hasNextPage = it.size >= pageSize
                    // Clearing only after a successful reply keeps the old list on screen when a
                    // refresh fails.
                    if (isRefresh) list.clear()
                    list.addAll(it)
                    view.showList(list)
                }
            }

            override fun onFail(msg: String) {
                view.showMessage(msg)
                view.showFinishRefreshView(isRefresh)
                view.showList(list)
            }

        })
    }

    /**
     * 关注或者取消关注
     */
    fun focusOrCancel(position: Int) {
        var item = list[position]
        // Any focusType other than FOCUS_TYPE is sent as CANCEL_FOCUS_TYPE.
        val type = if (item.focusType == FOCUS_TYPE) FOCUS_TYPE else CANCEL_FOCUS_TYPE
            var map = mapOf(
                "beFocusUserId" to item.userId,
                "type" to type
            )
            HttpManager.postHasHeaderHasParamOfObject(
                HttpManager.FITNESS_MOMENT_ATTENTION,
                RequestBodyUtil.getJsonRequestBody(map),
                object : ResultJSONObjectObserver(view.getMLifecycle()) {
                    override fun onSuccess(result: JSONObject?) {
                        result ?: return
                        val focusTypeBean = Gson().fromJson(result.toString(), AttentionTypeBean::class.java)
                        // The state returned by the server is stored rather than a local toggle,
                        // and only that row is redrawn.
                        list[position].focusType = focusTypeBean.focusType
                        view.showListDataChanged(position)
                    }

                    override fun onFail(msg: String) {
                        view.showMessage( msg)
                    }
                })
    }
}
