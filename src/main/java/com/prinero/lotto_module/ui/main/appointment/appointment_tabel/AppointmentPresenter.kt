/*
 * Drives a weekly appointment timetable screen: each action builds a request, sends it through
 * HttpManager with callbacks bound to view.mLifecycle, and turns the loading dialog on before the
 * call and off in both callbacks. Most calls that change the table get back the whole week's
 * course records as a JSON array, which parseSchedules turns into MySchedule items and pushes to
 * the view. When one of those calls fails, the table is usually redrawn from the last parsed
 * schedules and the message is shown. sourceList keeps the raw per-day records for lookups by id,
 * and memberList keeps the recent members that isMyStudent reads by position.
 */
package com.prinero.lotto_module.ui.main.appointment.appointment_tabel

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.text.TextUtils
import android.util.Log

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.prinero.commonlib.net.httpmanager.response.ResultBooleanObserver
import com.prinero.commonlib.net.httpmanager.response.ResultJSONArrayObserver
import com.prinero.commonlib.net.httpmanager.response.ResultJSONIntegerObserver
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.RequestBodyUtil
import com.prinero.lotto_module.bean.AppointCourseBean
import com.prinero.lotto_module.bean.AppointCourseRecordsbean
import com.prinero.lotto_module.bean.AppointmentMember
import com.prinero.lotto_module.bean.AppointmentParamsBean
import com.prinero.lotto_module.bean.SingleCoachResetTimeBean
import com.prinero.lotto_module.net.httpmanager.HttpManager
import com.prinero.lotto_module.net.requestbody.SingleCoachResetTimeRequestBody
import com.prinero.lotto_module.ui.main.appointment.appointment_tabel.time_table.MySchedule
import com.prinero.lotto_module.ui.main.appointment.appointment_tabel.time_table.Time

import org.json.JSONArray
import org.json.JSONObject

import java.text.DecimalFormat
import java.util.Calendar
import java.util.Date

class AppointmentPresenter(val context: Context, val view: AppointmentContract.View) {

    /**
     * Replaced as a whole by each successful parse; findAppointCourseBean reads it by day index,
     * so that index must be below the number of records the server last returned, or an
     * IndexOutOfBoundsException is thrown.
     */
    var sourceList: ArrayList<AppointCourseRecordsbean> = ArrayList()

    //渲染课表用的数据
    var schedules: ArrayList<MySchedule> = ArrayList()

    /**
     * Refilled in place by getRecentAppointmentMember; isMyStudent reads memberList[memberPos], so
     * positions must refer to the list last passed to showMemberList.
     */
    val memberList: ArrayList<AppointmentMember> = ArrayList()

    /**
     * Loads a week's table, sending startDate under the key "startDay". Unlike the actions below,
     * a failure here only shows the message and does not redraw the table.
     */
    fun getCourseSchedule(startDate: String) {
        view.showLoadingDialog(true)
        val body = RequestBodyUtil.getJsonRequestBody(mapOf("startDay" to startDate))
        HttpManager.postHasHeaderHasParamOfObject(
            HttpManager.URL_APPOINTMENT_COURSE,
            body,
            object : ResultJSONArrayObserver(view.mLifecycle) {
                override fun onSuccess(result: JSONArray?) {
                    view.showLoadingDialog(false)
                    parseSchedules(result)
                }

                override fun onFail(msg: String) {
                    view.showLoadingDialog(false)
                    view.showMessage(msg)
                }

            }
        )
    }

    /**
     * 获取最近预约的会员
     */
    fun getRecentAppointmentMember() {
        HttpManager.getHasHeaderNoParam(
            HttpManager.URL_APPOINTMENT_RECENT_MEMBER,
            object : ResultJSONArrayObserver(view.mLifecycle) {
                override fun onSuccess(result: JSONArray?) {
                    // A null result returns without touching memberList or the view.
                    if (result == null) return
                    val data: ArrayList<AppointmentMember>? = Gson().fromJson(
                        result.toString(),
                        object : TypeToken<ArrayList<AppointmentMember>>() {}.type
                    )
                    // A null parse keeps the previous members; otherwise the list is cleared and
                    // refilled, then shown.
                    if (data != null) {
                        memberList.clear()
                        memberList.addAll(data)
                        view.showMemberList(memberList)
                    }
                }

                override fun onFail(msg: String) {
                    view.showMessage(msg)
                }
            }
        )
    }

