/*
 * Drives a coach's weekly appointment timetable. It sends timetable requests through HttpManager,
 * each tied to the view's lifecycle: fetch the week, create, move or cancel an appointment, lock
 * or unlock time and rest days, and mark attendance. Most of these requests answer with the week's
 * day records as a JSON array, and parseSchedules turns that array into MySchedule entries for
 * view.showTableList. Three lists are shared between the calls: sourceList holds the raw day
 * records, schedules holds the flattened entries, and memberList holds recent members.
 * findAppointCourseBean reads sourceList by day index and isMyStudent reads memberList by
 * position, so each only gives meaningful results after its list has been filled. When a timetable
 * request fails, most handlers show the last parsed schedules again; getCourseSchedule only shows
 * the message.
 */
package com.prinero.single_coach_module.ui.main.appointment.appointment_tabel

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
import com.prinero.single_coach_module.bean.AppointCourseBean
import com.prinero.single_coach_module.bean.AppointCourseRecordsbean
import com.prinero.single_coach_module.bean.AppointmentMember
import com.prinero.single_coach_module.bean.AppointmentParamsBean
import com.prinero.single_coach_module.bean.SingleCoachResetTimeBean
import com.prinero.single_coach_module.net.httpmanager.HttpManager
import com.prinero.single_coach_module.net.requestbody.SingleCoachResetTimeRequestBody
import com.prinero.single_coach_module.ui.main.appointment.appointment_tabel.time_table.MySchedule
import com.prinero.single_coach_module.ui.main.appointment.appointment_tabel.time_table.Time

import org.json.JSONArray
import org.json.JSONObject

import java.text.DecimalFormat
import java.util.Calendar
import java.util.Date

class AppointmentPresenter(val context: Context, val view: AppointmentContract.View) {

    /**
     * Raw per-day records from the last successful parse, replaced as a whole each time; position
     * in this list is the day index that findAppointCourseBean expects.
     */
    var sourceList = arrayListOf<AppointCourseRecordsbean>()

    /**
     * Flat list of every entry across the week, cleared and refilled in place by parseSchedules,
     * so the view always receives this same instance.
     */
    var schedules = arrayListOf<MySchedule>()
    /**
     * Filled only by getRecentAppointmentMember; isMyStudent reads it by position, so positions
     * must match the list last shown to the view.
     */
    val memberList = arrayListOf<AppointmentMember>()

    /**
     * startDate goes out under the key "startDay". On failure the table is not shown again and
     * only the message appears.
     */
    fun getCourseSchedule(startDate: String) {
        view.showLoadingDialog(true)
        val requestBody = RequestBodyUtil.getJsonRequestBody(mapOf("startDay" to startDate))
        HttpManager.postHasHeaderHasParamOfObject(HttpManager.URL_APPOINTMENT_COURSE, requestBody, object : ResultJSONArrayObserver(view.getMLifecycle()) {
            override fun onSuccess(result: JSONArray?) {
                view.showLoadingDialog(false)
                parseSchedules(result)
            }

            override fun onFail(msg: String) {
                view.showLoadingDialog(false)
                view.showMessage(msg)
            }
        })
    }

    //最近约课会员
    fun getRecentAppointmentMember() {
        HttpManager.getHasHeaderNoParam(HttpManager.URL_APPOINTMENT_RECENT_MEMBER, object : ResultJSONArrayObserver(view.getMLifecycle()) {
            override fun onSuccess(result: JSONArray?) {
                // A null result leaves memberList and the view untouched.
                if (result == null) return
                val list = Gson().fromJson<ArrayList<AppointmentMember>>(result.toString(), object : TypeToken<ArrayList<AppointmentMember>>() {}.type)
                list?.run {
                    // Clearing and then adding keeps the val list instance that was already handed
                    // to the view, instead of swapping in Gson's new list.
                    memberList.clear()
                    memberList.addAll(this)
                    view.showMemberList(memberList)
                }
            }

            override fun onFail(msg: String) {
                view.showMessage(msg)
            }
        })
    }

