/*
 * Runs the coach's booking screen, which has a list of recent members and a weekly timetable. The
 * timetable is inflated late from a ViewStub. The presenter loads members and schedules and pushes
 * them back through the View callbacks. Clicking a member, dropping one on a slot, or picking one
 * for an empty slot opens AppointTimeActivity for a result. An OK result reloads the week named by
 * currentSunDayStamp. appointmentParamsBean carries a chosen empty slot across the member-picker
 * screen until a SelectedMemberEvent arrives over RxBus.
 */
package com.prinero.single_coach_module.ui.main.appointment.appointment_tabel

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.db.DBManager
import com.prinero.commonlib.db.bean.User
import com.prinero.commonlib.prefs.SharePreferenceUtil
import com.prinero.commonlib.rx.RxBus
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.IntentUtils
import com.prinero.commonlib.util.ToastUtil
import com.prinero.commonlib.widget.CommenDialog
import com.prinero.commonlib.widget.NewStyleNavigationBar
import com.prinero.commonlib.widget.NormalTipsDialog
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.AppointCourseBean
import com.prinero.single_coach_module.bean.AppointmentMember
import com.prinero.single_coach_module.bean.AppointmentParamsBean
import com.prinero.single_coach_module.bean.SingleCoachResetTimeBean
import com.prinero.single_coach_module.event.SelectedMemberEvent
import com.prinero.single_coach_module.net.requestbody.SingleCoachResetTimeRequestBody
import com.prinero.single_coach_module.ui.main.appointment.AppointTimeActivity
import com.prinero.single_coach_module.ui.main.appointment.appointment_tabel.time_table.MySchedule
import com.prinero.single_coach_module.ui.main.appointment.appointment_tabel.time_table.MyTimeTable
import com.prinero.single_coach_module.ui.main.appointment.appointment_tabel.time_table.Time
import com.prinero.single_coach_module.ui.main.appointment.bottom_sheet.BottomSheetCourse
import com.prinero.single_coach_module.ui.main.prepare.course.TrainingCourseDetailActivity
import com.prinero.single_coach_module.util.SingleBuildIntentUtils
import com.prinero.single_coach_module.widget.SingleSetCoachResetTimeDialog
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_appointment.*
import java.util.Date

/**
 * Implements AppointmentContract.View, so the presenter drives this screen only through the
 * overridden show* methods below.
 */
class AppointmentActivity : MvcBaseActivity(), AppointmentContract.View {

    companion object {
        @JvmField
        val DATA_CURRENT = "data_current"
        @JvmField
        val REQUEST_CODE_APPOINTTIME = 0xca
    }

    /**
     * Both lateinit fields are assigned in initializeData, which initView calls before it touches
     * adapter or presenter.
     */
    lateinit var presenter: AppointmentPresenter
    lateinit var adapter: AppointmentAdapter

    //选择会员前记录约课参数，选择回调后再执行约课跳转
    var appointmentParamsBean: AppointmentParamsBean? = null

    /**
     * Stays null until the ViewStub inflates, or for good if the inflated view is not a
     * MyTimeTable; every use goes through ?. so earlier calls do nothing.
     */
    var timeTableView: MyTimeTable? = null
    /**
     * The initial value is replaced in initializeData with the slot the timetable opens on.
     */
    var currentDateStamp: Long = Date().time
    /**
     * Sunday of the displayed week; every schedule reload formats this stamp as yyyy-MM-dd.
     */
    var currentSunDayStamp: Long = currentDateStamp

    /**
     * Taken from the user's versionType. It stays -1 until initializeData runs. A value of 1 skips
     * the is-my-student check and hides the clear-course entry.
     */
    internal var coachMode = -1

