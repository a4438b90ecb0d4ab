/*
 * Keeps the course list and the save state for the appointment order screen and talks to the
 * server through HttpManager. deleteCourse and calCourseAmount work only on courseInfoList and
 * push results straight to the view. addPerformanceChannel and commitData post JSON bodies and
 * report back through ResultJSONObjectObserver callbacks tied to the view's lifecycle. commitData
 * validates first, builds one of two parameter maps depending on completed, and uses isCommiting
 * to skip new saves while one is pending.
 */
package com.prinero.lotto_module.ui.main.appointment.order

import android.content.Context

import com.google.gson.Gson
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.util.RequestBodyUtil
import com.prinero.lotto_module.bean.AppointOrderReasonBean
import com.prinero.lotto_module.bean.CourseInfoBean
import com.prinero.lotto_module.net.httpmanager.HttpManager
import com.prinero.lotto_module.ui.main.performance_report.setting.bean.PerformanceChannelBean

import org.json.JSONObject

class AppointmentOrderPresenter(
    val context: Context,
    val view: AppointmentOrderContract.View
) {
    /**
     * Set just before the save request and cleared in both its success and failure callbacks.
     */
    var isCommiting = false
    val courseInfoList = ArrayList<CourseInfoBean>()
    fun deleteCourse(pos: Int) {
        // An index at or past the end is ignored, but the view is still refreshed with the current
        // list.
        if (courseInfoList.size > pos) {
            courseInfoList.removeAt(pos)
        }
        view.showCourseList(courseInfoList)
    }

    fun calCourseAmount() {
        var amount = 0f
        // If a conversion throws, the loop stops and the view gets whatever was summed before it;
        // for prices 10, then one that fails to convert, then 5, the total shown is 10.
        try {
            courseInfoList.forEach {
                amount += (it.priceOfCourse?.toFloat() ?: 0f)
            }
        } catch (e: Exception) {
        }
        view.courseAmount(amount)
    }

    fun addPerformanceChannel(name: String?) {
        // A null or blank name returns before any loading dialog is shown.
        if (name.isNullOrBlank()) {
            return
        }
        view.showLoadingDialog(true)
        val mapBody = mapOf("name" to name)
        val body = RequestBodyUtil.getJsonRequestBody(mapBody)
        HttpManager.postHasHeaderHasParamOfObject(
            HttpManager.URL_COACH_PERFORMANCE_CHANNEL_ADD, body,
            object : ResultJSONObjectObserver(view.getMLifecycle()) {
                override fun onSuccess(result: JSONObject?) {
                    view.showLoadingDialog(false)
                    // The dialog is already hidden, so an empty result ends the call with no
                    // message.
                    result ?: return
                    val bean = Gson().fromJson<PerformanceChannelBean>(
                        result.toString(),
                        PerformanceChannelBean::class.java
                    )
                    bean.showType = 1
                    bean.isAdd = 1
                    view.showAddChannel(bean)
                }

                override fun onFail(msg: String?) {
                    view.showLoadingDialog(false)
                    view.showMessage(msg ?: "")
                }
            })
    }

    fun commitData(
        record: String, completed: Boolean, date: String?,
        source: PerformanceChannelBean?, undoneReason: AppointOrderReasonBean?,
        memberId: String?, memberName: String?, experience: Boolean
    ) {
        // Each failed check shows a message and returns from commitData itself, so no map is built
        // and no request is sent.
        val params = if (!completed) {
            if (null == undoneReason) {
                view.showMessage("请选择未成单原因")
                return
            }

            if (undoneReason.name.isNullOrEmpty()) {
                view.showMessage("请选择未成单原因")
                return
            }

            // For one specific reason name, the record text is required as well.
            if (undoneReason.name?.isNotEmpty() == true
                && undoneReason.name == "其它"
                && record.isEmpty()
            ) {
                view.showMessage("请填写谈单记录")
                return
            }

            if (date.isNullOrBlank()) {
                view.showMessage("请选择谈单日期")
                return
            }
            if (null == source) {
                view.showMessage("请选择业绩来源")
                return
            }
            // Orders that are not completed send isBargain "1", with the reason name as remark and
            // no course list.
            mapOf(
                "followUpContent" to record,
                "isBargain" to "1",
                "remark" to undoneReason.name,
                "memberId" to memberId,
                "negotiateContractsDate" to date,
                "getWayName" to source.name,
                "getWayId" to source.id,
                "memberName" to memberName
            )
        } else {
            if (date.isNullOrBlank()) {
                view.showMessage("请选择开单日期")
                return
            }
            if (courseInfoList.isEmpty()) {
                view.showMessage("请添加私课类型")
                return
            }
            if (null == source) {
                view.showMessage("请选择业绩来源")
                return
            }

            // Completed orders send isBargain "0", the whole course list, and isExperience as 1 or
            // 0.
            mapOf(
                "followUpContent" to record,
                "isBargain" to "0",
                "courseSettingDtoList" to courseInfoList,
                "negotiateContractsDate" to date,
                "getWayName" to source.name,
                "getWayId" to source.id,
                "memberId" to memberId,
                "isExperience" to if (experience) 1 else 0,
                "memberName" to memberName
            )
        }

        // Ignore repeated submits while a request is in flight
        if (isCommiting) {
            return
        }
        // The guard sits after validation, so a repeated tap still shows validation messages but
        // never sends a second request.
        isCommiting = true
        view.showLoadingDialog(true)
        val body = RequestBodyUtil.getJsonRequestBody(params)

        HttpManager.postHasHeaderHasParamOfObject(HttpManager.URL_APPOINTMENT_ORDER_RECORD_SAVE,
            body,
            object : ResultJSONObjectObserver(view.getMLifecycle()) {
                override fun onSuccess(result: JSONObject?) {
                    // Clearing the flag on both outcomes lets the user submit again after a
                    // failure.
                    isCommiting = false
                    view.showLoadingDialog(false)
                    view.commitSucceed()
                }

                override fun onFail(msg: String?) {
                    isCommiting = false
                    view.showLoadingDialog(false)
                    view.showMessage(msg ?: "")
                }
            })
    }

}
