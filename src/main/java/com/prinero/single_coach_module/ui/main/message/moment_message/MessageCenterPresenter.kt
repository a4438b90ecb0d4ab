/*
 * Loads moment messages page by page with cursor-style requests and pushes the results to a
 * MesageCenterContract.View. getMomentMessageList handles two cases. A refresh clears the cursor.
 * A load-more takes the createTime and clockId of the last item in commentList as the cursor.
 * getMomentMessageListApi posts the cursor and pageSize to HttpManager.MESSAGE_MOMENT. The reply's
 * dataList replaces or extends commentList, and its size sets hasNextPage, which gates later
 * load-more calls.
 */
package com.prinero.single_coach_module.ui.main.message.moment_message

import android.content.Context

import com.google.gson.Gson
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.util.RequestBodyUtil
import com.prinero.single_coach_module.net.httpmanager.HttpManager
import com.prinero.single_coach_module.ui.main.message.moment_message.bean.MomentMessageBean
import com.prinero.single_coach_module.ui.main.message.moment_message.bean.MomentMessageWrapBean

import java.util.ArrayList

import org.json.JSONObject

class MessageCenterPresenter(val context: Context, val view: MesageCenterContract.View) {
    private var pageSize: Int = 20
    private var pageNum = 1
    /**
     * Stays true until a page returns fewer than pageSize items; a refresh skips this check, and
     * its reply recomputes the value.
     */
    private var hasNextPage = true
    /**
     * Holds every loaded item in order; the same instance is passed to the view after each
     * successful load.
     */
    var commentList = ArrayList<MomentMessageBean>()
    /**
     * Cursor fields sent with each request; they are empty strings for a refresh or when the list
     * is empty.
     */
    private var lastDataCreateTime = ""
    private var lastDataId = ""

    fun getMomentMessageList(isRefresh: Boolean = true) {
        if (isRefresh) {
            lastDataCreateTime = ""
            lastDataId = ""
            getMomentMessageListApi(isRefresh)
        } else {
            if (hasNextPage) {
                if (commentList.size > 0) {
                    // The last item's createTime and clockId become the cursor, with nulls sent as
                    // empty strings.
                    val lastBean = commentList[commentList.size - 1]
                    //请求时，列表最后一项的创建时间
                    lastDataCreateTime = lastBean.createTime ?: ""
                    //请求时，列表最后一项的id
                    lastDataId = lastBean.clockId ?: ""
                } else {
                    lastDataCreateTime = ""
                    lastDataId = ""
                }
                getMomentMessageListApi(isRefresh)
            } else {
                // With no next page no request is sent; the view shows a notice and the load-more
                // animation is stopped.
                view.showMessage("没有更多的数据了")
                view.showFinishRefreshView(isRefresh)
            }
        }
    }

    private fun getMomentMessageListApi(isRefresh: Boolean = true) {
        val requestBody = RequestBodyUtil.getJsonRequestBody(mapOf(
                "lastDataId" to lastDataId,//最后一条消息ID
            "lastDataCreateTime" to lastDataCreateTime,//最后一条消息创建时间
            "pageSize" to pageSize//分页条数
        ))

        HttpManager.postHasHeaderHasParamOfObject(HttpManager.MESSAGE_MOMENT, requestBody, object : ResultJSONObjectObserver(view.getMLifecycle()){
            override fun onSuccess(result: JSONObject?) {
                // The animation stops before parsing, so it ends even when the body carries no
                // dataList.
                view.showFinishRefreshView(isRefresh)
                val momentMessageWrap = Gson().fromJson(result.toString(), MomentMessageWrapBean::class.java)
                if (null != momentMessageWrap) {
                    val momentMessageList = momentMessageWrap.dataList
                    if (null != momentMessageList) {
                        // Example: with pageSize 20, a reply of 20 items keeps hasNextPage true,
                        // while 13 items set it false and block later load-more calls.
                        hasNextPage = momentMessageList.size >= pageSize
                        // Clearing waits for a successful reply, so a failed refresh keeps the old
                        // items on screen.
                        if (isRefresh) {
                            commentList.clear()
                        }
                        commentList.addAll(momentMessageList)
                        view.showMomentMessageList(commentList)
                    }
                }
            }
            // On failure the list, cursor and hasNextPage stay unchanged, so a retry sends the
            // same request.
            override fun onFail(msg: String) {
                 view.showMessage(msg)
                view.showFinishRefreshView(isRefresh)
            }
        })
    }
}