    override fun initView(savedInstanceState: Bundle?) {
        // The subscription is bound to lifecycle, so events stop when the screen is destroyed.
        addSelectAppointMemberEvent()
        // Must run before the adapter is assigned below, because the adapter is created here.
        initializeData()

        head.setBackClickListener(this)
        head.setTitle("约课")

        iv_off_day.setOnClickListener {
            presenter.queryCoachResetTime(false)
        }

        recycler_view.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        recycler_view.adapter = adapter
        adapter.listener = object : AppointmentAdapter.Listener {
            override fun ItemClick(view: View, pos: Int) {
                // pos indexes presenter.memberList, so the adapter must show that same list in the
                // same order.
                val item = presenter.memberList[pos]
                val intent = Intent(this@AppointmentActivity, AppointTimeActivity::class.java)
                intent.putExtra(AppointTimeActivity.param1, item.id)
                intent.putExtra(AppointTimeActivity.param2, item.name)

                startActivityForResult(intent, REQUEST_CODE_APPOINTTIME)
            }

            override fun ItemLongClick(view: View, pos: Int) {
                // The shadow view is made visible so DragShadowBuilder has something to draw;
                // calDragViewWidth sizes it.
                drag_shadow.visibility = View.VISIBLE
                val data = Intent()
                // The drop target must read the member index back under this exact key, spelled as
                // it stands.
                data.putExtra("member_postion", pos)
                val shadow = View.DragShadowBuilder(drag_shadow)
                val data2 = ClipData.newIntent("clipdata", data)
                // The dragged row view is passed as local state; flags 0 means the drag stays
                // within this app.
                view.startDrag(data2, shadow, view, 0)
            }
        }

        recycler_view.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                // Example: the first row gets a 10dp top offset and every later row gets 20dp.
                if (parent.getChildLayoutPosition(view) == 0) { // 第一个
                    outRect.top = CommonUtil.dp2px(this@AppointmentActivity, 10f)
                } else {
                    outRect.top = CommonUtil.dp2px(this@AppointmentActivity, 20f)
                }
            }
        })
    }

    private fun initializeData() {
        coachMode = DBManager.getInstance().queryUser().versionType
        presenter = AppointmentPresenter(this, this)
        val user = DBManager.getInstance().queryUser()
        // Defaults to an empty string; empty or null means the guide has not been shown for this
        // user.
        val isNewUser: String? = SharePreferenceUtil.getString("appointment" + user.userId, "")
        // Default start point is now plus one hour.
        currentDateStamp = Date().time + 60 * 60 * 1000
        if (intent.hasExtra(DATA_CURRENT)) {
            val dateDay = intent.getStringExtra(DATA_CURRENT)
            val day = CommonUtil.dateToStamp(dateDay, "yyyy-MM-dd")
            val timePoint = CommonUtil.getCurrentClock()
            // Adds the current hour plus one and the current minute to that day's midnight.
            // Example: a clock of [9, 30] adds 10*3600000 + 30*60000 = 37,800,000 ms, which is
            // 10:30 that day. The Int sum stays below 24 hours of milliseconds, so it cannot
            // overflow.
            currentDateStamp = day + (((timePoint[0] + 1) * 60 * 60 * 1000) + (timePoint[1] * 60 * 1000)).toLong()
        }

        adapter = AppointmentAdapter(this, ArrayList())
        // Reads the window size once and fixes the drag shadow size before any long-press can
        // start a drag.
        calDragViewWidth()
        // Placed after presenter creation because the guide clips its bitmaps through the
        // presenter.
        setNewUserGuide(isNewUser, user)

        // The result arrives later through showMemberList.
        presenter.getRecentAppointmentMember()

        // The listener is set before the stub is made visible, because setting it VISIBLE inflates
        // the stub and fires the listener right away. The whole step runs 166 ms later on the main
        // thread.
        Handler().postDelayed({
            stub_import.setOnInflateListener { _, inflated ->
                cl_right.visibility = View.VISIBLE
                timeTableListener(inflated)
                //传入当前日期所在周的周日。
                val timeSunday = CommonUtil.getSundayOfThisWeek(currentDateStamp)
                // The first point where currentSunDayStamp gets a real Sunday; reloads before this
                // point would use the initial timestamp.
                currentSunDayStamp = timeSunday.time
                presenter.getCourseSchedule(CommonUtil.timeStamp2Date(currentSunDayStamp, "yyyy-MM-dd"))
                // The receiver is only registered once the table exists, which is why onDestroy
                // checks clockReceiverRegistered.
                setClockListener()

                timeTableView?.setClockLine()
                // Posted so the scroll runs after the calls above have finished on the main
                // thread.
                Handler().post {
                    timeTableView?.setScrollToClock()
                }
            }
            stub_import.visibility = View.VISIBLE
        }, 166)
    }

    override fun showTableList(schedules: ArrayList<MySchedule>) {
        timeTableView?.resetSchedules(schedules)
    }

    override fun showMemberList(memberList: ArrayList<AppointmentMember>) {
        adapter.resetData(memberList)
        // The tip text replaces the list only when the presenter returns no members.
        tv_recyclerview_tips.visibility = if (memberList.isEmpty()) View.VISIBLE else View.GONE
    }

    override fun getMLifecycle(): Lifecycle {
        return lifecycle
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_appointment
    }

    override fun showMessage(msg: String?) {
        ToastUtil.showText(msg)
    }

    override fun showLoadingDialog(show: Boolean) {
        when {
            show -> showLoading()
            else -> hideLoading()
        }
    }

    private fun calDragViewWidth() {
        val size = CommonUtil.getWindowSize(this)
        val params = drag_shadow.layoutParams
        // Example: a 1080px window with 50dp = 150px gives (1080 - 300) / 7 = 111px, with integer
        // division. The height is 300px.
        params.width =
            (size.x - CommonUtil.dp2px(
                this,
                50f
            ) * 2) / 7

        params.height = CommonUtil.dp2px(this, 50f) * 2
        drag_shadow.layoutParams = params
    }

    fun addSelectAppointMemberEvent() {
        RxBus.getDefault().toDefaultFlowable(
            SelectedMemberEvent::class.java, lifecycle,
            Consumer<SelectedMemberEvent> { event ->
                if (appointmentParamsBean == null) {
                    showMessage("数据异常")
                    return@Consumer
                }
                // Only the member id and name come from the event; date and time stay as saved
                // from the chosen slot.
                appointmentParamsBean!!.memberId = event.bean.id
                appointmentParamsBean!!.name = event.bean.name
                // The activity is started in a posted runnable rather than inside the RxBus
                // callback.
                Handler().post {
                    val bean = appointmentParamsBean!!
                    val intent = Intent(this, AppointTimeActivity::class.java)
                    intent.putExtra(AppointTimeActivity.param1, bean.memberId)
                    intent.putExtra(AppointTimeActivity.param2, bean.name)
                    intent.putExtra(AppointTimeActivity.param6, bean.startDate)
                    intent.putExtra(AppointTimeActivity.param8, bean.startTime)
                    startActivityForResult(intent, REQUEST_CODE_APPOINTTIME)
                }
            })
    }

    override fun showCoachResetTimeDialog(bean: SingleCoachResetTimeBean?) {
        // A null bean shows the error toast and ends the method, since showMessage returns Unit.
        bean ?: return showMessage("数据异常")
        val dialog = SingleSetCoachResetTimeDialog(this, bean,
            object : SingleSetCoachResetTimeDialog.CallBackListener {
                override fun resetOpration() {
                    // Reset sends a default request body; confirm sends the body filled in by the
                    // dialog.
                    presenter.setCoachResetTime(SingleCoachResetTimeRequestBody())
                }

                override fun confirmOpration(requestBody: SingleCoachResetTimeRequestBody) {
                    presenter.setCoachResetTime(requestBody)
                }
            })
        dialog.show()
    }

    override fun showCoachRestTimeSucceed() {
        // Reloads the same week so the new rest time shows in the table.
        val stamp = CommonUtil.timeStamp2Date(currentSunDayStamp, "yyyy-MM-dd")
        presenter.getCourseSchedule(stamp)
    }

    override fun showIsMyStudent(b: Boolean, memberPos: Int, movedTimeStamp: Long?, schedule: MySchedule) {
        // Called by the presenter after isMyStudent; true continues to the same booking path as a
        // direct drop.
        if (b) {
            appointmentCourse(memberPos, movedTimeStamp, schedule)
        } else {
            NormalTipsDialog.newInstents("提示", "你不是该学员的上课教练，无法约课哦", "").show(supportFragmentManager, "NormalTipsDialog")
        }
    }

    /**
     * Only ACTION_TIME_TICK redraws the clock line; other registered actions fall through the when
     * untouched.
     */
    private val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            intent?.apply {
                when (action) {
                    Intent.ACTION_TIME_TICK -> {
                        timeTableView?.setClockLine()
                    }
                }
            }
        }
    }

    internal fun setClockListener() {
        val intentFilter = IntentFilter()
        intentFilter.addAction(Intent.ACTION_TIME_TICK)
        intentFilter.addAction(Intent.ACTION_TIME_CHANGED)
        // The receiver stays registered until onDestroy, so the clock line keeps updating while
        // the screen is in the background.
        registerReceiver(broadcastReceiver, intentFilter)
        clockReceiverRegistered = true
    }

    /**
     * Unregistering a receiver that was never registered throws IllegalArgumentException, so
     * onDestroy checks this flag first.
     */
    private var clockReceiverRegistered = false

    override fun onDestroy() {
        if (clockReceiverRegistered) {
            unregisterReceiver(broadcastReceiver)
            clockReceiverRegistered = false
        }
        super.onDestroy()
    }

    internal fun timeTableListener(inflated: View) {
        // Uses an as? cast: a view of another type leaves timeTableView null and the listener
        // below is never attached.
        timeTableView = inflated as? MyTimeTable
        timeTableView?.coachMode = coachMode
        // Mode and date are set before the listener so the first drawn week matches
        // currentDateStamp.
        timeTableView?.setCurrentDate(currentDateStamp)
        timeTableView?.listener = object : MyTimeTable.Listener {
            override fun onWeekViewChanged(week: LongArray) {
                // week[0] is taken as the Sunday stamp, matching how initializeData sets the first
                // week.
                currentSunDayStamp = week[0]
                presenter.getCourseSchedule(CommonUtil.timeStamp2Date(currentSunDayStamp, "yyyy-MM-dd"))
            }

            override fun scheduleChanged(schedule: MySchedule, week: LongArray, x: Int, pos2Time: Time) {
                // inFutureTime returns null for a slot already in the past, or else the slot's
                // timestamp.
                val stamp = presenter.inFutureTime(week, x, pos2Time)
                if (stamp != null) {
                    presenter.updateAppointTime(schedule, stamp)
                } else {
                    showMessage("历史时间无法预约哦！")
                    // Redraws the presenter's last schedules so the moved sticker returns to its
                    // place.
                    showTableList(presenter.schedules)
                }
            }

            override fun movedMember2Table(memberPos: Int, schedule: MySchedule, week: LongArray, x: Int, pos2Time: Time) {
                val stamp = presenter.inFutureTime(week, x, pos2Time)
                if (stamp != null) {
                    // In mode 1 any member can be booked directly; otherwise the presenter checks
                    // ownership and replies through showIsMyStudent.
                    if (coachMode == 1) {
                        appointmentCourse(memberPos, stamp, schedule)
                    } else {
                        presenter.isMyStudent(memberPos, stamp, schedule)
                    }
                } else {
                    showMessage("历史时间无法预约哦！")
                    showTableList(presenter.schedules)
                }
            }

            override fun tableItemCanClicked(week: LongArray, x: Int, pos2Time: Time): Boolean {
                // A column index outside the week array blocks the click instead of reaching
                // inFutureTime.
                if (week.size <= x) return false
                val stamp = presenter.inFutureTime(week, x, pos2Time)
                if (stamp == null) {
                    showMessage("历史时间无法预约哦！")
                }
                return stamp != null
            }

            override fun tableItemLongClick(week: LongArray, x: Int, pos2Time: Time) {
                if (week.size <= x) return
                val stamp = presenter.inFutureTime(week, x, pos2Time)
                if (stamp == null) {
                    showMessage("历史时间无法预约哦！")
                } else {
                    // The dialog starts at the slot's timestamp; the chosen end and reason go to
                    // the presenter.
                    val dialog = LockTimeDialog.getInstance(stamp)
                    dialog.listener = object : LockTimeDialog.Listener {
                        override fun lockTime(startTimeStamp: Long, endHourStr: String, endMinute: String, reason: String) {
                            presenter.lockAppointTime(startTimeStamp, endHourStr, endMinute, reason)
                        }
                    }
                    dialog.show(supportFragmentManager, "LockTimeDialog")
                }
            }

            override fun stickersClick(schedule: MySchedule, weekDate: LongArray) {
                // Three cases: an empty slot to book, a rest day to cancel, or any other sticker,
                // which is looked up by id and day.
                if (schedule.dataType == MySchedule.TYPE_ADD) {
                    // startTime is asserted non-null; an add sticker without one throws here.
                    val futureTime = presenter.inFutureTime(weekDate, schedule.day, schedule.startTime!!)
                    if (futureTime != null) {
                        val date = CommonUtil.timeStamp2Date(futureTime, "yyyy-MM-dd")
                        val startTime = presenter.time2StrTime(schedule.startTime)

                        val sundayDate = CommonUtil.getSundayOfThisWeek(futureTime)
                        val weekD = CommonUtil.timeStamp2Date(sundayDate.time, "yyyy-MM-dd")
                        val endTime = presenter.time2StrTime(schedule.endTime)
                        // memberId and name are overwritten when SelectedMemberEvent arrives. The
                        // date, the start time and the Sunday of that week come from this slot.
                        appointmentParamsBean = AppointmentParamsBean(0, "", date, startTime, weekD, "", futureTime, endTime)
                        // The picked member comes back over RxBus to addSelectAppointMemberEvent,
                        // not through onActivityResult.
                        val appointIntent = SingleBuildIntentUtils.generalSelectVip(this@AppointmentActivity, 2)
                        startActivity(appointIntent)
                    } else {
                        showMessage("历史时间无法预约哦！")
                        showTableList(presenter.schedules)
                    }
                } else if (schedule.dataType == MySchedule.TYPE_REST) {
                    CommenDialog(
                        mContext,
                        "取消休息日",
                        "您确定取消该休息日吗？",
                        object : CommenDialog.CommenDialogCallBack {
                            override fun confirm(dialog: CommenDialog) {
                                // Only confirm acts; cancel leaves the rest day unchanged.
                                presenter.unlockRestDay(schedule.day, weekDate)
                            }

                            override fun cancel(dialog: CommenDialog) {
                            }
                        }
                    ).showDialog()
                } else {
                    // A sticker with no matching booking is ignored silently.
                    val appointConfig = presenter.findAppointCourseBean(schedule.id, schedule.day)
                    if (appointConfig == null) return
                    when (appointConfig.dataType) {
                        0 -> {
                            val appointStatus = appointConfig.status
                            val punchStatus = appointConfig.punchStatus
                            // 状态为1或7且未打卡时，弹出课程操作框
                            if ((appointStatus == 1 || appointStatus == 7) && (punchStatus == null || punchStatus == 0)) {
                                val bottomSheetCourse = BottomSheetCourse()
                                val argument = Bundle()
                                argument.putString("appoint_id", appointConfig.appointId ?: "")

                                // coachMode 不为 1 时显示清除课程入口
                                if (coachMode != 1) {
                                    argument.putBoolean("show_verification", true)
                                }

                                bottomSheetCourse.arguments = argument
                                bottomSheetCourse.show(supportFragmentManager, "BottomSheetCourse")
                                bottomSheetCourse.listener = object : BottomSheetCourse.Listener {
                                    override fun confirm(id: Int, isDeduction: Boolean) {
                                        // Ids 0, 1 and 2 map to class begin, cancel and break
                                        // appointment; only the break call passes the deduction
                                        // flag, and other ids do nothing.
                                        when (id) {
                                            0 -> presenter.markClassBegin(appointConfig.appointId, weekDate)
                                            1 -> presenter.cancelCourse(appointConfig.appointId, weekDate)
                                            2 -> presenter.markBreakAppoint(appointConfig.appointId, weekDate, isDeduction)
                                        }
                                    }

                                    override fun viewCourse() {
                                        val map = HashMap<String, String>()
                                        map["appointId"] = appointConfig.appointId ?: ""
                                        // Opened for a result so an OK return reloads the week;
                                        // the read-only path in the else branch starts the same
                                        // screen without a result.
                                        IntentUtils().skipAnotherActivityForResult(this@AppointmentActivity, TrainingCourseDetailActivity::class.java, map, REQUEST_CODE_APPOINTTIME)
                                    }

                                    override fun showVerification() {
                                        ClearCourseDialog(appointConfig.appointId ?: "").show(supportFragmentManager, "ClearCourseDialog")
                                    }
                                }
                            } else {
                                val map = HashMap<String, String>()
                                map["appointId"] = appointConfig.appointId ?: ""
                                IntentUtils().skipAnotherActivity(this@AppointmentActivity, TrainingCourseDetailActivity::class.java, map)
                            }
                        }
                        // dataType 1 is a locked slot; any dataType other than 0 or 1 does
                        // nothing.
                        1 -> {
                            CommenDialog(
                                mContext,
                                "取消锁定",
                                "您确定取消该时间的锁定吗？",
                                object : CommenDialog.CommenDialogCallBack {
                                    override fun confirm(dialog: CommenDialog) {
                                        presenter.unLockAppointTime(appointConfig, weekDate)
                                    }

                                    override fun cancel(dialog: CommenDialog) {
                                    }
                                }
                            ).showDialog()
                        }
                    }
                }
            }
        }
    }

    internal fun appointmentCourse(memberPos: Int, movedTimeStamp: Long?, schedule: MySchedule) {
        // memberPos must index presenter.memberList; an out-of-range position throws here.
        val id = presenter.memberList[memberPos].id
        // The stamp is nullable and goes to the formatter unchanged.
        val date = CommonUtil.timeStamp2Date(movedTimeStamp, "yyyy-MM-dd")
        val startTime = presenter.time2StrTime(schedule.startTime)
        val name = presenter.memberList[memberPos].name
        val intent = Intent(this, AppointTimeActivity::class.java)
        intent.putExtra(AppointTimeActivity.param1, id)
        intent.putExtra(AppointTimeActivity.param2, name)
        intent.putExtra(AppointTimeActivity.param6, date)
        intent.putExtra(AppointTimeActivity.param8, startTime)

        startActivityForResult(intent, REQUEST_CODE_APPOINTTIME)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other results, or other request codes, leave the table as it is.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_APPOINTTIME) {
            val stamp = CommonUtil.timeStamp2Date(currentSunDayStamp, "yyyy-MM-dd")
            presenter.getCourseSchedule(stamp)
            if (data != null && data.hasExtra("appoint_course")) {
                // Present only when the returned intent carries the booked course; its appointId
                // opens the course detail from the dialog.
                val bean = data.getParcelableExtra<AppointCourseBean>("appoint_course")
                val dialog = NormalTipsDialog.newInstents("预约成功", "立即备课，让你的学员充分准备吧", "完成", "立即备课")
                dialog.setListenter(object : NormalTipsDialog.TipsListener {
                    override fun positiveClick() {
                        val intent = Intent(this@AppointmentActivity, TrainingCourseDetailActivity::class.java)
                        intent.putExtra("appointId", bean.appointId)
                        startActivity(intent)
                    }

                    override fun negativeClick() {
                    }
                })
                dialog.show(supportFragmentManager, "")
            }
        }
    }

    private fun setNewUserGuide(isNewUser: String?, user: User) {
        // Shows a three-step guide once per user id; the preference key matches the one read in
        // initializeData.
        if (isNewUser.isNullOrEmpty()) {
            iv_guide.visibility = View.VISIBLE
            // Written before the guide is finished, so leaving mid-guide still marks the user as
            // seen.
            SharePreferenceUtil.setString("appointment" + user.userId, "olderUser")
            // Counts down 3, 2, 1. Each click shows the next image, and the click at 1 hides the
            // guide; after that count is 0 and clicks change nothing.
            var count = 3
            val size = CommonUtil.getWindowSize(this)
            val windowWidth = size.x
            val windowHeight = size.y

            val bit = BitmapFactory.decodeResource(resources, R.mipmap.ic_appointment_guide)
            // All three images are decoded and clipped to the window size up front, before the
            // first click.
            val clipbm1: Bitmap = presenter.clipBitmapByWidth(bit, windowWidth, windowHeight)

            val bit2 = BitmapFactory.decodeResource(resources, R.mipmap.ic_appointment_guide1)
            val clipbm2: Bitmap = presenter.clipBitmapByWidth(bit2, windowWidth, windowHeight)

            val bit3 = BitmapFactory.decodeResource(resources, R.mipmap.ic_appointment_guide2)
            val clipbm3: Bitmap = presenter.clipBitmapByWidth(bit3, windowWidth, windowHeight)

            iv_guide.setImageBitmap(clipbm1)
            iv_guide.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    when (count) {
                        3 -> {
                            count--
                            iv_guide.setImageBitmap(clipbm2)
                        }
                        2 -> {
                            count--
                            iv_guide.setImageBitmap(clipbm3)
                        }
                        1 -> {
                            count--
                            iv_guide.visibility = View.GONE
                            // The rest-time query passes true here, while the off-day button
                            // passes false.
                            presenter.queryCoachResetTime(true)
                        }
                    }
                }
            })
        }
    }
}
