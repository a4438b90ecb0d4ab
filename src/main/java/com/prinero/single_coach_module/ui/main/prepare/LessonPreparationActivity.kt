/*
 * Shows the coach's preparation calendar: the courses for the selected day in a list, days with
 * appointments marked on the calendar, and a count of booked versus prepared periods. curYear,
 * curMonth and curDay hold the selected date. The select listener, onResume and the RxBus refresh
 * event all pass that date to getCourseList. On success, getCourseList toggles the list and empty
 * view, marks the calendar and updates the summary text. The fields stay 0 until initView copies
 * the calendar's current day into them.
 */
package com.prinero.single_coach_module.ui.main.prepare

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
import com.prinero.commonlib.widget.NavigationBar
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.SingleCourseInfoListBean
import com.prinero.single_coach_module.event.LessonPrepareRefreshEvent
import com.prinero.single_coach_module.net.httpmanager.HttpManager
import com.prinero.single_coach_module.ui.main.SingleCoachMainActivity
import com.prinero.single_coach_module.ui.main.appointment.appointment_tabel.AppointmentActivity
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_lesson_preparation.*
import org.json.JSONObject
import java.text.ParseException
import java.text.SimpleDateFormat

class LessonPreparationActivity : MvcBaseActivity(), View.OnClickListener {
    /**
     * The same adapter instance is reused, and updateData swaps its contents after each successful
     * response.
     */
    var adapter = LessonPrepareAdapter()
    /**
     * The month is 1-based, as the calendar view reports it, and it is shown directly in the
     * header.
     */
    var curYear = 0
    var curMonth = 0
    var curDay = 0

    override fun getLayoutID(): Int {
        StatusBarUtil.setTranslucentForImageView(this@LessonPreparationActivity, 0, null)
        return R.layout.activity_lesson_preparation
    }