    /**
     * 排课
     */
    fun createAppointCourse(params_: AppointmentParamsBean) {
        view.showLoadingDialog(true)
        // Like the other table-changing requests, this one sends a viewStartDay date along with
        // its own fields and expects the schedule array in reply, which replaces the table through
        // parseSchedules.
        val body = RequestBodyUtil.getJsonRequestBody(mapOf(
            "autoOverClass" to params_.autoOverClass,
            "memberId" to params_.memberId,
            "startDate" to params_.startDate,
            "startTime" to params_.startTime,
            "viewStartDay" to params_.viewStartDay)
        )
        HttpManager.postHasHeaderHasParamOfObject(
            HttpManager.URL_APPOINTMENT_CREATE_COURSE,
            body,
            object : ResultJSONArrayObserver(view.mLifecycle) {
                override fun onSuccess(result: JSONArray?) {
                    view.showLoadingDialog(false)
                    parseSchedules(result)
                }

                override fun onFail(msg: String) {
                    view.showLoadingDialog(false)
                    // Redraws from the unchanged schedules cache, so the table shows the state
                    // before this request.
                    view.showTableList(schedules)
                    view.showMessage(msg)
                }
            }
        )
    }

    /**
     * 更换预约时间
     */
    fun updateAppointTime(schedule: MySchedule, movedTimeStamp: Long) {
        view.showLoadingDialog(true)
        val appointId = schedule.id
        // The new date comes from movedTimeStamp, but the time of day comes from the schedule's
        // own startTime. For example, a schedule starting at Time(9, 5) moved to a Wednesday sends
        // that Wednesday's date with "09:05".
        val startDate = CommonUtil.timeStamp2Date(movedTimeStamp, "yyyy-MM-dd")
        val startTime = time2StrTime(schedule.startTime)
        // viewStartDay is the date that CommonUtil.getSundayOfThisWeek returns for the moved
        // timestamp, formatted as yyyy-MM-dd.
        val date = CommonUtil.getSundayOfThisWeek(movedTimeStamp)
        val viewStartDay = CommonUtil.timeStamp2Date(date.time, "yyyy-MM-dd")
        val body = RequestBodyUtil.getJsonRequestBody(
            mapOf(
                "appointId" to appointId,
                "startDate" to startDate,
                "startTime" to startTime,
                "viewStartDay" to viewStartDay
            )
        )
        HttpManager.postHasHeaderHasParamOfObject(
            HttpManager.URL_APPOINTMENT_UPDATE_TIME,
            body,
            object : ResultJSONArrayObserver(view.mLifecycle) {
                override fun onSuccess(result: JSONArray?) {
                    view.showLoadingDialog(false)
                    // The success message is shown before the reply is parsed, so it appears even
                    // if the reply is null and the table is left as it was.
                    view.showMessage("修改成功")
                    parseSchedules(result)
                }

                override fun onFail(msg: String) {
                    view.showLoadingDialog(false)
                    view.showTableList(schedules)
                    view.showMessage(msg)
                }
            }
        )
    }

    /**
     * 解锁时间段
     * @param param 要解锁的预约课程
     */
    fun unLockAppointTime(param: AppointCourseBean, weekDate: LongArray) {
        view.showLoadingDialog(true)
        // weekDate[0] is used as the start of the shown week; an empty array throws here before
        // any request is sent.
        val viewStartDay = CommonUtil.timeStamp2Date(weekDate[0], "yyyy-MM-dd")
        val body = RequestBodyUtil.getJsonRequestBody(
            mapOf("appointId" to param.appointId, "viewStartDay" to viewStartDay)
        )
        HttpManager.postHasHeaderHasParamOfObject(
            HttpManager.URL_APPOINTMENT_UNLOCK_TIME,
            body,
            object : ResultJSONArrayObserver(view.mLifecycle) {
                override fun onSuccess(result: JSONArray?) {
                    view.showLoadingDialog(false)
                    parseSchedules(result)
                }

                override fun onFail(msg: String) {
                    view.showLoadingDialog(false)
                    view.showTableList(schedules)
                    view.showMessage(msg)
                }
            }
        )
    }

