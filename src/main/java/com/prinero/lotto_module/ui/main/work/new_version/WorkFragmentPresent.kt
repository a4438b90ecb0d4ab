/*
 * A presenter that fetches the work screen's data and hands the parsed beans to
 * WorkFragmentContract.View. createWeeklyDay fills workCalendarDayList. getCourseSchemesList and
 * getWeeklyTarget read that list, so it must run before them. Otherwise the schemes request
 * returns at once and the weekly request sends a null date. Each request is tied to the view's
 * lifecycle, parses its JSON with Gson and shows failures as a toast. The appointment flags are
 * written straight onto the beans the view already holds.
 */
package com.prinero.lotto_module.ui.main.work.new_version

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.prinero.commonlib.net.httpmanager.response.ResultJSONArrayObserver
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.RequestBodyUtil
import com.prinero.commonlib.util.ToastUtil
import com.prinero.lotto_module.bean.CourseCalendarSchemasBean
import com.prinero.lotto_module.bean.HomeMonthReportBean
import com.prinero.lotto_module.bean.HomeWeekTargetBean
import com.prinero.lotto_module.bean.IdentityManagerBean
import com.prinero.lotto_module.bean.WorkCalendarBean
import com.prinero.lotto_module.net.httpmanager.HttpManager
import com.prinero.lotto_module.ui.main.work.new_version.popup.ItemBean
import java.text.SimpleDateFormat
import java.util.Date
import org.json.JSONArray
import org.json.JSONObject

class WorkFragmentPresent(val context: Context, val view: WorkFragmentContract.View) {
    /**
     * This class never reassigns the list; it only clears and refills it. The same instance goes
     * to showCalendarList, so the view sees later changes.
     */
    var workCalendarDayList: ArrayList<WorkCalendarBean> = arrayListOf()
    val toolsList = mutableListOf<ItemBean>()
    /**
     * Clears the list before adding four fixed entries, so calling this again does not create
     * duplicates.
     */
    fun getToolsList_2() {
        toolsList.clear()
        toolsList.add(ItemBean("体能测试", "body_test"))
        toolsList.add(ItemBean("备课", "lesson_preparation"))
        toolsList.add(ItemBean("动作库", "action"))
        toolsList.add(ItemBean("教练二维码", "coach_qr_code"))
    }
    fun getMonthPerformance() {
        val date = Date()
        // Formats the device's current month in the default time zone as year-month, which is sent
        // as monthDate.
        val dateFormat = SimpleDateFormat("yyyy-MM")
        val time: String = dateFormat.format(date)
        val params = mutableMapOf<String, Any>()
        params["monthDate"] = time

        val jsonFromMap = RequestBodyUtil.getJsonRequestBody(params)
        HttpManager.postHasHeaderHasParamOfObject(
            HttpManager.URL_COURSE_MONTH_REPORT_API,
            jsonFromMap,
            object : ResultJSONObjectObserver(view.getMLifecycle()) {
                override fun onSuccess(result: JSONObject?) {
                    // A null result or bean ends quietly, with no toast.
                    result ?: return
                    val homeMonthReportBean =
                        Gson().fromJson(result.toString(), HomeMonthReportBean::class.java)
                    homeMonthReportBean ?: return

                    view.showMonthPerformance(homeMonthReportBean)
                }

                override fun onFail(msg: String) {
                    ToastUtil.showText(msg)
                }
            })
    }

    fun getCourseSchemesList() {
        if (workCalendarDayList.isEmpty()) {
            return
        }
        // Only the first, earliest day's date is sent as the query.
        val workCalendarDay = workCalendarDayList[0]
        val params = mutableMapOf<String, Any?>()
        params["yyyymmdd"] = workCalendarDay.dateSource

        HttpManager.getHasHeaderHasParamOfAny(
            HttpManager.COURSE_CALENDER_SCHEMAS,
            params,
            object :
                ResultJSONObjectObserver(view.getMLifecycle()) {
                override fun onSuccess(result: JSONObject?) {
                    // The refresh ends before any parsing, even when the result is null or carries
                    // no date list.
                    view.showFinishRefresh()
                    result ?: return
                    val courseCalendarSchemasBean = Gson().fromJson(
                        result.toString(),
                        CourseCalendarSchemasBean::class.java
                    )

                    courseCalendarSchemasBean ?: return
                    val pointAppointmentDate = courseCalendarSchemasBean.pointAppointmentDate
                    // With no date list, the existing hasAppointment flags and the shown list are
                    // left as they are; an empty list clears every flag.
                    if (pointAppointmentDate == null) {
                        return
                    }
                    mapSchemeCalendar(pointAppointmentDate)

                    view.showCalendarList(workCalendarDayList)
                }

                override fun onFail(msg: String) {
                    view.showFinishRefresh()
                    ToastUtil.showText(msg)
                }
            })
    }