    //约课下一步
    fun createAppointCourse(params_: AppointmentParamsBean) {
        view.showLoadingDialog(true)
        // The five fields go out as a JSON body, and the JSON array that comes back is parsed as
        // the refreshed timetable, just like a plain fetch.
        val map = mapOf(
                "autoOverClass" to params_.autoOverClass,
                "memberId" to params_.memberId,
                "startDate" to params_.startDate,
                "startTime" to params_.startTime,
                "viewStartDay" to params_.viewStartDay
        )
        val requestBody = RequestBodyUtil.getJsonRequestBody(map)
        HttpManager.postHasHeaderHasParamOfObject(HttpManager.URL_APPOINTMENT_CREATE_COURSE, requestBody, object : ResultJSONArrayObserver(view.getMLifecycle()) {
            override fun onSuccess(result: JSONArray?) {
                view.showLoadingDialog(false)
                parseSchedules(result)
            }

            override fun onFail(msg: String?) {
                view.showLoadingDialog(false)
                // Showing the unchanged schedules again lets the view redraw from its last known
                // state after a failed create.
                view.showTableList(schedules)
                view.showMessage(msg)
            }
        })
    }

    //修改约课时间
    fun updateAppointTime(schedule: MySchedule, movedTimeStamp: Long) {
        view.showLoadingDialog(true)
        val id = schedule.id
        // Only the date comes from movedTimeStamp; the start time is taken from the schedule
        // itself. For example, a schedule starting at Time(9, 5) is sent as startTime "09:05" with
        // the target day's date.
        val startDate = CommonUtil.timeStamp2Date(movedTimeStamp, "yyyy-MM-dd")
        val startTime = time2StrTime(schedule.startTime)
        // viewStartDay is the Sunday of the week that contains the moved-to timestamp, formatted
        // as yyyy-MM-dd.
        val sunday = CommonUtil.getSundayOfThisWeek(movedTimeStamp)
        val viewStartDay = CommonUtil.timeStamp2Date(sunday.time, "yyyy-MM-dd")
        val map = mapOf(
                "appointId" to id,
                "startDate" to startDate,
                "startTime" to startTime,
                "viewStartDay" to viewStartDay)
        val body = RequestBodyUtil.getJsonRequestBody(map)
        HttpManager.postHasHeaderHasParamOfObject(HttpManager.URL_APPOINTMENT_UPDATE_TIME, body, object : ResultJSONArrayObserver(view.getMLifecycle()) {
            override fun onSuccess(result: JSONArray?) {
                view.showLoadingDialog(false)
                view.showMessage("修改成功")
                parseSchedules(result)
            }

            override fun onFail(msg: String) {
                view.showLoadingDialog(false)
                view.showTableList(schedules)
                view.showMessage(msg)
            }
        })
    }

    fun unLockAppointTime(param: AppointCourseBean, weekDate: LongArray) {
        view.showLoadingDialog(true)
        // weekDate[0] is used as the week's first day, as in unlockRestDay, so weekDate must not
        // be empty.
        val viewStartDay = CommonUtil.timeStamp2Date(weekDate[0], "yyyy-MM-dd")
        val map = mapOf(
                "appointId" to param.appointId,
                "viewStartDay" to viewStartDay)
        val body = RequestBodyUtil.getJsonRequestBody(map)
        HttpManager.postHasHeaderHasParamOfObject(HttpManager.URL_APPOINTMENT_UNLOCK_TIME, body, object : ResultJSONArrayObserver(view.getMLifecycle()) {
            override fun onSuccess(result: JSONArray?) {
                view.showLoadingDialog(false)
                parseSchedules(result)
            }

            override fun onFail(msg: String?) {
                view.showLoadingDialog(false)
                view.showTableList(schedules)
                view.showMessage(msg)
            }
        })
    }

    fun lockAppointTime(startTimeStamp: Long, endHourStr: String, endMinute: String, reason: String) {
        view.showLoadingDialog(true)
        // The parts are joined with no padding, so "18" and "30" give "18:30" while "9" and "5"
        // give "9:5"; callers control the format.
        val endTime = endHourStr + ":" + endMinute
        val lockDate = CommonUtil.timeStamp2Date(startTimeStamp, "yyyy-MM-dd")
        // The start date and start time both come from the same timestamp, one as yyyy-MM-dd and
        // one as HH:mm.
        val startTime = CommonUtil.timeStamp2Date(startTimeStamp, "HH:mm")
        val sundayOfThisWeek = CommonUtil.getSundayOfThisWeek(startTimeStamp)
        val viewStartDay = CommonUtil.timeStamp2Date(sundayOfThisWeek.time, "yyyy-MM-dd")
        val map = mapOf("endTime" to endTime,
                "lockDate" to lockDate,
                "reason" to reason,
                "startTime" to startTime,
                "viewStartDay" to viewStartDay)
        val body = RequestBodyUtil.getJsonRequestBody(map)
        HttpManager.postHasHeaderHasParamOfObject(HttpManager.URL_APPOINTMENT_LOCK_TIME, body, object : ResultJSONArrayObserver(view.getMLifecycle()) {
            override fun onSuccess(result: JSONArray?) {
                view.showLoadingDialog(false)
                parseSchedules(result)
            }

            override fun onFail(msg: String?) {
                view.showLoadingDialog(false)
                view.showTableList(schedules)
                view.showMessage(msg)
            }
        })
    }

