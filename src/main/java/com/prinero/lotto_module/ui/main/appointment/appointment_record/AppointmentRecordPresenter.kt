/*
 * Loads appointment data for a chosen date and pushes it to an AppointmentRecordContract.View.
 * getCourseSchemesList asks for the dates that have appointments, turns them through
 * mapSchemeCalendar into marked calendar entries, and passes them to showCalendarSchemesDate.
 * getCourceList posts the date and member id, refills `courseOnThatDay` from the reply, and passes
 * the list and the monthly counts to the view. Both requests bind their observer to the view's
 * lifecycle, parse the JSON reply with Gson, and show a toast on failure.
 */
package com.prinero.lotto_module.ui.main.appointment.appointment_record

import android.content.Context

import com.google.gson.Gson
import com.haibin.calendarview.Calendar
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.util.RequestBodyUtil
import com.prinero.commonlib.util.ToastUtil
import com.prinero.lotto_module.bean.CourseCalendarSchemasBean
import com.prinero.lotto_module.bean.MemberCourseInfoWrapBean
import com.prinero.lotto_module.bean.SingleCourseInfoBean
import com.prinero.lotto_module.net.httpmanager.HttpManager

import java.text.DecimalFormat
import java.text.ParseException
import java.text.SimpleDateFormat

import org.json.JSONObject

class AppointmentRecordPresenter(val context: Context, var view: AppointmentRecordContract.View) {
    /**
     * The same instance is cleared, refilled and passed to showCourseList on every successful
     * load.
     */
    var courseOnThatDay = arrayListOf<SingleCourseInfoBean>()


    fun getCourseSchemesList(year: Int, month: Int, day: Int, memberId: String?) {
        // "00" pads to two digits, so month 3 and day 5 become "03" and "05" in the yyyy-MM-dd
        // string.
        val pos = DecimalFormat("00")
        val date = "$year-${pos.format(month)}-${pos.format(day)}"

        HttpManager.getHasHeaderHasParamOfAny(HttpManager.COURSE_CALENDER_SCHEMAS, hashMapOf<String, Any?>("yyyymmdd" to date, "memberId" to memberId), object : ResultJSONObjectObserver(view.getMLifecycle()) {
            override fun onSuccess(result: JSONObject?) {
                result?.run {
                    Gson().fromJson(toString(), CourseCalendarSchemasBean::class.java)?.run {
                        // A null or empty date list returns before the view is called, so marks
                        // already shown stay on the calendar.
                        if (pointAppointmentDate == null || pointAppointmentDate!!.isEmpty()) {
                            return
                        }

                        val scheme = mapSchemeCalendar(pointAppointmentDate!!)

                        view.showCalendarSchemesDate(scheme)

                    }
                }
            }

            // Failures only show a toast; the view's current data is left unchanged.
            override fun onFail(msg: String?) {
                ToastUtil.showText(msg)
            }
        })
    }

    fun getCourceList(year: Int, month: Int, day: Int, memberId: String?) {
        val pos = DecimalFormat("00")
        val date = "$year-${pos.format(month)}-${pos.format(day)}"

        val bodyList = hashMapOf<String, Any?>()
        bodyList["startDate"] = date
        bodyList["memberId"] = memberId

        // Unlike the calendar request, which sends query parameters, this one sends the date and
        // member id as a JSON body.
        val body = RequestBodyUtil.getJsonRequestBody(bodyList)

        HttpManager.postHasHeaderHasParamOfObject(HttpManager.URL_MEMBER_COURSE_LIST, body, object : ResultJSONObjectObserver(view.getMLifecycle()) {
            override fun onSuccess(result: JSONObject?) {
                result?.run {
                    Gson().fromJson(toString(), MemberCourseInfoWrapBean::class.java)?.run {
                        // Cleared before refilling, so a reply with no `appointList` leaves an
                        // empty list for the view.
                        courseOnThatDay.clear()

                        if (appointList != null && appointList!!.isNotEmpty()) {
                            courseOnThatDay.addAll(appointList!!)
                        }

                        view.showCourseList(courseOnThatDay)

                        // Missing monthly counts are shown as 0.
                        view.showCalendarTitle(monthAppointNum?:0, monthAttendCourseNum?:0)
                    }
                }
            }

            override fun onFail(msg: String?) {
                ToastUtil.showText(msg)
            }
        })
    }

    /** 批量获取日期 */

    fun mapSchemeCalendar(dateList: MutableList<String>): MutableMap<String, Calendar> {
        // Keys come from Calendar.toString(), so two identical date strings leave a single entry.
        val scheme = hashMapOf<String, Calendar>()
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
        // The try wraps the whole loop, so the first string that fails to parse ends the loop, and
        // only the dates mapped before it are returned.
        try {
            val calendar = java.util.Calendar.getInstance()
            for (i in dateList.indices) {
                val d = simpleDateFormat.parse(dateList[i])
                calendar.time = d
                val year = calendar.get(java.util.Calendar.YEAR)
                val month = calendar.get(java.util.Calendar.MONTH) + 1 //获取的月份是从0开始，显示需要+1
                val day = calendar.get(java.util.Calendar.DAY_OF_MONTH)
                scheme[getSchemeCalendar(year, month, day, "课").toString()] = getSchemeCalendar(year, month, day, "课")
            }

        } catch (e: ParseException) {
            e.printStackTrace()
        }

        return scheme
    }

    /**
     * Builds a calendar-library day whose `scheme` text is the mark drawn on that date.
     */
    private fun getSchemeCalendar(year: Int, month: Int, day: Int, text: String): Calendar {
        val calendar = Calendar()
        calendar.year = year
        calendar.month = month
        calendar.day = day
        calendar.schemeColor = -12171180//如果单独标记颜色、则会使用这个颜色
        calendar.scheme = text
        return calendar
    }
}