    /**
     * 锁定时间段
     */
    fun lockAppointTime(
        startTimeStamp: Long,
        endHourStr: String,
        endMinute: String,
        reason: String
    ) {
        view.showLoadingDialog(true)
        // The parts are joined as given, so the caller must supply padded values: "18" and "30"
        // give "18:30", but "9" and "0" give "9:0". The start time, by contrast, is always
        // formatted as HH:mm from the timestamp.
        val endTime = "$endHourStr:$endMinute"
        val lockDate = CommonUtil.timeStamp2Date(startTimeStamp, "yyyy-MM-dd")
        val startTime = CommonUtil.timeStamp2Date(startTimeStamp, "HH:mm")

        // Same week anchor as updateAppointTime: the date from CommonUtil.getSundayOfThisWeek for
        // the start timestamp.
        val date = CommonUtil.getSundayOfThisWeek(startTimeStamp)
        val viewStartDay = CommonUtil.timeStamp2Date(date.time, "yyyy-MM-dd")
        val body = RequestBodyUtil.getJsonRequestBody(
            mapOf(
                "endTime" to endTime,
                "lockDate" to lockDate,
                "reason" to reason,
                "startTime" to startTime,
                "viewStartDay" to viewStartDay
            )
        )
        HttpManager.postHasHeaderHasParamOfObject(
            HttpManager.URL_APPOINTMENT_LOCK_TIME,
            body,
            object : ResultJSONArrayObserver(view.mLifecycle) {
                override fun onSuccess(result: JSONArray?) {
                    view.showLoadingDialog(false)
                    parseSchedules(result)
                }

                override fun onFail(msg: String) {
                    view.showLoadingDialog(false)
                    view.showTableList(schedules)
                    view.showMessage(msg)
                }
            }
        )
    }

    /**
     * 解锁休息日
     */
    fun unlockRestDay(param: Int, weekDate: LongArray) {
        // param is an index into weekDate and must be within its bounds; that day's date is sent
        // as "lockRestDay", with weekDate[0] as viewStartDay.
        view.showLoadingDialog(true)
        //本周起始日时间戳
        val startDateTimestamp = weekDate[0]
        //点击的日期的时间戳
        val currentDate = weekDate[param]

        val startDate = CommonUtil.timeStamp2Date(
            startDateTimestamp, "yyyy-MM-dd"
        )
        val body = RequestBodyUtil.getJsonRequestBody(
            mapOf(
                "lockRestDay" to CommonUtil.timeStamp2Date(currentDate, "yyyy-MM-dd"),
                "viewStartDay" to startDate
            )
        )
        HttpManager.postHasHeaderHasParamOfObject(
            HttpManager.URL_APPOINTMENT_UNLOCK_RESTDAY,
            body,
            object : ResultJSONArrayObserver(view.mLifecycle) {
                override fun onSuccess(result: JSONArray?) {
                    view.showLoadingDialog(false)
                    parseSchedules(result)
                }

                override fun onFail(msg: String) {
                    view.showLoadingDialog(false)
                    view.showTableList(schedules)
                    view.showMessage(msg)
                }
            }
        )
    }

    /**
     * 标记爽约
     * @param deduction 为 true 时 isDeduction 传 1，否则传 0
     */
    fun markBreakAppoint(appointId: String?, weekDate: LongArray, deduction: Boolean) {
        view.showLoadingDialog(true)
        val startTimeStamp = weekDate[0]
        val startDate = CommonUtil.timeStamp2Date(startTimeStamp, "yyyy-MM-dd")
        val body = RequestBodyUtil.getJsonRequestBody(
            mapOf("appointId" to appointId,
                "isDeduction" to if (deduction) 1 else 0,
                "viewStartDay" to startDate)
        )
        HttpManager.postHasHeaderHasParamOfObject(
            HttpManager.URL_APPOINTMENT_MARK_BREAK,
            body,
            object : ResultJSONArrayObserver(view.mLifecycle) {
                override fun onSuccess(result: JSONArray?) {
                    view.showLoadingDialog(false)
                    parseSchedules(result)
                }

                override fun onFail(msg: String) {
                    view.showLoadingDialog(false)
                    view.showTableList(schedules)
                    view.showMessage(msg)
                }
            }
        )
    }

