/*
 * Loads a course report and submits it, passing results back through
 * TrainingCourseSendContract.View. getDetail fetches the report by appointment id, parses it with
 * Gson, stores it in reportBean and hands it to the view. commit sends the same id to the
 * send-report endpoint. Both calls show a loading dialog before the request and hide it in both
 * the success and failure callbacks, and each observer is tied to the view's lifecycle.
 * mapCourseContent does no networking: it flattens a detail item's groups into one display list.
 */
package com.prinero.lotto_module.ui.main.prepare.course_send

import android.content.Context

import com.google.gson.Gson
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.lotto_module.net.httpmanager.HttpManager
import com.prinero.lotto_module.ui.main.prepare.course.bean.CourseActionDetailItemBean
import com.prinero.lotto_module.ui.main.prepare.course.bean.CourseActionParentBean

import org.json.JSONObject

class TrainingCourseSendPresenter(val context: Context, val view: TrainingCourseSendContract.View) {
    /**
     * Holds the last report parsed by getDetail and stays null until a load succeeds.
     */
    var reportBean: CourseReportBean? = null

    fun getDetail(appointId: String) {
        val params = mapOf(Pair("appointId", appointId))
        view.showLoadingDialog(true)

        HttpManager.getHasHeaderHasParamOfAny(
            HttpManager.URL_PRECOURSE_REPORT_API,
            params,
            object : ResultJSONObjectObserver(view.getMLifecycle()) {
                override fun onSuccess(result: JSONObject?) {
                    view.showLoadingDialog(false)
                    // A null body only hides the loader, and nothing is shown.
                    if (result == null) return
                    val gson = Gson()

                    val bean = gson.fromJson(result.toString(), CourseReportBean::class.java)
                    if (bean != null) {
                        reportBean = bean
                        // showAction is called before showDetail, and both read the same stored
                        // bean.
                        view.showAction(reportBean!!.temp, reportBean!!.sendCourseReport)
                        view.showDetail(reportBean!!)
                    }
                }

                override fun onFail(msg: String?) {
                    view.showLoadingDialog(false)
                    view.showMessage(msg ?: "")
                }
            }
        )
    }

    //完成提交
    fun commit(appointId: String) {
        val params = mapOf(Pair("appointId", appointId))
        view.showLoadingDialog(true)

        HttpManager.getHasHeaderHasParamOfAny(HttpManager.URL_PRECOURSE_SEND_REPORT_API,
            params, object : ResultJSONObjectObserver(view.getMLifecycle()) {
                override fun onSuccess(result: JSONObject?) {
                    view.showLoadingDialog(false)
                    // The response body is not read, so any success callback counts as committed.
                    view.showCommitSuccess()
                }

                override fun onFail(msg: String?) {
                    view.showLoadingDialog(false)
                    view.showMessage(msg ?: "")
                }
            })
    }

    //处理动作
    fun mapCourseContent(item: CourseActionDetailItemBean): ArrayList<Any> {
        // Builds a mixed list in which each non-empty group is followed by its actions. For
        // example, group A with actions a1 and a2 plus an empty group B gives [A, a1, a2], and B
        // is dropped.
        val actGroupList = item.actGroupList
        val list: ArrayList<Any> = ArrayList()
        if (actGroupList.isNullOrEmpty()) return list
        for (i in actGroupList) {
            if (!(i.actionLibList.isNullOrEmpty())) {
                list.add(i)
                // Sets each action's actGroup label in place to a 1-based "index. name", so a
                // second action named Squat gets "2. Squat".
                i.actionLibList!!.forEachIndexed { index, preCourseActionItemBean ->
                    preCourseActionItemBean.actGroup = "${index + 1}. ${preCourseActionItemBean.name}"
                }
                list.addAll(i.actionLibList!!)

            }
        }
        return list
    }
}
