/*
 * Shows a month calendar for lesson preparation, loads the selected day's courses from the server
 * and marks the days that have appointments. The selected date lives in curYear/curMonth/curDay.
 * initView seeds these fields from the calendar, and the select listener overwrites them. Every
 * reload uses them, whether it comes from onResume, a calendar selection or a
 * LessonPrepareRefreshEvent. getCourseList sends that date as yyyy-MM-dd and, on success, fills
 * either the list or the empty view, replaces the calendar marks and updates the monthly summary.
 * Finishing while this screen is the task root opens the main screen first.
 */
package com.prinero.lotto_module.ui.main.prepare

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarView
import com.jaeger.library.StatusBarUtil
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.rx.RxBus
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.IntentUtils
import com.prinero.commonlib.util.ToastUtil
import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.SingleCourseInfoListBean
import com.prinero.lotto_module.event.LessonPrepareRefreshEvent
import com.prinero.lotto_module.net.httpmanager.HttpManager
import com.prinero.lotto_module.ui.main.LottoMainActivity
import com.prinero.lotto_module.ui.main.appointment.appointment_tabel.AppointmentActivity
import io.reactivex.functions.Consumer
import java.text.ParseException
import java.text.SimpleDateFormat
import kotlinx.android.synthetic.main.lt_activity_lesson_preparation.*
import org.json.JSONObject

class LessonPreparationActivity : MvcBaseActivity(), View.OnClickListener {
    /**
     * These fields stay zero until initView copies the calendar's current date into them.
     */
    var curYear = 0
    var curMonth = 0
    var curDay = 0
    /**
     * The adapter is created in initView, and the success callback of getCourseList uses it, so
     * initView must run before any load completes.
     */
    lateinit var adapter: LessonPrepareAdapter

    override fun getLayoutID(): Int {
        StatusBarUtil.setTranslucentForImageView(this@LessonPreparationActivity, 0, null)
        return R.layout.lt_activity_lesson_preparation
    }

    override fun onClick(v: View) {
        val id = v.id
        // Clicks are told apart by comparing the view's id with each synthetic view's id.
        if (id == iv_pre.id) {
            calendarView.scrollToPre()
        } else if (id == iv_next.id) {
            calendarView.scrollToNext()
        } else if (id == tv_startyk.id) {
            //开始预约课程
            IntentUtils().skipAnotherActivity(this, AppointmentActivity::class.java)
        }

    }

    override fun onResume() {
        super.onResume()
        getCourseList(curYear, curMonth, curDay)
    }

    fun addRefreshEvent() {
        // The subscription is bound to this activity's lifecycle, and it reloads the stored date
        // rather than anything carried by the event.
        RxBus.getDefault().toDefaultFlowable(LessonPrepareRefreshEvent::class.java, lifecycle, Consumer<LessonPrepareRefreshEvent> {
            getCourseList(curYear, curMonth, curDay)
        })
    }

    override fun initView(savedInstanceState: Bundle?) {
        addRefreshEvent()
        IntentUtils().statisticsCount(this, lifecycle, "app_workbench_bk")
        head.setTitle("备课")
        head.setBackClickListener(this@LessonPreparationActivity)
        head.hideBottomLine()
        // The top padding equal to the status bar height keeps the content below the translucent
        // status bar set in getLayoutID.
        rel_container.setPadding(0, CommonUtil.getStatusBarHeight(mContext), 0, 0)
        iv_pre.setOnClickListener(this)
        iv_next.setOnClickListener(this)
        tv_startyk.setOnClickListener(this)

        adapter = LessonPrepareAdapter(this)

        // The calendar's current day becomes the initial selection, so the first onResume loads
        // today.
        curYear = calendarView.curYear
        curMonth = calendarView.curMonth
        curDay = calendarView.curDay

        // The month is not padded here, so month 3 shows as "3月", unlike the zero-padded request
        // date.
        tv_year_month.text = "$curYear" + "年${curMonth}" + "月"

        calendarView.setOnCalendarSelectListener(object : CalendarView.OnCalendarSelectListener {
            override fun onCalendarOutOfRange(calendar: Calendar) {

            }

            // Both clicks and programmatic selections refetch, because isClick is ignored.
            override fun onCalendarSelect(calendar: Calendar, isClick: Boolean) {
                curYear = calendar.year
                curMonth = calendar.month
                curDay = calendar.day
                getCourseList(curYear, curMonth, curDay)
            }
        })
        calendarView.setOnMonthChangeListener(object : CalendarView.OnMonthChangeListener {
            // Paging months changes only the header; the stored date changes only when a day is
            // selected.
            override fun onMonthChange(y: Int, m: Int) {
                tv_year_month.text = "$y" + "年${m}" + "月"
            }
        })
        recyclerView.setLayoutManager(LinearLayoutManager(this))
        recyclerView.setAdapter(adapter)
    }

