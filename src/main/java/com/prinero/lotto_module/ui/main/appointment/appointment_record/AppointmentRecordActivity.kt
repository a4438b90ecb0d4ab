/*
 * Shows one member's course records as a calendar with a list of the courses on the selected day.
 * The member id and name arrive as intent extras. initView builds the presenter and adapter, wires
 * the calendar, arrow and button listeners, and then requests data for the calendar's current
 * date. Each request calls the presenter twice, once for calendar scheme markers and once for the
 * day's course list. The presenter answers through the View callbacks, which fill the list, the
 * monthly summary text and the scheme dates.
 */
package com.prinero.lotto_module.ui.main.appointment.appointment_record

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarView
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.ToastUtil
import com.prinero.commonlib.widget.NavigationBar
import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.SingleCourseInfoBean
import com.prinero.lotto_module.ui.main.appointment.AppointTimeActivity
import com.prinero.lotto_module.ui.main.prepare.training_record.TrainingRecordActivity

class AppointmentRecordActivity : MvcBaseActivity(), View.OnClickListener,
    AppointmentRecordContract.View {
    /**
     * Set in initializeData; every listener and request uses it, so reading it before that call
     * throws UninitializedPropertyAccessException.
     */
    lateinit var presenter: AppointmentRecordPresenter
    lateinit var adapter: AppointmentRecordAdapter
    /**
     * These three fields hold the selected date. They start from the calendar's current date and
     * are replaced on each selection. They are the arguments to every presenter request.
     */
    var curYear: Int = 0
    var curMonth: Int = 0
    var curDay: Int = 0

    /**
     * Stays empty if the intent has no MEMBER_ID extra. Requests still go out with that value
     * after the warning toast.
     */
    var memberId: String? = ""
    var memberName: String? = ""
    override fun getLayoutID(): Int {
        return R.layout.lt_activity_appointment_record
    }

    override fun getMLifecycle(): Lifecycle {
        return lifecycle
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Must run first, because the listeners and requests below rely on the presenter and
        // adapter it creates.
        initializeData()
        val navigationBar = findViewById<NavigationBar>(R.id.head)
        navigationBar.setTitle("课程记录")
        navigationBar.setBackClickListener(this)

        findViewById<ImageView>(R.id.iv_pre).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_next).setOnClickListener(this)
        findViewById<TextView>(R.id.btn_appointment).setOnClickListener(this)
        findViewById<TextView>(R.id.btn_training_record).setOnClickListener(this)


        curYear = findViewById<CalendarView>(R.id.calendarView).curYear
        curMonth = findViewById<CalendarView>(R.id.calendarView).curMonth
        curDay = findViewById<CalendarView>(R.id.calendarView).curDay
        findViewById<TextView>(R.id.tv_year_month).text = "$curYear" + "年" + "$curMonth" + "月"
        findViewById<CalendarView>(R.id.calendarView).setOnCalendarSelectListener(object :
            CalendarView.OnCalendarSelectListener {

            override fun onCalendarOutOfRange(calendar: Calendar) {
            }

            // isClick is ignored, so a selection made in code reloads both the scheme markers and
            // the course list, just like a tap.
            override fun onCalendarSelect(calendar: Calendar, isClick: Boolean) {
                curYear = calendar.year
                curMonth = calendar.month
                curDay = calendar.day
                presenter.getCourseSchemesList(curYear, curMonth, curDay, memberId)
                presenter.getCourceList(curYear, curMonth, curDay, memberId)
            }
        })

        findViewById<CalendarView>(R.id.calendarView).setOnMonthChangeListener(object :
            CalendarView.OnMonthChangeListener {


            // Only the year/month label changes here; data is reloaded only when a day is
            // selected.
            override fun onMonthChange(year: Int, month: Int) {
                findViewById<TextView>(R.id.tv_year_month).text = "$year" + "年" + "$month" + "月"
            }

        })

        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                // Adds 80dp of bottom space under the last row only; with 5 items, position 4 gets
                // the offset.
                if (parent.getChildAdapterPosition(view) == adapter.list.size - 1) {
                    //最后一个,设置marginBottom80
                    outRect.bottom = CommonUtil.dp2px(this@AppointmentRecordActivity, 80f)
                }
            }
        })
        // Initial load for the current date, before any selection has happened.
        presenter.getCourseSchemesList(curYear, curMonth, curDay, memberId)
        presenter.getCourceList(curYear, curMonth, curDay, memberId)
    }

    private fun initializeData() {
        if (intent.hasExtra(MEMBER_ID)) {
            memberId = intent.getStringExtra(MEMBER_ID)
        }
        // Only a toast is shown; the screen stays open and continues with the empty or null id.
        if (memberId.isNullOrEmpty()) {
            showMessage("memberId 为 null ，参数异常")
        }
        if (intent.hasExtra(MEMBER_NAME)) {
            // A null extra is stored as an empty string.
            memberName = intent.getStringExtra(MEMBER_NAME) ?: ""
        }
        presenter = AppointmentRecordPresenter(this, this)
        adapter = AppointmentRecordAdapter(this, ArrayList())

    }


    override fun showMessage(msg: String) {
        ToastUtil.showText(msg)
    }

    override fun showLoadingDialog(show: Boolean) {
        if (show) {
            showLoading()
        } else {
            hideLoading()
        }
    }

    override fun showCourseList(list: ArrayList<SingleCourseInfoBean>) {
        // The adapter is reset first, so an empty result also clears the rows from the previous
        // day before the empty view is shown.
        adapter.resetData(list ?: arrayListOf())
        if (list.isNullOrEmpty()) {
            findViewById<RecyclerView>(R.id.recyclerView)!!.visibility = View.GONE
            findViewById<RelativeLayout>(R.id.lin_emptyview)!!.visibility = View.VISIBLE
        } else {
            findViewById<RecyclerView>(R.id.recyclerView)!!.visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.lin_emptyview)!!.visibility = View.GONE
        }
    }

    override fun showCalendarTitle(monthAppointNum: Int, monthAttendCourseNum: Int) {
        // For example, monthAppointNum 8 and monthAttendCourseNum 3 give "本月预约课时 总共8节 已上3节".
        findViewById<TextView>(R.id.tv_yy_description).text =
            "本月预约课时 总共" + monthAppointNum + "节" + " 已上" + monthAttendCourseNum + "节"
    }

    override fun showCalendarSchemesDate(schemeCalendars: MutableMap<String, Calendar>) {
        findViewById<CalendarView>(R.id.calendarView).setSchemeDate(schemeCalendars)
    }

    override fun onClick(v: View?) {
        // Each branch compares the clicked id against the id of the view looked up by the same
        // resource.
        when (v?.id) {
            findViewById<ImageView>(R.id.iv_pre).id -> {
                findViewById<CalendarView>(R.id.calendarView).scrollToPre()
            }
            findViewById<ImageView>(R.id.iv_next).id -> {
                findViewById<CalendarView>(R.id.calendarView).scrollToNext()
            }
            findViewById<TextView>(R.id.btn_appointment).id -> {
                val intent = Intent(this, AppointTimeActivity::class.java)
                // Uses AppointTimeActivity's own extra keys, while the training-record branch
                // below reuses this class's MEMBER_ID key.
                intent.putExtra(AppointTimeActivity.param1, memberId)
                intent.putExtra(AppointTimeActivity.param2, memberName)
                startActivity(intent)
            }
            findViewById<TextView>(R.id.btn_training_record).id -> {
                val intent = Intent(this, TrainingRecordActivity::class.java)
                intent.putExtra(MEMBER_ID, memberId)
                startActivity(intent)
            }
        }
    }

    companion object {
        /**
         * These extra keys are read in initializeData and also used to pass the member id to
         * TrainingRecordActivity.
         */
        const val MEMBER_ID = "member_id"
        const val MEMBER_NAME = "member_name"
    }

}