    //解除休息日
    fun unlockRestDay(param: Int, weekDate: LongArray) {
        view.showLoadingDialog(true)
        val sunday = weekDate[0]
        // param indexes weekDate and must be inside its bounds. With weekDate[0] as Sunday, param
        // 3 selects the fourth day's timestamp.
        val lockRestDayTime = weekDate[param]
        val viewStartDay = CommonUtil.timeStamp2Date(sunday, "yyyy-MM-dd")
        val lockRestDay = CommonUtil.timeStamp2Date(lockRestDayTime, "yyyy-MM-dd")
        val body = RequestBodyUtil.getJsonRequestBody(mapOf("lockRestDay" to lockRestDay, "viewStartDay" to viewStartDay))

        HttpManager.postHasHeaderHasParamOfObject(HttpManager.URL_APPOINTMENT_UNLOCK_RESTDAY, body, object : ResultJSONArrayObserver(view.getMLifecycle()) {
            override fun onSuccess(result: JSONArray?) {
                view.showLoadingDialog(false)
                parseSchedules(result)
            }

            override fun onFail(msg: String?) {
                view.showLoadingDialog(false)
                view.showTableList(schedules)
                view.showMessage(msg)
            }
        })
    }

    //标记爽约
    fun markBreakAppoint(appointId: String?, weekDate: LongArray, deduction: Boolean) {
        view.showLoadingDialog(true)
        val viewStartDay = CommonUtil.timeStamp2Date(weekDate[0], "yyyy-MM-dd")
        // The Boolean is sent as the integer 1 or 0.
        val isDeduction = if (deduction) 1 else 0

        val body = RequestBodyUtil.getJsonRequestBody(mapOf("appointId" to appointId, "isDeduction" to isDeduction, "viewStartDay" to viewStartDay))
        HttpManager.postHasHeaderHasParamOfObject(HttpManager.URL_APPOINTMENT_MARK_BREAK, body, object : ResultJSONArrayObserver(view.getMLifecycle()) {
            override fun onSuccess(result: JSONArray?) {
                view.showLoadingDialog(false)
                parseSchedules(result)
            }

            override fun onFail(msg: String?) {
                view.showLoadingDialog(false)
                view.showTableList(schedules)
                view.showMessage(msg)
            }
        })
    }

    //标记上课
    fun markClassBegin(appointId: Any?, weekDate: LongArray) {
        view.showLoadingDialog(true)
        val viewStartDay = CommonUtil.timeStamp2Date(weekDate[0], "yyyy-MM-dd")
        // Unlike the POST calls above, these parameters go as a map to a GET helper rather than as
        // a JSON request body.
        val body = mapOf("appointId" to appointId, "viewStartDay" to viewStartDay)
        HttpManager.getHasHeaderHasParamOfAny(HttpManager.URL_APPOINTMENT_MARK_CLASS_BEGIN, body, object : ResultJSONArrayObserver(view.getMLifecycle()) {
            override fun onSuccess(result: JSONArray?) {
                view.showLoadingDialog(false)
                parseSchedules(result)
            }

            override fun onFail(msg: String?) {
                view.showLoadingDialog(false)
                view.showTableList(schedules)
                view.showMessage(msg)
            }
        })
    }

    fun cancelCourse(appointId: String?, weekDate: LongArray) {
        view.showLoadingDialog(true)
        val viewStartDay = CommonUtil.timeStamp2Date(weekDate[0], "yyyy-MM-dd")
        val body = mapOf("appointId" to appointId, "viewStartDay" to viewStartDay)
        HttpManager.getHasHeaderHasParamOfAny(HttpManager.URL_APPOINTMENT_CANCEL_COURSE, body, object : ResultJSONArrayObserver(view.getMLifecycle()) {
            override fun onSuccess(result: JSONArray?) {
                view.showLoadingDialog(false)
                parseSchedules(result)
            }

            override fun onFail(msg: String?) {
                view.showLoadingDialog(false)
                view.showTableList(schedules)
                view.showMessage(msg)
            }
        })
    }