    override fun onClick(v: View) {
        val id = v.id
        if (id == iv_pre.id) {
            calendarView.scrollToPre()
        } else if (id == iv_next.id) {
            calendarView.scrollToNext()
        } else if (id == tv_startyk.id) {
            IntentUtils().skipAnotherActivity(this, AppointmentActivity::class.java)
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloads the stored date whenever the screen comes back to the foreground, so changes
        // made on other screens show up.
        getCourseList(curYear, curMonth, curDay)
    }

    fun addRefreshEvent() {
        // The subscription is tied to the lifecycle. Each LessonPrepareRefreshEvent reloads the
        // currently selected date.
        RxBus.getDefault().toDefaultFlowable<LessonPrepareRefreshEvent>(LessonPrepareRefreshEvent::class.java, lifecycle, Consumer {
            getCourseList(curYear, curMonth, curDay)
        })
    }

    override fun initView(savedInstanceState: Bundle?) {
        addRefreshEvent()
        IntentUtils().statisticsCount(this, this.lifecycle, "app_workbench_bk")
        // The cast throws if the layout's head view is not a NavigationBar.
        val navigationBar = head as NavigationBar
        navigationBar.setTitle("备课")
        navigationBar.setBackClickListener(this)
        navigationBar.hideBottomLine()
        rel_container.setPadding(0, CommonUtil.getStatusBarHeight(getMContext()), 0, 0)
        iv_pre.setOnClickListener(this)
        iv_next.setOnClickListener(this)
        tv_startyk.setOnClickListener(this)
        curYear = calendarView.curYear
        curMonth = calendarView.curMonth
        curDay = calendarView.curDay
        tv_year_month.text = curYear.toString() + "年" + curMonth.toString() + "月"
        calendarView.setOnCalendarSelectListener(object : CalendarView.OnCalendarSelectListener {
            // The date is stored and reloaded whether the selection came from a click or not,
            // because isClick is ignored.
            override fun onCalendarSelect(calendar: Calendar, isClick: Boolean) {
                curYear = calendar.year
                curMonth = calendar.month
                curDay = calendar.day
                getCourseList(curYear, curMonth, curDay)
            }

            override fun onCalendarOutOfRange(calendar: Calendar) {}

        })
        calendarView.setOnMonthChangeListener(object : CalendarView.OnMonthChangeListener {
            override fun onMonthChange(year: Int, month: Int) {
                // The header follows the visible month after paging with iv_pre and iv_next. This
                // can differ from the stored selected date.
                tv_year_month.text = year.toString() + "年" + month.toString() + "月"
            }

        })
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
    }

    private fun getSchemeCalendar(year: Int, month: Int, day: Int, text: String): Calendar {
        val calendar = Calendar()
        calendar.year = year
        calendar.month = month
        calendar.day = day
        calendar.schemeColor = -12171180
        calendar.scheme = text
        return calendar
    }

    fun getCourseList(curYear: Int, curMonth: Int, curDay: Int) {
        // Builds a yyyy-MM-dd string, zero-padding month and day. For example, month 3 and day 7
        // become 03 and 07.
        val str = StringBuilder().append(curYear).append("-")
        if (curMonth < 10) str.append("0")
        str.append(curMonth).append("-")
        if (curDay < 10) str.append("0")
        str.append(curDay)
        val params = HashMap<String, Any>()
        params["yyyymmdd"] = str.toString()
        HttpManager.getCourseInfoList(params, object : ResultJSONObjectObserver(lifecycle) {
            override fun onSuccess(result: JSONObject) {
                try {
                    // Any failure while parsing or applying the bean is caught and printed, which
                    // leaves the previous list and marks on screen.
                    val courseInfoNum = Gson().fromJson(result.toString(), SingleCourseInfoListBean::class.java)
                    val dataList = courseInfoNum.courseOnThatDay

                    // The empty view is shown when the list is either null or has no items.
                    if (null != dataList && dataList!!.size > 0) {
                        lin_emptyview.visibility = View.GONE
                        recyclerView.visibility = View.VISIBLE
                    } else {
                        recyclerView.visibility = View.GONE
                        lin_emptyview.visibility = View.VISIBLE
                    }
                    adapter.updateData(dataList ?: ArrayList())
                    val pointAppointmentDate = courseInfoNum.pointAppointmentDate
                    // 标记预约的数据
                    calendarView.setSchemeDate(mapSchemeCalendar(pointAppointmentDate))
                    // Updates the summary with the booked and prepared period counts from the same
                    // response.
                    updateYyDescrition(courseInfoNum.periodAlreadyYY, courseInfoNum.periodAlreadyBK)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onFail(msg: String) {
                ToastUtil.makeText(getMContext(), msg, 0).show()
            }
        })
    }

    // 标记预约的数据
    fun mapSchemeCalendar(dateStrList: List<String>): Map<String, Calendar> {
        // The key is the scheme Calendar's toString, so a repeated date string overwrites the same
        // entry instead of adding one.
        val map = HashMap<String, Calendar>()
        // A malformed string throws ParseException, which ends the loop. The map then returns only
        // the dates parsed before it.
        val s = SimpleDateFormat("yyyy-MM-dd")
        try {
            val calendar = java.util.Calendar.getInstance()
            for (i in dateStrList.indices) {
                val date = s.parse(dateStrList[i])
                calendar.time = date
                val year = calendar.get(java.util.Calendar.YEAR)
                // java.util.Calendar months start at 0, so adding 1 matches the 1-based month the
                // calendar view uses.
                val month = calendar.get(java.util.Calendar.MONTH) + 1
                val day = calendar.get(java.util.Calendar.DATE)
                map[getSchemeCalendar(year, month, day, "课").toString()] = getSchemeCalendar(year, month, day, "课")
            }
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        return map
    }

    fun updateYyDescrition(periodYY: Int, periodBK: Int) {
        // For example, 5 booked and 3 prepared periods give "预约课程 总共5节 已备课3节".
        tv_yy_description.text = "预约课程 总共" + periodYY.toString() + "节 已备课" + periodBK.toString() + "节"
    }

    override fun finish() {
        // 任务栈中仅剩当前界面时，跳转到首页，而不是退回手机主界面
        if (isTaskRoot) {
            // The home screen is started before super.finish, so it opens before this last
            // activity of the task closes.
            val intent = Intent(this, SingleCoachMainActivity::class.java)
            startActivity(intent)
        }
        super.finish()
    }
}
