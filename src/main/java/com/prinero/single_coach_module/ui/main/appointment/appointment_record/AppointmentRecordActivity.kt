/*
 * Shows one member's course records on a month calendar, along with buttons to book a course and
 * to open training records. initializeData reads the member id and name from the intent and
 * creates the presenter and adapter. initView then wires the calendar, the buttons and the list.
 * Each date selection stores the chosen year, month and day and asks the presenter for both the
 * calendar marks and that day's courses. The presenter reports back through showCourseList,
 * showCalendarTitle and showCalendarSchemesDate. Tapping a row's operation text opens the course
 * detail page for the matching entry in presenter.courseOnThatDay.
 */
package com.prinero.single_coach_module.ui.main.appointment.appointment_record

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
import com.prinero.commonlib.util.IntentUtils
import com.prinero.commonlib.util.ToastUtil
import com.prinero.commonlib.widget.NavigationBar
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.SingleCourseInfoBean
import com.prinero.single_coach_module.ui.main.appointment.AppointTimeActivity
import com.prinero.single_coach_module.ui.main.prepare.course.TrainingCourseDetailActivity
import com.prinero.single_coach_module.ui.main.prepare.training_record.TrainingRecordActivity

/**
 * 预约记录
 */
class AppointmentRecordActivity : MvcBaseActivity(),View.OnClickListener,AppointmentRecordContract.View
{

    companion object
    {
        // Intent extra key for the member id; onClick also passes it under the same key to
        // TrainingRecordActivity.
        const val MEMBER_ID = "member_id" //会员id
        const val MEMBER_NAME = "member_name" //会员名称
    }

    // The selected date. It starts from the calendar's current day, each selection overwrites it,
    // and it is passed to both presenter queries.
    var curYear = 0
    var curMonth = 0
    var curDay = 0
    lateinit var adapter: AppointmentRecordAdapter
    lateinit var presenter: AppointmentRecordPresenter
    // Empty when the extra is absent. initializeData shows a toast if it is null or empty, but
    // loading still goes ahead with that value.
    var memberId: String? = ""
    var memberName: String? = ""

    override fun initView(savedInstanceState: Bundle?)
    {
        // This must run first, because presenter and adapter are lateinit and the listeners and
        // initial loads below use them.
        initializeData()
        findViewById<NavigationBar>(R.id.head).run {
            setTitle("课程记录")
            setBackClickListener(this@AppointmentRecordActivity)
        }
        findViewById<ImageView>(R.id.iv_pre)                 .setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_next)                .setOnClickListener(this)
        findViewById<TextView>(R.id.btn_appointment)         .setOnClickListener(this)
        findViewById<TextView>(R.id.btn_training_record)     .setOnClickListener(this)

        curYear = findViewById<CalendarView>(R.id.calendarView).curYear
        curMonth = findViewById<CalendarView>(R.id.calendarView).curMonth
        curDay = findViewById<CalendarView>(R.id.calendarView).curDay
        // Year and month are printed without zero padding, so month 3 shows as "3月".
        findViewById<TextView>(R.id.tv_year_month).text = curYear.toString() +"年" + curMonth.toString() + "月"

        //监听日历选择事件
        findViewById<CalendarView>(R.id.calendarView).setOnCalendarSelectListener(object :CalendarView.OnCalendarSelectListener{
            override fun onCalendarSelect(calendar: Calendar, isClick: Boolean)
            {
                curYear = calendar.year
                curMonth = calendar.month
                curDay = calendar.day
                // Both queries run again on every selection, so the calendar marks and the day
                // list always follow curYear, curMonth and curDay.
                presenter.getCourseSchemesList(curYear,curMonth,curDay,memberId)
                presenter.getCourceList(curYear,curMonth,curDay,memberId)

            }
            override fun onCalendarOutOfRange(calendar: Calendar){}
        })
        //监听日历滑动事件
        findViewById<CalendarView>(R.id.calendarView) .setOnMonthChangeListener(object :CalendarView.OnMonthChangeListener{
            // Only the header label follows month scrolling; no data reloads until a date is
            // selected.
            override fun onMonthChange(year: Int, month: Int)
            {
                findViewById<TextView>(R.id.tv_year_month).text = year.toString() +"年" + month.toString() + "月"
            }
        })