    fun oprationAppointNum(param: Map<String, String>) {
        view.showLoadingDialog(true)
        // The returned integer is ignored. Success does not refresh the table and only asks the
        // user to book again, while failure shows the old schedules again.
        HttpManager.postAddSubtraction(param, object : ResultJSONIntegerObserver(view.getMLifecycle()) {
            override fun onSuccess(result: Int?) {
                view.showLoadingDialog(false)
                view.showMessage("增加课时成功，请重新约课")
            }

            override fun onFail(msg: String) {
                view.showLoadingDialog(false)
                view.showMessage(msg)
                view.showTableList(schedules)
            }
        })
    }

    /**
     * isFirst：为 true 时，若已设置过休息时间则不弹出对话框
     */
    fun queryCoachResetTime(isFirst: Boolean) {
        view.showLoadingDialog(true)
        HttpManager.queryCoachResetTime(object : ResultJSONObjectObserver(view.getMLifecycle()) {
            override fun onSuccess(result: JSONObject?) {
                view.showLoadingDialog(false)
                if (result == null) return
                // This bean is parsed with fastjson, while the list responses elsewhere use Gson.
                val bean = com.alibaba.fastjson.JSONObject.parseObject(result.toString(), SingleCoachResetTimeBean::class.java)
                // When isFirst is true and a createTime is already present, the dialog is skipped.
                // Otherwise, including every call with isFirst false, the dialog opens with the
                // fetched bean.
                if (isFirst && bean.createTime != null) return
                view.showCoachResetTimeDialog(bean)
            }

            override fun onFail(msg: String?) {
                view.showLoadingDialog(false)
                view.showMessage(msg)
            }
        })
    }

    fun setCoachResetTime(body: SingleCoachResetTimeRequestBody) {
        view.showLoadingDialog(true)
        HttpManager.postResetCoachTime(body, object : ResultJSONObjectObserver(view.getMLifecycle()) {
            override fun onSuccess(result: JSONObject?) {
                view.showLoadingDialog(false)
                // The response body is not read; success alone triggers the view callback.
                view.showCoachRestTimeSucceed()
            }

            override fun onFail(msg: String?) {
                view.showLoadingDialog(false)
                view.showMessage(msg)
            }
        })
    }

    //解析课程表  并显示
    private fun parseSchedules(result: JSONArray?) {
        // A null array skips the refresh; the callers have already hidden the loading dialog.
        if (result == null) return
        val list = Gson().fromJson<ArrayList<AppointCourseRecordsbean>>(result.toString(), object : TypeToken<ArrayList<AppointCourseRecordsbean>>() {}.type)
        list?.run {
            schedules.clear()
            // sourceList now points at the freshly parsed list, so later findAppointCourseBean
            // lookups index the new days.
            sourceList = this
            // Day records are walked in response order and each day's entries are appended in
            // turn; null days and null entry lists add nothing.
            this.forEach { it1 ->
                it1?.apply {
                    appointCourseList?.forEach {
                        val schedule = mapAppointCourse2Schedule(it)
                        schedules.add(schedule)
                    }
                }
            }
            // The view is updated even if no day had entries, which shows an empty table.
            view.showTableList(schedules)
        }
    }

