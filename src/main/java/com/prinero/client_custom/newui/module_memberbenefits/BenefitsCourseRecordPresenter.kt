/*
 * Loads a member's contract class-attendance records page by page and hands them to the view. Each
 * call sends pageNum and pageSize. On success the parsed records are added to one growing list.
 * The page advances only when the response has records, so an empty page is requested again next
 * time. A refresh resets paging and clears the list before the request. Success and failure both
 * end the view's refresh state first.
 */
package com.prinero.client_custom.newui.module_memberbenefits

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.single_coach_module.bean.BenefitsCourseRecordBean
import com.prinero.single_coach_module.net.httpmanager.HttpManager

import org.json.JSONObject

class BenefitsCourseRecordPresenter(var view: CourseRecordContractView.View) {

    /**
     * Pages start at 1.
     */
    private var pageNum = 1
    private var pageSize = 20
    var list = ArrayList<BenefitsCourseRecordBean>()

    fun loadRecord(isRefresh: Boolean, courseContractId: String, courseMemberId: String) {
        if (isRefresh) {
            pageNum = 1
            // Cleared before the request is sent, so a refresh that fails leaves this list empty.
            list.clear()
        }
        val map = mapOf(

                "courseContractId" to courseContractId,
                "courseMemberId" to courseMemberId,
                "pageNum" to pageNum,
                "pageSize" to pageSize
        )
        HttpManager.getHasHeaderHasParamOfAny(HttpManager.URL_MEMBERCONTRACTATTENDCLASSDETAIL, map, object : ResultJSONObjectObserver(view.mLifecycle) {
            override fun onSuccess(result: JSONObject?) {
                view.finishRefresh(isRefresh)
                result?.let {

                    // org.json throws JSONException when a key is missing or its value can't be
                    // converted.
                    val courseKind = result.getInt("courseKind")
                    val finishedCourseNum = result.getInt("finishedCourseNum")
                    val surplusCourseNum = result.getInt("surplusCourseNum")
                    val jsonArray = result.getJSONObject("pageVO").getJSONArray("records")

                    var records: ArrayList<BenefitsCourseRecordBean>? = Gson().fromJson(
                            jsonArray.toString(),
                            object : TypeToken<ArrayList<BenefitsCourseRecordBean>?>() {}.type
                    )
                    records?.let {
                        // After page 1 returns 20 records, pageNum becomes 2. A response with no
                        // records leaves pageNum unchanged.
                        if(!records.isNullOrEmpty()){
                            list.addAll(records)
                            pageNum++
                        }
                    }
                    // Passes the same growing list object every time, so after two full pages the
                    // view gets all 40 items.
                    view.showCourseRecord(courseKind, finishedCourseNum, surplusCourseNum, list)
                }
            }

            override fun onFail(msg: String?) {
                view.finishRefresh(isRefresh)
                view.showMessage(msg ?: "")
            }

        })
    }
}