    /**
     * 标记上课
     */
    fun markClassBegin(appointId: Any?, weekDate: LongArray) {
        view.showLoadingDialog(true)
        val startTimeStamp = weekDate[0]
        val startDate = CommonUtil.timeStamp2Date(startTimeStamp, "yyyy-MM-dd")
        // Unlike the POST actions, this sends appointId and viewStartDay as parameters through
        // getHasHeaderHasParamOfAny rather than as a JSON body.
        val map = mapOf("appointId" to appointId,
            "viewStartDay" to startDate)
        HttpManager.getHasHeaderHasParamOfAny(
            HttpManager.URL_APPOINTMENT_MARK_CLASS_BEGIN,
            map,
            object : ResultJSONArrayObserver(view.mLifecycle) {
                override fun onSuccess(result: JSONArray?) {
                    view.showLoadingDialog(false)
                    parseSchedules(result)
                }

                override fun onFail(msg: String) {
                    view.showLoadingDialog(false)
                    view.showTableList(schedules)
                    view.showMessage(msg)
                }
            }
        )
    }

    /**
     * 取消预约课程
     */
    fun cancelCourse(appointId: String?, weekDate: LongArray) {
        view.showLoadingDialog(true)
        val startTimeStamp = weekDate[0]
        val startDate = CommonUtil.timeStamp2Date(startTimeStamp, "yyyy-MM-dd")
        // Sent as parameters through getHasHeaderHasParamOfAny, like markClassBegin; the reply is
        // parsed as the new week table.
        val map = mapOf("appointId" to appointId,
            "viewStartDay" to startDate)
        HttpManager.getHasHeaderHasParamOfAny(
            HttpManager.URL_APPOINTMENT_CANCEL_COURSE,
            map,
            object : ResultJSONArrayObserver(view.mLifecycle) {
                override fun onSuccess(result: JSONArray?) {
                    view.showLoadingDialog(false)
                    parseSchedules(result)
                }

                override fun onFail(msg: String) {
                    view.showLoadingDialog(false)
                    view.showTableList(schedules)
                    view.showMessage(msg)
                }
            }
        )
    }

    /**
     * 增加预约私教课时
     */
    fun oprationAppointNum(param: Map<String, String>) {
        view.showLoadingDialog(true)
        // The integer result is ignored and success does not refresh the table; the user is told
        // to book again. Only a failure redraws the cached schedules.
        HttpManager.postAddSubtraction(
            param,
            object : ResultJSONIntegerObserver(view.mLifecycle) {
                override fun onSuccess(result: Int?) {
                    view.showLoadingDialog(false)
                    view.showMessage("增加课时成功，请重新约课")
                }

                override fun onFail(msg: String) {
                    view.showLoadingDialog(false)
                    view.showMessage(msg)
                    view.showTableList(schedules)
                }
            }
        )
    }

    /**
     * 查询私教休息时间
     */
    fun queryCoachResetTime(isFirst: Boolean) {
        view.showLoadingDialog(true)
        // The reply is mapped with fastjson into SingleCoachResetTimeBean; a null result only
        // hides the loading dialog.
        HttpManager.queryCoachResetTime(object : ResultJSONObjectObserver(view.mLifecycle) {
            override fun onSuccess(result: JSONObject?) {
                view.showLoadingDialog(false)
                if (result == null) return
                val bean = com.alibaba.fastjson.JSONObject.parseObject(
                    result.toString(),
                    SingleCoachResetTimeBean::class.java
                )
                //不是第一次请求就显示对话框
                if (isFirst) {
                    // When isFirst is true, a bean that already has a createTime returns early, so
                    // the dialog opens on its own only while no rest time exists. Calls with
                    // isFirst false always open it.
                    if (bean.createTime != null) return
                }
                view.showCoachResetTimeDialog(bean)
            }

            override fun onFail(msg: String) {
                view.showLoadingDialog(false)
                view.showMessage(msg)
            }
        })
    }

