/*
 * Presenter for the work screen that builds a five-week day list, marks the days that have
 * appointments, and loads month and week performance, the team list, VIP state and certification
 * through HttpManager. Each request is tied to view.mLifecycle, and results are parsed with Gson
 * before being pushed to the view. workCalendarDayList is the shared state, so createWeeklyDay
 * must run first: before that, getCourseSchemesList does nothing and getCurrentWorkCalendarBean
 * returns null. Failures show a toast or view.showMessage, and the VIP and certification requests
 * also hide the loading dialog.
 */
package com.prinero.single_coach_module.ui.main.work.new_version

import android.content.Context
import android.text.TextUtils

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.prinero.commonlib.net.httpmanager.response.ResultJSONArrayObserver
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.ToastUtil
import com.prinero.single_coach_module.bean.CourseCalendarSchemasBean
import com.prinero.single_coach_module.bean.HomeMonthPerformanceBean
import com.prinero.single_coach_module.bean.HomeWeekTargetBean
import com.prinero.single_coach_module.bean.IdentityManagerBean
import com.prinero.single_coach_module.bean.MineInfoBean
import com.prinero.single_coach_module.bean.WorkCalendarBean
import com.prinero.single_coach_module.net.httpmanager.HttpManager
import com.prinero.single_coach_module.ui.main.work.new_version.popup.ItemBean

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class WorkFragmentPresent(
        val context: Context,
        val view: WorkFragmentContract.View
) {

    /**
     * Filled in place by createWeeklyDay and flagged in place by mapSchemeCalendar, and this same
     * instance is passed to showCalendarList.
     */
    var workCalendarDayList: ArrayList<WorkCalendarBean> = arrayListOf()
    val toolsList: MutableList<ItemBean> = arrayListOf()

    /**
     * 获取功能列表
     */
    fun getToolsList_2() {
        // Clearing first keeps repeated calls from adding duplicate entries.
        toolsList.clear()
        toolsList.add(ItemBean("体能测试", "body_test"))
        toolsList.add(ItemBean("训练计划", "training"))
        toolsList.add(ItemBean("备课", "lesson_preparation"))
        toolsList.add(ItemBean("动作库", "action"))
        toolsList.add(ItemBean("课程统计", "lesson_statistics"))
        toolsList.add(ItemBean("饮食方案", "diet"))
        toolsList.add(ItemBean("营销工具", "marketing"))
    }

    /**
     * 获取月份表现
     */
    fun getMonthPerformance() {
        HttpManager.getHasHeaderNoParam(HttpManager.URL_MONTH_PERFORMANCE, object :
            ResultJSONObjectObserver(view.mLifecycle) {
            override fun onSuccess(result: JSONObject?) {
                result?.let {
                    val homeMonthPerformanceBean = Gson().fromJson(
                        result.toString(),
                        HomeMonthPerformanceBean::class.java
                    )
                    homeMonthPerformanceBean?.let {
                        view.showMonthPerformance(it)
                    }
                }
            }

            override fun onFail(msg: String?) {
                ToastUtil.showText(msg)
            }

        })
    }

    // 获取日历中有预约的日期并标记
    fun getCourseSchemesList() {

        workCalendarDayList.let {
            // With no days there is no start date to send, so no request is made and
            // showFinishRefresh is not called either.
            if (it.isEmpty()) return
        }

        // The first day of the window goes to the server, formatted yyyy-MM-dd, under the key
        // yyyymmdd.
        val workCalendarBean = workCalendarDayList.get(0)
        val hashMap = HashMap<String, Any?>()
        hashMap["yyyymmdd"] = workCalendarBean.dateSource
        HttpManager.getHasHeaderHasParamOfAny(HttpManager.COURSE_CALENDER_SCHEMAS, hashMap, object :
            ResultJSONObjectObserver(view.mLifecycle) {
            override fun onSuccess(result: JSONObject?) {
                // The refresh ends on every response, even one with no body or no date list.
                view.showFinishRefresh()
                result?.let {
                    val courseCalendarSchemasBean = Gson().fromJson(
                        it.toString(), CourseCalendarSchemasBean::class.java
                    )
                    courseCalendarSchemasBean?.let {
                        val pointAppointmentDate = it.pointAppointmentDate
                        pointAppointmentDate?.let {
                            // An empty date list clears every flag.
                            mapSchemeCalendar(it)
                            // When pointAppointmentDate is missing, no flag changes and the list
                            // is not shown again.
                            view.showCalendarList(workCalendarDayList)
                        }
                    }
                }

            }

            override fun onFail(msg: String?) {
                view.showFinishRefresh()
                ToastUtil.showText(msg)
            }

        })

    }

    /**
     * Matches exact strings, so "2021-05-03" from the server flags only the day whose dateSource
     * is that string. Every other day is set to false, so flags from an earlier response do not
     * remain.
     */
    private fun mapSchemeCalendar(pointAppointmentDate: ArrayList<String>) {
        for (workCalendarBean in workCalendarDayList) {
            workCalendarBean.hasAppointment = pointAppointmentDate.contains(workCalendarBean.dateSource)
        }
    }

    fun createWeeklyDay() {
        // Holds the previous day's label so that the day after today can be relabelled.
        var last = ""
        val todayTimeStr = CommonUtil.timeStamp2Date(System.currentTimeMillis(), "yyyy-MM-dd")

        workCalendarDayList.clear()
        val calendar = CommonUtil.getWeekStartDate()
        val time = calendar.time
        val i = -14
        val j = 21
        // Offsets -14 to 20 from the week start give 35 days: two weeks before, the current week
        // and two weeks after.
        for (index in i until  j) {
            // The day offset is multiplied as Int and then widened by adding time. At index 20 it
            // is 1,728,000,000, which is still below Int.MAX_VALUE.
            val mi: Long = 86400000 * index + time
            calendar.time = mi
            var weekOfDate = CommonUtil.getWeekOfDate(calendar)        // 周几

            val dayText = CommonUtil.timeStamp2Date(mi, "dd")               // 几号
            val dateSource = CommonUtil.timeStamp2Date(mi, "yyyy-MM-dd")  // yyyy-MM-dd
            val isToday: Boolean = dateSource == todayTimeStr

            weekOfDate = if (isToday) "今天" else weekOfDate
            // This runs after today's label is applied, so only the entry right after "今天" becomes
            // "明天". last then holds "明天", and the next day keeps its weekday.
            weekOfDate = if (last == "今天") "明天" else weekOfDate
            last = weekOfDate

            val workCalendarBean = WorkCalendarBean(weekOfDate, dayText, dateSource, false, mi, isToday)
            workCalendarDayList.add(workCalendarBean)

        }
    }

    fun getWeeklyTarget(currentCalendarSelectedIndex: Int) {
        // An index outside the list gives null, and the request is then sent with a null date.
        val bean = getCurrentWorkCalendarBean(currentCalendarSelectedIndex)
        val h = HashMap<String, Any?>()
        h["date"] = bean?.dateSource
        HttpManager.getHasHeaderHasParamOfAny(
            HttpManager.URL_WEEK_PERFORMANCE,
            h,
            object : ResultJSONObjectObserver(view.mLifecycle) {
                override fun onSuccess(result: JSONObject?) {
                    result?.let {
                        val bean =
                            Gson().fromJson(result.toString(), HomeWeekTargetBean::class.java)
                        bean?.let {
                            view.showWeeklyTarget(bean)
                        }
                    }
                }

                override fun onFail(msg: String?) {
                    ToastUtil.showText(msg)
                }

            })

    }

    fun getCurrentWorkCalendarBean(currentCalendarSelectedIndex: Int): WorkCalendarBean? {
        // Out-of-range indexes return null instead of throwing: with 35 days, -1 and 35 both give
        // null.
        if (workCalendarDayList.size > currentCalendarSelectedIndex && currentCalendarSelectedIndex >= 0) {
            return workCalendarDayList.get(currentCalendarSelectedIndex)
        }
        return null
    }

    fun getTeamInfo() {
        HttpManager.getHasHeaderNoParam(HttpManager.URL_GETMYCLUBTEAMLIST, object :
            ResultJSONArrayObserver(view.mLifecycle) {
            override fun onSuccess(result: JSONArray?) {
                result?.let {
                    // A TypeToken is used because a plain class literal would lose the
                    // IdentityManagerBean element type.
                    val fromJson = Gson().fromJson<ArrayList<IdentityManagerBean>>(
                        result.toString(),
                        object :
                            TypeToken<ArrayList<IdentityManagerBean>>() {}.type
                    )

                    view.showTeamInfo(fromJson)
                }
            }

            override fun onFail(msg: String?) {
                ToastUtil.showText(msg)
            }

        })

    }

    fun getCoachVIPInfo() {
        // Every path below hides this dialog again. On success it is hidden before parsing, so a
        // parse error cannot leave it open.
        view.showLoadingDialog(true)

        HttpManager.getHasHeaderNoParam(HttpManager.RECEIPTORDER_QUERY_COACHVIPINFO, object :
            ResultJSONObjectObserver(view.mLifecycle) {
            override fun onSuccess(result: JSONObject) {
                view.showLoadingDialog(false)

                try {
                    // {"expireTime":null}
                    // {"expireTime":"2021-05-21T12:44:05"}
                    val string = result.getString("expireTime")
                    // A JSON null can come back from getString as text, so isNull is checked as
                    // well. Only a present, non-null, non-empty expireTime counts as VIP.
                    if (!result.isNull("expireTime") && !TextUtils.isEmpty(
                            string
                        )
                    ) {
                        view.showVipInfo(true)
                    } else {
                        view.showVipInfo(false)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                    // The view is still told "no VIP" when the response cannot be read, so it
                    // always gets an answer.
                    view.showVipInfo(false)
                }
            }

            override fun onFail(msg: String) {
                view.showMessage(msg)
                // A failed request is also shown as no VIP, the same as an expired or missing one.
                view.showVipInfo(false)
                view.showLoadingDialog(false)
            }

        })
    }

    fun checkCertification() {
        view.showLoadingDialog(true)
        HttpManager.getMyDetailPage(object : ResultJSONObjectObserver(view.mLifecycle) {
            override fun onSuccess(result: JSONObject) {
                view.showLoadingDialog(false)
                try {
                    val fromJson =
                        Gson().fromJson(result.toString(), MineInfoBean::class.java)
                    val status = fromJson?.status
                    // A null parse result or a missing status is passed on as 0.
                    view.showCertification(
                        status ?: 0
                    )
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }

            override fun onFail(msg: String) {
                view.showMessage(msg)
                view.showLoadingDialog(false)
            }

        })
    }
}