    private fun getSchemeCalendar(year: Int, month: Int, day: Int, text: String): Calendar {
        val calendar = Calendar()
        calendar.year = year
        calendar.month = month
        calendar.day = day
        calendar.schemeColor = -0xb9b7ac //自定义点的颜色
        calendar.scheme = text
        return calendar
    }

    fun getCourseList(year: Int, month: Int, day: Int) {
        // For month 3 and day 7 this gives "03" and "07", so the request date reads
        // "<year>-03-07", the same yyyy-MM-dd form that mapSchemeCalendar parses.
        val monthTem = if (month < 10) "0$month" else month.toString()
        val dayTem = if (day < 10) "0$day" else day.toString()
        val yyyyMMdd = "$year-$monthTem-$dayTem"

        val map = HashMap<String, Any?>()
        map["yyyymmdd"] = yyyyMMdd
        HttpManager.getCourseInfoList(map, object : ResultJSONObjectObserver(lifecycle) {
            override fun onSuccess(result: JSONObject) {
                try {
                    val bean = Gson().fromJson(result.toString(), SingleCourseInfoListBean::class.java)
                    val courseOnThatDay = bean.courseOnThatDay
                    // A null or empty list shows the empty view instead of the list.
                    if (courseOnThatDay != null && courseOnThatDay.size > 0) {
                        lin_emptyview.visibility = View.GONE
                        recyclerView.visibility = View.VISIBLE
                    } else {
                        //显示空视图
                        recyclerView.visibility = View.GONE
                        lin_emptyview.visibility = View.VISIBLE
                    }
                    // Passing an empty list when the value is null still clears the rows from the
                    // previous day.
                    adapter.updateData(courseOnThatDay ?: ArrayList())
                    val listSchme = bean.pointAppointmentDate
                    // setSchemeDate replaces the whole set of marks with those built from this
                    // response.
                    calendarView.setSchemeDate(mapSchemeCalendar(listSchme))
                    updateYyDescrition(bean.periodAlreadyYY, bean.periodAlreadyBK)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onFail(msg: String) {
                // On failure only a toast appears, and the list and marks keep their previous
                // state.
                ToastUtil.makeText(mContext, msg, 0).show()
            }
        })
    }

    /**
     * 将已预约的日期置点并显示“课”，标记出来
     */
    fun mapSchemeCalendar(dateList: MutableList<String>): MutableMap<String, Calendar> {
        // The key is the Calendar's own toString(), so a date listed twice yields one entry.
        val map = HashMap<String, Calendar>()
        val format: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
        try {
            val cal = java.util.Calendar.getInstance()
            for (item in dateList) {
                // The first string that fails to parse ends the loop, and the entries built so far
                // are still returned.
                val d = format.parse(item)
                cal.time = d
                val year = cal.get(java.util.Calendar.YEAR)
                // java.util.Calendar months are zero-based, so 1 is added to match CalendarView's
                // 1-based months.
                val month = cal.get(java.util.Calendar.MONTH) + 1
                val day = cal.get(java.util.Calendar.DAY_OF_MONTH)
                map[getSchemeCalendar(year, month, day, "课").toString()] = getSchemeCalendar(year, month, day, "课")
            }
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        return map
    }

    fun updateYyDescrition(periodAlreadyYY: Int, periodAlreadyBK: Int) {
        // Both counts come from the same response that fills the list.
        tv_yy_description.setText("当月预约课程 总共${periodAlreadyYY}节 已备课${periodAlreadyBK}节")
    }

    override fun finish() {
        //Task为空时候,开启主页面
        if (isTaskRoot) {
            startActivity(Intent(this, LottoMainActivity::class.java))
        }
        super.finish()
    }
}