        //日历课程列表
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView)  .adapter = adapter

        //最后一项底部留白
        findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State)
            {
                // Adds 80dp of space below the last row only. With 5 items, only adapter position
                // 4 gets the offset.
                val total = adapter.list.size
                if(parent.getChildAdapterPosition(view) == total - 1)
                {
                    outRect.bottom = CommonUtil.dp2px(this@AppointmentRecordActivity, 80f)
                }
            }
        })
        //监听课程的操作
        adapter.listener = object : AppointmentRecordAdapter.Listener{
            override fun itemOperator(view: View, pos: Int)
            {
                // pos is the adapter position the row was bound with. Positions past the end of
                // presenter.courseOnThatDay are ignored, so only a course the presenter holds can
                // be opened.
                if( presenter.courseOnThatDay.size > pos )
                {
                    val bean = presenter.courseOnThatDay[pos]
                    val map = HashMap<String,String>().apply {
                        // The detail page is identified by the course's p2mId, passed under the
                        // key appointId.
                        this["appointId"] = bean!!.p2mId
                    }
                    IntentUtils().skipAnotherActivity(this@AppointmentRecordActivity,TrainingCourseDetailActivity::class.java, map)
                }
            }
        }
        // Initial load for the date read from the calendar above.
        presenter.getCourseSchemesList(curYear, curMonth, curDay,memberId)
        presenter.getCourceList(curYear, curMonth, curDay,memberId)
    }

    private fun initializeData()
    {
        memberId = if(intent.hasExtra(MEMBER_ID)) intent.getStringExtra(MEMBER_ID) else "" //会员id
        if( memberId.isNullOrEmpty()) showMessage("memberId 为 null ，参数异常")
        // Falls back to an empty string both when the extra is missing and when it is null.
        memberName = if(intent.hasExtra(MEMBER_NAME)) intent.getStringExtra(MEMBER_NAME)?:"" else "" //会员名称
        // The presenter gets this activity as the contract view that receives its callbacks.
        presenter = AppointmentRecordPresenter(this,this)
        adapter = AppointmentRecordAdapter(this,ArrayList())


    }

    override fun getLayoutID() = R.layout.activity_appointment_record
    override val mLifecycle: Lifecycle
        get() = lifecycle

    //提示信息
    override fun showMessage(msg: String) {
        ToastUtil.showText(msg)
    }

    //显示课程列表
    override fun showCourseList(list: ArrayList<SingleCourseInfoBean>) {
        // The adapter is reset before the visibility switch. An empty list hides the RecyclerView
        // and shows the empty view; otherwise the reverse.
        adapter.resetData(list ?: ArrayList())
        if ( list == null || list.isEmpty() )
        {
            findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.lin_emptyview).visibility = View.VISIBLE
        }
        else
        {
            findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.lin_emptyview).visibility = View.GONE
        }
    }

    //显示月份显示的课程统计
    override fun showCalendarTitle(monthAppointNum: Int, monthAttendCourseNum: Int)
    {
        // Monthly totals from the presenter: courses booked and courses already attended.
        findViewById<TextView>(R.id.tv_yy_description).text = "本月预约课时 总共" + monthAppointNum + "节 已上" + monthAttendCourseNum + "节"
    }

    //设置日历显示颜色
    override fun showCalendarSchemesDate(schemeCalendars: Map<String, Calendar>)
    {
        // The calendar marks the dates given as entries in this map.
        findViewById<CalendarView>(R.id.calendarView).setSchemeDate(schemeCalendars)
    }

    override fun showLoadingDialog(show: Boolean) {
        // Maps the presenter's loading flag onto the base activity's loading indicator.
        if(show) showLoading() else hideLoading()
    }

    override  fun onClick(v: View?)
    {
        val integer = v?.id
        // Branches compare against ids looked up at click time. A null view id matches no branch,
        // so nothing happens.
        when (integer)
        {
            findViewById<ImageView>(R.id.iv_pre).id                  ->    findViewById<CalendarView>(R.id.calendarView).scrollToPre()
            findViewById<ImageView>(R.id.iv_next).id                 ->    findViewById<CalendarView>(R.id.calendarView).scrollToNext()
            // Opens booking for this member, passing both the id and the name.
            findViewById<TextView>(R.id.btn_appointment).id          ->
            {
                val intent = Intent(this@AppointmentRecordActivity,AppointTimeActivity::class.java)
                intent.putExtra(AppointTimeActivity.param1,memberId)
                intent.putExtra(AppointTimeActivity.param2,memberName)
                startActivity(intent)
            }
            findViewById<TextView>(R.id.btn_training_record).id      ->
            {
                // The training record screen receives only the member id.
                val intent = Intent(this@AppointmentRecordActivity,TrainingRecordActivity::class.java)
                intent.putExtra(MEMBER_ID,memberId)
                startActivity(intent)
            }
        }
    }
}
