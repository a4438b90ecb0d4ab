/*
 * Keeps the course entries of an appointment order, and validates and submits the order record to
 * the server. The screen edits courseInfoList through deleteCourse, asks calCourseAmount for the
 * total and adds performance channels through addPerformanceChannel. Each result comes back
 * through the contract's view callbacks. commitData checks the inputs for the completed or not
 * completed case, builds a JSON body and posts it. It uses isCommiting to hold back a second save
 * while one is pending.
 */
package com.prinero.single_coach_module.ui.main.appointment.order

import android.content.Context

import com.google.gson.Gson
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.util.RequestBodyUtil
import com.prinero.single_coach_module.bean.AppointOrderReasonBean
import com.prinero.single_coach_module.bean.CourseInfoBean
import com.prinero.single_coach_module.net.httpmanager.HttpManager
import com.prinero.single_coach_module.ui.main.performance_report.setting.bean.PerformanceChannelBean

import java.util.ArrayList

import org.json.JSONObject

class AppointmentOrderPresenter(val context: Context,val view: AppointmentOrderContract.View) {

    /**
     * Set just before the save request and cleared in both callbacks. A commit made while it is
     * true passes validation and then returns without sending anything.
     */
    var isCommiting = false


    /**
     * The presenter owns this list and passes the same instance to showCourseList.
     */
    val courseInfoList = ArrayList<CourseInfoBean>()

    /**
     * An out-of-range position is ignored, but the list is still pushed to the view, so the screen
     * redraws either way.
     */
    fun deleteCourse(pos: Int) {
        if (courseInfoList.size > pos) {
            courseInfoList.removeAt(pos)
        }
        view.showCourseList(courseInfoList)
    }


    fun calCourseAmount() {

        var sum: Float = 0f
        // Null prices count as 0. A price that is not a number throws, and the catch ends the loop
        // and reports the sum so far. For example, the prices "100", "abc" and "50" report 100.
        try {
            for (course in courseInfoList) {
                sum += course.priceOfCourse?.toFloat() ?: 0f
            }
        } catch (e: Exception) { }

        view.courseAmount(sum)
    }

    fun addPerformanceChannel(name: String?) {
        // A null or blank name returns before any dialog is shown or any request is sent.
        if (name.isNullOrBlank()) return
        view.showLoadingDialog(true)

        val requestBody = RequestBodyUtil.getJsonRequestBody(mapOf("name" to name))
        HttpManager.postHasHeaderHasParamOfObject(HttpManager.URL_COACH_PERFORMANCE_CHANNEL_ADD, requestBody, object : ResultJSONObjectObserver(view.mLifecycle){
            override fun onSuccess(result: JSONObject?) {
                view.showLoadingDialog(false)
                // A null result hides the dialog but never calls showAddChannel.
                if (result == null) {
                    return
                }
                val channel = Gson().fromJson<PerformanceChannelBean>(result.toString(), PerformanceChannelBean::class.java)
                channel.showType = 1
                channel.isAdd = 1
                view.showAddChannel(channel)
            }

            override fun onFail(msg: String?) {
                view.showLoadingDialog(false)
                view.showMessage(msg)
            }
        })
    }


    /**
     * The completed flag picks one of two rule sets. Without completion, the record needs a
     * reason, a date and a source, and also a record text when the reason is "其它". With
     * completion, it needs a date, at least one course and a source. The first missing field shows
     * its message and stops the commit.
     */
    fun commitData(record: String,
                       completed: Boolean,
                       date: String?,
                       source: PerformanceChannelBean?,
                       undoneReason: AppointOrderReasonBean?,
                       memberId: String?,
                       memberName: String?,
                       experience: Boolean
    ) {
        var params: Map<String, Any?>? = null
        if (!completed) {
            if (undoneReason == null) {
                view.showMessage("请选择未成单原因")
                return
            }

            val name = undoneReason?.name
            if (name.isNullOrEmpty()) {
                view.showMessage("请选择未成单原因")
                return
            }

            if (!name.isNullOrEmpty() && name == "其它" && record.isNullOrEmpty()) {
                view.showMessage("请填写谈单记录")
                return
            }

            if (date.isNullOrBlank()) {
                view.showMessage("请选择谈单日期")
                return
            }

            if (source == null) {
                view.showMessage("请选择业绩来源")
                return
            }

            // isBargain is sent as "1" here and as "0" in the completed branch, the reverse of the
            // completed flag.
            params = mapOf("followUpContent" to record,
                "isBargain" to "1",
                "remark" to undoneReason.name,
                "memberId" to memberId,              //会员信息、学员姓名
                "negotiateContractsDate" to date,               //订单日期
                "getWayName" to source.name,          //业绩来源
                "getWayId" to source.id,
                "memberName" to memberName
            )
        } else {
            if (date.isNullOrBlank()) {
                view.showMessage("请选择开单日期")
                return
            }

            if (courseInfoList.isNullOrEmpty()) {
                view.showMessage("请添加私课类型")
                return
            }

            if (source == null) {
                view.showMessage("请选择业绩来源")
                return
            }


            // isExperience is sent as the number 1 or 0, while isBargain is sent as a string.
            params = mapOf("followUpContent" to record,
                "isBargain" to "0",
                "courseSettingDtoList" to courseInfoList,         //私课类型
                "negotiateContractsDate" to date,               //订单日期
                "getWayName" to source.name,          //业绩来源
                "getWayId" to source.id,
                "memberId" to memberId,              //会员信息、学员姓名
                "isExperience" to if (experience) 1 else 0,   //是否体验课
                "memberName" to memberName
            )
        }

        // The guard runs after validation, so a repeated tap while a save is pending still shows
        // validation messages but sends no second request.
        if (isCommiting) return
        isCommiting = true
        view.showLoadingDialog(true)

        val requestBody = RequestBodyUtil.getJsonRequestBody(params)
        HttpManager.postHasHeaderHasParamOfObject(HttpManager.URL_APPOINTMENT_ORDER_RECORD_SAVE, requestBody, object : ResultJSONObjectObserver(view.mLifecycle) {
            // The result body is not read; any successful reply counts as committed.
            override fun onSuccess(result: JSONObject?) {
                isCommiting = false
                view.showLoadingDialog(false)
                view.commitSucceed()
            }

            override fun onFail(msg: String?) {
                isCommiting = false
                view.showLoadingDialog(false)
                view.showMessage(msg)
            }
        })
    }
}