    /**
     * 设置私教休息时间
     */
    fun setCoachResetTime(body: SingleCoachResetTimeRequestBody) {
        view.showLoadingDialog(true)
        // The reply body is ignored; any success just tells the view that the rest time was saved.
        HttpManager.postResetCoachTime(body, object : ResultJSONObjectObserver(view.mLifecycle) {
            override fun onSuccess(result: JSONObject?) {
                view.showLoadingDialog(false)
                view.showCoachRestTimeSucceed()
            }

            override fun onFail(msg: String) {
                view.showLoadingDialog(false)
                view.showMessage(msg)
            }
        })
    }

    /**
     * Flattens the week's records into one list: each record's appointCourseList is mapped item by
     * item, and null records or null lists are skipped. For example, records holding 2, 0 and 1
     * courses give 3 schedules. A null result or null parse changes nothing and does not redraw
     * the view.
     */
    private fun parseSchedules(result: JSONArray?) {
        if (result == null) return
        val data: ArrayList<AppointCourseRecordsbean>? = Gson().fromJson(
            result.toString(), object : TypeToken<ArrayList<AppointCourseRecordsbean>>() {}.type
        )
        //缓存下来
        if (data != null) {
            // schedules is cleared and rebuilt in place, while sourceList is pointed at the new
            // parsed list, so the two always come from the same reply.
            schedules.clear()
            sourceList = data
            data.indices.forEach {
                val courseRecordBean = data[it]
                // Gson can leave null elements in the array, hence the check.
                if (courseRecordBean != null) {
                    val appointCourseList = courseRecordBean.appointCourseList
                    if (appointCourseList != null) {
                        appointCourseList.indices.forEach {
                            val mySchedule = mapAppointCourse2Schedule(appointCourseList[it])
                            schedules.add(mySchedule)
                        }
                    }
                }
            }
            view.showTableList(schedules)
        }
    }

    /**
     * Joins day ("yyyy-MM-dd") with sTime and eTime ("HH:mm") to parse the start and end, then
     * splits them into hour and minute Time values through a Calendar. The weekday comes from
     * CommonUtil.dateToWeek on day.
     */
    private fun mapAppointCourse2Schedule(appointCourseBean: AppointCourseBean): MySchedule {
        val name = appointCourseBean.name
        val dateToWeek = CommonUtil.dateToWeek(appointCourseBean.day, null)
        //开始时间
        val startTime0 =
            CommonUtil.dateStrToDate(
                appointCourseBean.day + " " + appointCourseBean.sTime,
                "yyyy-MM-dd HH:mm"
            )
        val endTime0 =
            CommonUtil.dateStrToDate(
                appointCourseBean.day + " " + appointCourseBean.eTime,
                "yyyy-MM-dd HH:mm"
            )
        // The timestamp is taken before the rest-day override below, so a rest day keeps its
        // parsed start time here even though its displayed hours change.
        val startTimeStamp = startTime0.time

        //开始结束时间
        val c = Calendar.getInstance()
        c.time = startTime0
        val startTime =
            com.prinero.lotto_module.ui.main.appointment.appointment_tabel.time_table.Time(
                c[Calendar.HOUR_OF_DAY], c[Calendar.MINUTE]
            )
        c.time = endTime0
        val endTime =
            com.prinero.lotto_module.ui.main.appointment.appointment_tabel.time_table.Time(
                c[Calendar.HOUR_OF_DAY], c[Calendar.MINUTE]
            )
        //整天休息显示为全天9点-23点
        val dataType = appointCourseBean.dataType
        if (dataType != null && dataType == 2) {
            startTime.hour = 9
            startTime.minute = 0
            endTime.hour = 23
            endTime.minute = 0
        }

        //dataType -> type
        var type: Int = when (dataType) {
            0 -> {
                MySchedule.TYPE_NORMAL
            }
            1 -> {
                MySchedule.TYPE_LOCK
            }
            2 -> {
                MySchedule.TYPE_REST
            }
            else -> {
                MySchedule.TYPE_LOCK
            }
        }
        //ID
        val id = appointCourseBean.appointId
        val status = appointCourseBean.status

        // A missing name or appointId becomes an empty string, so MySchedule never gets nulls for
        // these.
        val mySchedule =
            MySchedule(
                name ?: "", dateToWeek, startTime, endTime,
                id ?: "", type, status, startTimeStamp
            )
        Log.e("11111111", "mapAppointCourse2Schedule: $mySchedule")
        return mySchedule
    }