    /**
     * A day is flagged only if its dateSource string exactly equals an entry, so returned dates
     * must use the same yyyy-MM-dd form.
     */
    private fun mapSchemeCalendar(pointAppointmentDate: ArrayList<String>) {
        workCalendarDayList.forEach {
            it.hasAppointment = pointAppointmentDate.contains(it.dateSource)
        }
    }

    /**
     * Rebuilds the list with 35 days, from position -14 to 20. Each timestamp is the week start
     * plus position fixed-length days. For example, -14 gives the date two weeks before the week
     * start, and 20 the last day of the third week after it.
     */
    fun createWeeklyDay() {
        val todayDate = CommonUtil.timeStamp2Date(System.currentTimeMillis(), "yyyy-MM-dd")
        workCalendarDayList.clear()
        val weekStartDate = CommonUtil.getWeekStartDate()
        val time = weekStartDate.time
        var weekLabel = ""
        // Two weeks before and three weeks from the start of the current week
        for (position in (-14).until(21)) {
            // weekStartDate is moved each pass so getWeekOfDate sees this day, while time keeps
            // the original start.
            weekStartDate.time = time + ONE_DAY_TIME * position
            var weekOfDate = CommonUtil.getWeekOfDate(weekStartDate)
            val dateLabel =
                CommonUtil.timeStamp2Date(time + ONE_DAY_TIME * position, "dd")
            val dateSource = CommonUtil.timeStamp2Date(
                time + ONE_DAY_TIME * position,
                "yyyy-MM-dd"
            )
            // This is true only for the entry whose formatted date matches today's. It is also
            // passed to the bean as its last argument.
            val compareDate = dateSource == todayDate
            if (compareDate) {
                weekOfDate = "今天"
            }
            // The day following today is labelled as tomorrow
            weekLabel = if (weekLabel == "今天") {
                "明天"
            } else {
                // weekLabel still holds the previous entry's label when it is tested. So the entry
                // after today gets the tomorrow label, and all others take weekOfDate, which is
                // today's label on today's entry.
                weekOfDate
            }
            val workCalendarDayBean = WorkCalendarBean(
                weekLabel,
                dateLabel,
                dateSource,
                false,
                time + ONE_DAY_TIME * position,
                compareDate
            )
            workCalendarDayList.add(workCalendarDayBean)
        }
    }

    fun getWeeklyTarget(currentCalendarSelectedIndex: Int) {
        // An index outside the list gives a null bean, so the request is sent with a null "date".
        val currentWorkCalendarBean = getCurrentWorkCalendarBean(currentCalendarSelectedIndex)
        val hashMapOf = hashMapOf<String, Any?>()
        hashMapOf["date"] = currentWorkCalendarBean?.dateSource
        HttpManager.getHasHeaderHasParamOfAny(
            HttpManager.URL_WEEK_PERFORMANCE,
            hashMapOf,
            object :
                ResultJSONObjectObserver(view.getMLifecycle()) {
                override fun onSuccess(result: JSONObject?) {
                    result ?: return
                    val bean = Gson().fromJson(result.toString(), HomeWeekTargetBean::class.java)
                    bean ?: return
                    view.showWeeklyTarget(bean)
                }

                override fun onFail(msg: String) {
                    ToastUtil.showText(msg)
                }
            })
    }

    fun getCurrentWorkCalendarBean(currentCalendarSelectedIndex: Int): WorkCalendarBean? {
        // Both bounds are checked; for example, index 35 on a 35-day list, or -1, returns null.
        if (workCalendarDayList.size <= currentCalendarSelectedIndex || currentCalendarSelectedIndex < 0) {
            return null
        }
        val workCalendarBean = workCalendarDayList[currentCalendarSelectedIndex]
        return workCalendarBean
    }

    fun getTeamInfo() {
        HttpManager.getHasHeaderNoParam(
            HttpManager.URL_GETMYCLUBTEAMLIST,
            object : ResultJSONArrayObserver(view.getMLifecycle()) {
                override fun onSuccess(result: JSONArray?) {
                    result ?: return
                    // The TypeToken keeps the elements typed as IdentityManagerBean instead of
                    // generic maps.
                    val teamList =
                        Gson().fromJson<ArrayList<IdentityManagerBean>>(result.toString(),
                            object : TypeToken<ArrayList<IdentityManagerBean>>() {}.type)

                    view.showTeamInfo(teamList)

                }

                override fun onFail(msg: String) {
                    ToastUtil.showText(msg)
                }
            })
    }

    companion object {
        /**
         * The number of milliseconds in 24 hours (24·60·60·1000), used as the step between
         * calendar entries.
         */
        private const val ONE_DAY_TIME = 86400000L
    }

}
