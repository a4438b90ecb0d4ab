/*
 * Loads a member's course calendar for the appointment-record screen and pushes the results into
 * its view. getCourseSchemesList requests the appointment dates for the date built from year,
 * month and day. It turns each date string into a marked calendar day through mapSchemeCalendar
 * and getSchemeCalendar, then sends that map to the view. getCourceList posts a JSON request for
 * one day's courses, refills the shared courseOnThatDay list, and hands it to the view together
 * with the month's appointment and attendance counts. Both requests observe the view's lifecycle
 * and on failure only show a toast.
 */
package com.prinero.single_coach_module.ui.main.appointment.appointment_record

import android.content.Context
import com.google.gson.Gson
import com.haibin.calendarview.Calendar
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.util.RequestBodyUtil
import com.prinero.commonlib.util.ToastUtil
import com.prinero.single_coach_module.bean.CourseCalendarSchemasBean
import com.prinero.single_coach_module.bean.MemberCourseInfoWrapBean
import com.prinero.single_coach_module.bean.SingleCourseInfoBean
import com.prinero.single_coach_module.net.httpmanager.HttpManager
import org.json.JSONObject
import java.text.DecimalFormat
import java.text.ParseException
import java.text.SimpleDateFormat

class AppointmentRecordPresenter(
    val context: Context,
    var view: AppointmentRecordContract.View
) {

    /**
     * 获取Calendar月视图上日期下面的小标志Point
     * @param year 年
     * @param month 月
     * @param day 日
     * @param memberId 会员Id
     */
    fun getCourseSchemesList(year: Int, month: Int, day: Int, memberId:String?) {
        // Month and day are zero-padded to two digits, so year Y, month 3, day 7 becomes
        // "Y-03-07".
        val yyyyMMdd = "$year-${DecimalFormat("00").format(month)}-${DecimalFormat("00").format(day)}"
        val params: MutableMap<String, Any?> = HashMap()
        params["yyyymmdd"] = yyyyMMdd
        params["memberId"] = memberId

        // This call sends the date as a map parameter named "yyyymmdd", while getCourceList sends
        // it in a JSON body as "startDate".
        HttpManager.getHasHeaderHasParamOfAny(HttpManager.COURSE_CALENDER_SCHEMAS, params, object :
            ResultJSONObjectObserver(view.mLifecycle) {
            override fun onSuccess(result: JSONObject?) {
                if (result != null) {
                    var bean: CourseCalendarSchemasBean? = Gson().fromJson(result.toString(), CourseCalendarSchemasBean::class.java)
                    if (bean != null) {
                        val scheduleDateList = bean.pointAppointmentDate
                        // A null or empty date list leaves the view untouched, so markers from an
                        // earlier response stay on screen.
                        if (!scheduleDateList.isNullOrEmpty()) {
                            val mapSchemeCalendar = mapSchemeCalendar(scheduleDateList)
                            view.showCalendarSchemesDate(mapSchemeCalendar)
                        }
                    }
                }
            }

            override fun onFail(msg: String?) = ToastUtil.showText(msg)
        })
    }

    /**
     * The view always receives this same list instance, so a reference it keeps changes whenever a
     * later response refills it.
     */
    var courseOnThatDay: ArrayList<SingleCourseInfoBean> = arrayListOf()

    /**
     * 获取某一天的课程列表
     */
    fun getCourceList(year: Int, month: Int, day: Int, memberId:String?) {
        val yyyyMMdd = "$year-${DecimalFormat("00").format(month)}-${DecimalFormat("00").format(day)}"
        val params: MutableMap<String, Any?> = HashMap()
        params["startDate"] = yyyyMMdd
        params["memberId"] = memberId

        val jsonRequestBody = RequestBodyUtil.getJsonRequestBody(params)
        HttpManager.postHasHeaderHasParamOfObject(HttpManager.URL_MEMBER_COURSE_LIST, jsonRequestBody, object : ResultJSONObjectObserver(view.mLifecycle) {
            override fun onSuccess(result: JSONObject?) {
                if (result != null) {
                    var bean: MemberCourseInfoWrapBean? = Gson().fromJson(result.toString(), MemberCourseInfoWrapBean::class.java)

                    if (bean != null) {
                        // The list is cleared before refilling, so a day with no appointments
                        // shows an empty list instead of the previous day's courses.
                        courseOnThatDay.clear();
                        if (!bean.appointList.isNullOrEmpty()) {
                            courseOnThatDay.addAll(bean.appointList!!)
                        }
                        view.showCourseList(courseOnThatDay)
                        // Missing counts are shown as 0.
                        view.showCalendarTitle(bean.monthAppointNum ?:0, bean.monthAttendCourseNum?:0)
                    }
                }
            }

            override fun onFail(msg: String?) = ToastUtil.showText(msg)
        })
    }

    /**
     * 将课程列表list<String> 转换为Map<String,Calendar>对象
     */
    fun mapSchemeCalendar(dateList: MutableList<String>) : MutableMap<String, Calendar> {
        var map: MutableMap<String, Calendar> = HashMap()
        // The pattern must match the server's date strings; a string that does not parse throws
        // ParseException.
        val fmt = SimpleDateFormat("yyyy-MM-dd")
        try {
            // One java.util.Calendar is reused for every entry; only its time is replaced on each
            // pass.
            var calendar = java.util.Calendar.getInstance()
            for (index in dateList.indices){
                calendar.time = fmt.parse(dateList.get(index))
                val year = calendar.get(java.util.Calendar.YEAR)
                // java.util.Calendar months are zero-based, so a string with month part 03 reads
                // as 2 and is stored as 3.
                val month = calendar.get(java.util.Calendar.MONTH) + 1
                val day = calendar.get(java.util.Calendar.DATE)

                // Each entry is keyed by the toString of a marker carrying the same year, month,
                // day and text as the stored value.
                map.put(getSchemeCalendar(year, month, day, "课").toString(), getSchemeCalendar(year, month, day, "课"))
            }
        } catch (e: ParseException) {
            // A parse failure ends the loop; entries added before it are still returned, and the
            // remaining dates are skipped.
            e.printStackTrace()
        }
        return map
    }

    private fun getSchemeCalendar(year: Int, month: Int, day: Int, text: String): Calendar {
        val calendar = Calendar()
        calendar.year = year
        calendar.month = month
        calendar.day = day
        // Every marker gets this same fixed color and the text passed in.
        calendar.schemeColor = -0xb9b7ac
        calendar.scheme = text
        return calendar
    }

}
