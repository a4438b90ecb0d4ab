/*
 * Fetches custom training records page by page with a JSON POST and collects them in recordList,
 * which it passes whole to the view. pageNum moves before each request. A failed load-more moves
 * it back, so the next pull-up asks for the same page again. hasNextPage depends on whether the
 * last response filled a whole page.
 */
package com.prinero.single_coach_module.ui.main.plan.training.training_custom_record

import android.content.Context

import com.google.gson.Gson
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.util.RequestBodyUtil
import com.prinero.commonlib.util.ToastUtil
import com.prinero.single_coach_module.net.httpmanager.HttpManager
import com.prinero.single_coach_module.ui.main.plan.training.bean.TrainingCustomRecordBean
import com.prinero.single_coach_module.ui.main.plan.training.bean.TrainingCustomRecordItemBean

import org.json.JSONObject

class TrainingCustomRecordPresenter(val context: Context, val view: TrainingCustomRecordContract.View) {
    /**
     * Pages are numbered from 1.
     */
    private var pageNum = 1
    private var pageSize = 30
    /**
     * Starts as true, so the first pull-up is allowed before any response has arrived.
     */
    private var hasNextPage = true

    /**
     * The adapter and the activity's click handler both read this same list object.
     */
    var recordList = arrayListOf<TrainingCustomRecordItemBean>()
    /**
     * A refresh resets to page 1. A load-more increments the page only while hasNextPage is true.
     * Otherwise it shows a no-more-data toast and ends the indicator as successful.
     */
    fun getList(isRefresh: Boolean) {
        if (isRefresh) {
            pageNum = 1
            postListData(isRefresh)
        } else {
            if (hasNextPage) {
                pageNum += 1
                postListData(isRefresh)
            } else {
                ToastUtil.showText("没有更多的数据了")
                view.finishReFreshLayout(true, isRefresh)
            }
        }
    }

    private fun postListData(isRefresh: Boolean) {
        view.showLoadingView(true)
        // For a second-page load, this sends pageNum 2 and pageSize 30.
        val map = mapOf(
                "pageNum" to pageNum,
                "pageSize" to pageSize,
        )
        val requestBody = RequestBodyUtil.getJsonRequestBody(map)
        // The observer receives the view's lifecycle, tying the response to the screen.
        HttpManager.postHasHeaderHasParamOfObject(HttpManager.TRAINING_CUSTOM_RECORD, requestBody, object : ResultJSONObjectObserver(view.mLifeCycle) {

            override fun onSuccess(jsonObject: JSONObject) {
                try {

                    val bean = Gson().fromJson(jsonObject.toString(), TrainingCustomRecordBean::class.java)
                    // For example, 30 records on page 2 keep hasNextPage true, so the next pull-up
                    // asks for page 3; 12 records set it false.
                    val records=bean.records
                    // a full page means there may be more to load
                    hasNextPage = records.size >= pageSize
                    // A refresh replaces the old items, while a load-more appends after them.
                    if (isRefresh) {
                        recordList.clear()
                    }
                    recordList.addAll(records)
                    view.showRecordList(recordList)
                    view.finishReFreshLayout(true, isRefresh)
                } catch (e: Exception) {
                    // When parsing fails, the load-more increment is undone. A refresh is already
                    // at page 1, so it needs no rollback.
                    if (!isRefresh) pageNum -= 1
                    view.finishReFreshLayout(false, isRefresh)
                } finally {
                    // Hides the loading indicator whether or not parsing succeeded.
                    view.showLoadingView(false)
                }
            }

            // On a request failure, shows the message and rolls back the page number the same way
            // as a parse failure.
            override fun onFail(msg: String) {
                ToastUtil.showText(msg)
                if (!isRefresh) pageNum -= 1
                view.finishReFreshLayout(false, isRefresh)
                view.showLoadingView(false)
            }
        })
    }



}