    /**
     * Turns one backend entry into a timetable cell. It joins day with sTime and with eTime,
     * parses both with the pattern yyyy-MM-dd HH:mm, and reads the hour and minute back through a
     * Calendar; for example, an sTime of "14:30" gives Time(14, 30). The start timestamp is kept
     * as well.
     */
    private fun mapAppointCourse2Schedule(appointCourseBean: AppointCourseBean): MySchedule {
        val name = appointCourseBean.name ?: ""
        val week = CommonUtil.dateToWeek(appointCourseBean.day, null)
        val startTimeStr = appointCourseBean.day + " " + appointCourseBean.sTime
        val endTimeStr = appointCourseBean.day + " " + appointCourseBean.eTime
        val dateStart = CommonUtil.dateStrToDate(startTimeStr, "yyyy-MM-dd HH:mm")
        val dateEnd = CommonUtil.dateStrToDate(endTimeStr, "yyyy-MM-dd HH:mm")
        val startTimestamp = dateStart.time
        val cal = Calendar.getInstance()
        cal.time = dateStart
        val startTime = Time(cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE))
        cal.time = dateEnd
        val endTime = Time(cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE))
        val dataType = appointCourseBean.dataType //0: 约课  1：不可上课  2：休息days
        // A rest day ignores its sent times and always spans 9:00 to 23:00, so it fills that part
        // of the day's column.
        if (dataType != null && dataType == 2) {
            startTime.hour = 9
            startTime.minute = 0
            endTime.hour = 23
            endTime.minute = 0
        }

        // A null dataType, or any value other than 0 and 2, becomes TYPE_LOCK.
        val type = when (dataType) {
            0 -> MySchedule.TYPE_NORMAL
            2 -> MySchedule.TYPE_REST
            else -> MySchedule.TYPE_LOCK
        }
        // A missing appointId becomes an empty string, and findAppointCourseBean returns null for
        // an empty id.
        val id = appointCourseBean.appointId ?: ""

        // 这里的id 与后端的约课id对应
        val schedule = MySchedule(name, week, startTime, endTime, id, type, appointCourseBean.status, startTimestamp)
        Log.e("11111111", "mapAppointCourse2Schedule: $schedule")
        return schedule
    }

    /**
     * The "00" pattern pads each part to two digits. Time(9, 5) becomes "09:05", Time(14, 30)
     * becomes "14:30", and null gives an empty string.
     */
    fun time2StrTime(time: Time?): String {
        if (time == null) return ""
        val format = DecimalFormat("00")
        return format.format(time.hour) + ":" + format.format(time.minute)
    }

    //从课程表源列表中找 改项 AppointCourseBean
    fun findAppointCourseBean(id: String?, day: Int): AppointCourseBean? {
        // A null or empty id returns null before sourceList is touched.
        if (TextUtils.isEmpty(id)) return null
        // day must be a valid position in sourceList; an index out of range throws
        // IndexOutOfBoundsException instead of returning null.
        val bean = sourceList[day]
        bean.appointCourseList?.forEach {
            // Returns the first entry with a matching appointId; later duplicates are never
            // reached.
            if (id == it?.appointId) return it
        }
        return null
    }

    /**
     * Scales the bitmap to needWidth while keeping its aspect ratio, then keeps the top needHeight
     * rows. For example, 1080x1920 with needWidth 540 scales by 0.5 to 540x960. A needHeight
     * above the scaled height keeps the whole scaled bitmap.
     */
    fun clipBitmapByWidth(bm: Bitmap, needWidth: Int, needHeight: Int): Bitmap {
        val width = bm.width
        val height = bm.height
        val scaleRatio = needWidth * 1.0f / width

        val matrix = Matrix()
        matrix.postScale(scaleRatio, scaleRatio)
        // Scales the full source area through the matrix, with filtering on to smooth the resize.
        val scaledBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true)

        val subWidth = scaledBitmap.width
        // Capping at the scaled height keeps the crop rectangle inside the bitmap.
        val sunHeight = minOf(needHeight, scaledBitmap.height)
        val subBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, subWidth, sunHeight, null, false)
        return subBitmap
    }

    //判断是否是本教练的 学员
    fun isMyStudent(memberPos: Int, movedTimeStamp: Long?, schedule: MySchedule) {
        // memberPos must be a valid position in memberList. movedTimeStamp and schedule are not
        // sent and are only passed back to the view with the answer.
        val body = mapOf("memberId" to memberList[memberPos].id)
        HttpManager.getHasHeaderHasParamOfAny(HttpManager.URL_VERIFY_MEMBER, body, object : ResultBooleanObserver(view.getMLifecycle()) {
            override fun onSuccess(result: Boolean?) {
                // A null answer counts as false.
                view.showIsMyStudent(result == true, memberPos, movedTimeStamp, schedule)
            }

            override fun onFail(msg: String?) {
                view.showMessage(msg)
            }
        })
    }

    //判断时间是否在今天零点之后
    fun inFutureTime(week: LongArray, x: Int, pos2Time: Time): Long? {
        // Takes the day at week[x] and replaces its hour and minute with pos2Time, keeping that
        // day's date and its seconds.
        val timeStamp = week[x]
        // 设置时分
        val date = Date()
        date.time = timeStamp
        val cal = Calendar.getInstance()
        cal.time = date
        cal.set(Calendar.HOUR_OF_DAY, pos2Time.hour)
        cal.set(Calendar.MINUTE, pos2Time.minute)
        val timeStamp2 = cal.time.time
        val cal1 = Calendar.getInstance()
        cal1.set(Calendar.HOUR_OF_DAY, 0)
        cal1.set(Calendar.MINUTE, 0)
        cal1.set(Calendar.SECOND, 0)

        // The result is compared with today's midnight, not with the current moment. For example,
        // 08:00 today still returns its timestamp when it is already 15:00, while any time
        // yesterday returns null.
        return if (timeStamp2 > cal1.timeInMillis) {
            timeStamp2
        } else {
            null
        }
    }

}