    /**
     * Pads each field to two digits, so Time(9, 5) gives "09:05"; a null time gives an empty
     * string.
     */
    fun time2StrTime(time: com.prinero.lotto_module.ui.main.appointment.appointment_tabel.time_table.Time?): String {
        if (time == null) return ""
        val format = DecimalFormat("00")
        return format.format(time.hour) + ":" + format.format(
            time.minute
        )
    }

    fun findAppointCourseBean(id: String?, day: Int): AppointCourseBean? {
        // A null or empty id returns null without touching sourceList; day is not bounds-checked.
        if (TextUtils.isEmpty(id)) return null
        val size = sourceList[day].appointCourseList
        if (size != null) {
            // find gives the first course whose appointId equals id, or null; apply returns that
            // value as is, so no match also ends in null.
            size.find {
                id == it.appointId
            }.apply {
                return this
            }
        }
        return null
    }

    /**
     * 以width为基准，等比例缩放Bitmap(不是等比例拉伸，从顶部开始算起)
     */
    fun clipBitmapByWidth(bm: Bitmap, needWidth: Int, needHeight: Int): Bitmap {
        val w = bm.width
        val h = bm.height
        val width: Float = needWidth * 1.0f / w
        val height: Float = width
        val matrix = Matrix()
        matrix.postScale(width, height) //长和宽放大缩小的比例
        val bmScale = Bitmap.createBitmap(bm, 0, 0, w, h, matrix, true)
        val bmNew = Bitmap.createBitmap(bmScale, 0, 0, bmScale.width, minOf(needHeight, bmScale.height), null, false)
        return bmNew
    }

    /**
     * Checks the member at memberPos with the server and passes memberPos, movedTimeStamp and
     * schedule through unchanged to showIsMyStudent; a null result counts as false. No loading
     * dialog is shown for this call.
     */
    fun isMyStudent(memberPos: Int, movedTimeStamp: Long?, schedule: MySchedule) {
        val params = mapOf("memberId" to memberList[memberPos].id)
        HttpManager.getHasHeaderHasParamOfAny(
            HttpManager.URL_VERIFY_MEMBER,
            params,
            object : ResultBooleanObserver(view.mLifecycle) {
                override fun onSuccess(result: Boolean?) {
                    view.showIsMyStudent(result ?: false, memberPos, movedTimeStamp, schedule)
                }

                override fun onFail(msg: String) {
                    view.showMessage(msg)
                }
            })

    }

    /**
     * Sets the hour and minute of pos2Time on the date week[x] and returns that timestamp when it
     * is later than today at 00:00:00, otherwise null. A slot earlier on the current day still
     * returns a value; any earlier day returns null. For example, a Monday in a past week with
     * pos2Time 14:30 gives null.
     */
    fun inFutureTime(week: LongArray, x: Int, pos2Time: Time): Long? {
        val date0 = week[x]
        val timeDate = Date()
        timeDate.time = date0
        val c = Calendar.getInstance()
        // Seconds and milliseconds from week[x] stay in the result; only the hour and minute are
        // replaced.
        c.time = timeDate
        c.set(Calendar.HOUR_OF_DAY, pos2Time.hour)
        c.set(Calendar.MINUTE, pos2Time.minute)
        val date = c.time
        val time = date.time
        val c2 = Calendar.getInstance()
        // c2 starts at the current moment, and only its hour, minute and second are zeroed to get
        // the start of today.
        c2.set(Calendar.HOUR_OF_DAY, 0)
        c2.set(Calendar.MINUTE, 0)
        c2.set(Calendar.SECOND, 0)
        val today0 = c2.timeInMillis
        if (time > today0) return time
        return null
    }
}
