/*
 * Loads the list of followed users page by page and toggles follow state for single entries,
 * reporting to a MineAttentionContract.View. After the first page, each request carries the userId
 * and createTime of the last entry held, and a refresh clears both keys. The list is owned here
 * and handed to the view by reference on each showList call. focusOrCancel reads a row from that
 * same list by position and writes back the server's focusType.
 */
package com.prinero.single_coach_module.ui.main.mine.mine_attention

import android.content.Context
import com.google.gson.Gson
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.util.RequestBodyUtil
import com.prinero.single_coach_module.bean.AttentionTypeBean
import com.prinero.single_coach_module.bean.FollowerBean
import com.prinero.single_coach_module.bean.FollowerWrapBean
import com.prinero.single_coach_module.net.httpmanager.HttpManager
import org.json.JSONObject

/**
 *<pre>
 *     @desc    : 关注列表-Presenter
 *</pre>
 */
class MineAttentionPresenter(
    val context: Context,
    val view: MineAttentionContract.View
) {
    /**
     * Collects every loaded page; it is cleared only when a refresh returns a dataList.
     */
    var list = ArrayList<FollowerBean>()
    //分页查询每页关注数量
    private var pageSize = 20
    /**
     * Stays true until a page comes back shorter than pageSize, and is left unchanged when a
     * response has no dataList.
     */
    private var hasNextPage = true
    private var lastDataCreateTime = ""
    private var lastDataId = ""

    /**
     * A refresh always requests with empty keys. A load-more takes the keys from the last entry,
     * or uses empty keys when the list is empty. Without a next page, it only shows a message and
     * ends the loading indicator.
     */
    fun getList(isRefresh: Boolean = true, userId: String = "") {
        if (isRefresh) {
            lastDataId = ""
            lastDataCreateTime = ""
            getListApi(isRefresh, userId)
        } else {
            if (hasNextPage) {
                if (list.size > 0) {
                    lastDataCreateTime = list[list.size - 1].createTime ?: ""
                    lastDataId = list[list.size - 1].userId ?: ""
                } else {
                    lastDataCreateTime = ""
                    lastDataId = ""
                }
                getListApi(isRefresh, userId)
            } else {
                view.showMessage("没有更多的数据了")
                view.showFinishRefreshView(isRefresh)
            }
        }
    }

    /**
     * Sends whatever keys getList set last, so it must only be called after getList.
     */
    private fun getListApi(isRefresh: Boolean = true, userId: String = "") {
        val map = mapOf(
            "lastDataId" to lastDataId,//最后数据id
            "lastDataCreateTime" to lastDataCreateTime,//最后数据的创建时间
            "pageSize" to pageSize, //每页数量
            "watchUserId" to userId
        )
        val requestBody = RequestBodyUtil.getJsonRequestBody(map)
        HttpManager.postHasHeaderHasParamOfObject(
            HttpManager.MINE_ATTENTIONS,
            requestBody,
            object : ResultJSONObjectObserver(view.mLifecycle) {
                override fun onSuccess(result: JSONObject?) {
                    // The loading indicator is ended before parsing, so it stops even when the
                    // body has no dataList.
                    view.showFinishRefreshView(isRefresh)
                    val bean = Gson().fromJson(result.toString(), FollowerWrapBean::class.java)
                    bean?.dataList?.let {
                        // With pageSize 20, a page of 20 keeps load-more on and a page of 7 turns
                        // it off. A full final page costs one more request that returns fewer.
                        hasNextPage = it.size >= pageSize
                        if (isRefresh) {
                            list.clear()
                        }
                        list.addAll(it)
                        view.showList(list)
                    }
                }

                // The held list is shown again unchanged.
                override fun onFail(msg: String) {
                    view.showMessage(msg)
                    view.showFinishRefreshView(isRefresh)
                    view.showList(list)
                }
            })
    }

    companion object {
        //关注类型：0：关注；1：取消关注
        const val FOCUS_TYPE = 0
        const val CANCEL_FOCUS_TYPE = 1
    }

    //关注 | 取消关注
    fun focusOrCancel(position: Int) {
        val bean = list[position]
        // A focusType of 0 (not followed) sends 0 to follow. Any other value, including null,
        // sends 1 to unfollow, matching FOCUS_TYPE and CANCEL_FOCUS_TYPE.
        val type = if (bean.focusType == 0) {
            0
        } else {
            1
        }
        val map = mapOf(
            "beFocusUserId" to bean.userId,
            "type" to type
        )
        val requestBody = RequestBodyUtil.getJsonRequestBody(map)
        HttpManager.postHasHeaderHasParamOfObject(
            HttpManager.FITNESS_MOMENT_ATTENTION,
            requestBody,
            object : ResultJSONObjectObserver(view.mLifecycle) {
                override fun onSuccess(result: JSONObject?) {
                    // A null result leaves the row unchanged and shows no message.
                    if (result == null) {
                        return
                    }
                    val attention = Gson().fromJson<AttentionTypeBean>(
                        result.toString(),
                        AttentionTypeBean::class.java
                    )
                    // Only focusType of the held entry is replaced, then just that row is redrawn.
                    list[position].focusType = attention.focusType
                    view.showListDataChanged(position)
                }

                override fun onFail(msg: String) {
                    view.showMessage(msg)
                }
            })
    }

}
