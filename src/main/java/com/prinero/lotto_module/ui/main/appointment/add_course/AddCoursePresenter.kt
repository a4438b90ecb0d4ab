/*
 * Loads and saves course data over HTTP and passes the results to the add-course view. Both fetch
 * methods parse a JSON array into CourseInfoBean objects. They store these in one shared list and
 * hand that list to the view. The save method checks its inputs, posts them as a JSON body and
 * returns the saved course after parsing it. Every observer is bound to the view's lifecycle. The
 * club fetch and the save both show a loading dialog, and their success and failure callbacks hide
 * it again.
 */
package com.prinero.lotto_module.ui.main.appointment.add_course

import android.content.Context

import com.google.gson.Gson
import com.prinero.commonlib.net.httpmanager.response.ResultJSONArrayObserver
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.util.RequestBodyUtil
import com.prinero.lotto_module.bean.CourseInfoBean
import com.prinero.lotto_module.net.httpmanager.HttpManager

import org.json.JSONArray
import org.json.JSONObject

class AddCoursePresenter(
    val context: Context,
    val view: AddCourseContract.View
) {

    /**
     * Both fetch methods clear and refill this same instance and then pass it to the view. A later
     * fetch therefore changes the list the view already holds.
     */
    val courseInfoList = ArrayList<CourseInfoBean>()

    /**
     * Shows no loading dialog. A null response leaves both the list and the view unchanged.
     */
    fun getCourseInfoHistory() {
        HttpManager.getHasHeaderNoParam(
            HttpManager.URL_COURSE_BASE_INFO_LIST,
            object : ResultJSONArrayObserver(view.getMLifecycle()) {
                override fun onSuccess(result: JSONArray?) {
                    result ?: return

                    val gson = Gson()
                    // The list is cleared first so that the results of earlier fetches are not
                    // mixed in.
                    courseInfoList.clear()
                    for (i in 0 until result.length()) {
                        val item =
                            gson.fromJson(result.getJSONObject(i).toString(), CourseInfoBean::class.java)

                        courseInfoList.add(item)
                    }
                    view.showCourseHistory(courseInfoList)
                }

                override fun onFail(msg: String) {
                    view.showMessage(msg)
                }
            })
    }

    fun commitData(
        courseName: String,
        courseTurnover: String,
        courseNum: String,
        coursePrice: String
    ) {
        // The course name must contain a non-blank character and the course number must not be
        // empty. Both price fields are optional. If the check fails, nothing is sent and a fixed
        // message is shown instead.
        if (!courseName.isNullOrEmpty() && !courseName.isBlank() && !courseNum.isNullOrEmpty()) {
            view.showLoadingDialog(true)
            // A LinkedHashMap keeps the keys in insertion order in the JSON body.
            val params = LinkedHashMap<String, String>()
            params["courseName"] = courseName
            params["courseNum"] = courseNum
            // A blank optional price is sent as "0". For example, a turnover of "  " becomes
            // priceOfCourse "0", while "120" is sent unchanged. The turnover fills priceOfCourse
            // and coursePrice fills unitPrice.
            if (courseTurnover.isBlank()) params["priceOfCourse"] = "0"
            else params["priceOfCourse"] = courseTurnover
            if (coursePrice.isBlank()) params["unitPrice"] = "0"
            else params["unitPrice"] = coursePrice

            HttpManager.postHasHeaderHasParamOfObject(
                HttpManager.URL_COURSE_BASE_INFO_SAVE,
                RequestBodyUtil.getJsonRequestBody(params),
                object : ResultJSONObjectObserver(view.getMLifecycle()) {
                    override fun onSuccess(result: JSONObject?) {
                        view.showLoadingDialog(false)
                        // A null response still counts as success, and the view receives a null
                        // bean.
                        view.commitSucceed(
                            if (result != null) Gson().fromJson(
                                result.toString(),
                                CourseInfoBean::class.java
                            ) else null
                        )
                    }

                    override fun onFail(msg: String) {
                        view.showLoadingDialog(false)
                        view.showMessage(msg)
                    }
                })
        } else
            view.showMessage("请填写必填信息")
    }

    fun getCourseInfoByClub() {
        view.showLoadingDialog(true)
        HttpManager.getHasHeaderNoParam(
            HttpManager.URL_GET_COURSE_LIST_BY_CLUB, object : ResultJSONArrayObserver(view.getMLifecycle()) {
                override fun onSuccess(result: JSONArray?) {
                    // The dialog is hidden before the null check, so it closes even when the
                    // response carries no array.
                    view.showLoadingDialog(false)
                    result ?: return
                    val gson = Gson()
                    courseInfoList.clear()
                    for (i in 0 until result.length()) {
                        val item =
                            gson.fromJson(result.getJSONObject(i).toString(), CourseInfoBean::class.java)

                        courseInfoList.add(item)
                    }
                    view.showCourseByClub(courseInfoList)
                }

                override fun onFail(msg: String) {
                    view.showLoadingDialog(false)
                    view.showMessage(msg)
                }

            })
    }
}
