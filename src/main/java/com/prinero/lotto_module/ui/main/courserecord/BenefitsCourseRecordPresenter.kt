/*
 * Loads class records page by page from the server and keeps every page received so far in one
 * list. A refresh resets paging and clears that list, while load-more requests the next page until
 * an empty page marks the end. Each response is parsed with Gson, appended, and pushed whole to
 * the view. Every success or failure ends the view's refresh or load-more indicator.
 */
package com.prinero.lotto_module.ui.main.courserecord

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.lotto_module.bean.BenefitsCourseRecordBean
import com.prinero.lotto_module.net.httpmanager.HttpManager
import org.json.JSONObject

class BenefitsCourseRecordPresenter(var view: CourseRecordContractView.View) {
    /**
     * pageNum is the next page to request and advances only after a non-empty page. hasNextPage
     * turns false after an empty page.
     */
    private var pageSize = 20
    private var pageNum = 1
    private var hasNextPage = true
    var list = ArrayList<BenefitsCourseRecordBean>()
    fun loadRecord(isRefresh: Boolean, totalRightId: Int?, courseMemberId: String) {
        if (isRefresh) {
            hasNextPage = true
            pageNum = 1
            list.clear()
        } else {
            //没有更多直接刷新结束
            if (!hasNextPage) {
                view.finishRefresh(isRefresh)
                return
            }
        }
        val params = mapOf(
                "totalRightId" to totalRightId,
                "courseMemberId" to courseMemberId,
                "pageNum" to pageNum,
                "pageSize" to pageSize)
        HttpManager.postHashHeaderHasBodyParam(HttpManager.URL_MEMBERCONTRACTATTENDCLASSDETAIL, params, object : ResultJSONObjectObserver(view.getMLifecycle()) {
            override fun onSuccess(result: JSONObject?) {
                view.finishRefresh(isRefresh)
                // When the result or its records array is missing, the view is not updated.
                result?.let {
                    val record = it.optJSONArray("records")
                    record?.let {
                        val recordList: ArrayList<BenefitsCourseRecordBean>? = Gson().fromJson(
                                record.toString(), object : TypeToken<ArrayList<BenefitsCourseRecordBean>>() {}.type)
                        // A short page still leaves hasNextPage true, so the end is found by one
                        // more request that comes back empty. With pages of 20, 20 and 5, the
                        // fourth request returns nothing, pageNum stays 4 and hasNextPage becomes
                        // false.
                        if (recordList != null && !recordList.isEmpty()) {
                            list.addAll(recordList)
                            pageNum++
                        }
                        hasNextPage = !(recordList == null || recordList.isEmpty())
                        view.showCourseRecord(list)
                    }
                }
            }

            // pageNum is left unchanged, so the next load-more asks for the same page again.
            override fun onFail(msg: String?) {
                view.finishRefresh(isRefresh)
                view.showMessage(msg ?: "")
            }
        })
    }
}
