/*
 * Runs a coach's appointment screen: a list of recent members on one side and a weekly timetable,
 * inflated late from a ViewStub, on the other. The activity only renders and routes user actions;
 * AppointmentPresenter does the loading and saving and calls back through showMemberList,
 * showTableList, showCoachResetTimeDialog, showIsMyStudent and the other View methods. Taps, long
 * presses and drags on the table go through the MyTimeTable.Listener set in timeTableListener, and
 * each future slot leads to AppointTimeActivity, a lock dialog or the presenter.
 * currentSunDayStamp holds the week on screen and is reused to reload the schedule after any
 * change or returned RESULT_OK.
 */
package com.prinero.lotto_module.ui.main.appointment.appointment_tabel

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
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
import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.AppointmentMember
import com.prinero.lotto_module.bean.AppointmentParamsBean
import com.prinero.lotto_module.bean.SingleCoachResetTimeBean
import com.prinero.lotto_module.event.SelectedMemberEvent
import com.prinero.lotto_module.net.requestbody.SingleCoachResetTimeRequestBody
import com.prinero.lotto_module.ui.main.appointment.AppointTimeActivity
import com.prinero.lotto_module.ui.main.appointment.appointment_tabel.time_table.MySchedule
import com.prinero.lotto_module.ui.main.appointment.appointment_tabel.time_table.MyTimeTable
import com.prinero.lotto_module.ui.main.appointment.appointment_tabel.time_table.Time
import com.prinero.lotto_module.ui.main.appointment.bottom_sheet.BottomSheetCourse
import com.prinero.lotto_module.ui.main.prepare.course.main.TrainingActivity
import com.prinero.lotto_module.util.LottoBuildIntentUtils
import com.prinero.lotto_module.widget.SingleSetCoachResetTimeDialog
import io.reactivex.functions.Consumer
import java.util.Date

class AppointmentActivity : MvcBaseActivity(), AppointmentContract.View {
    /**
     * Both lateinit fields are assigned in initializeData, so nothing may touch them before
     * initView has called it; the item listeners index presenter.memberList with adapter
     * positions, so both lists must stay in the same order.
     */
    lateinit var adapter: AppointmentAdapter
    lateinit var presenter: AppointmentPresenter

    /**
     * Overwritten in initializeData with "now plus one hour" or a date passed in by intent; it
     * picks the week first shown and is handed to the table as its current date.
     */
    var currentDateStamp: Long = Date().time
    /**
     * Replaced by the Sunday of the first week once the stub inflates, then by week[0] on each
     * week change; every schedule reload formats it as "yyyy-MM-dd".
     */
    var currentSunDayStamp = currentDateStamp
    var timeTableView: MyTimeTable? = null

    /**
     * Set only when an empty add slot is tapped, holding that slot's date and times; the
     * SelectedMemberEvent handler later fills in the chosen member and reads it back.
     */
    var appointmentParamsBean: AppointmentParamsBean? = null

    /**
     * Taken from the user's versionType; mode 1 books dragged members without the ownership check
     * and hides the verification action on course sheets.
     */
    internal var coachMode = -1

    override fun initView(savedInstanceState: Bundle?) {
        // Subscribed through the activity lifecycle, so the event stream is bound to this screen's
        // lifetime.
        addSelectAppointMemberEvent()
        initializeData()

        val navigationBar = findViewById<NewStyleNavigationBar>(R.id.head)
        navigationBar.setBackClickListener(this)
        navigationBar.setTitle("约课")

        val ivSetBusyTime = findViewById<ImageView>(R.id.iv_off_day)
        // Passes false here; the last step of the new-user guide makes the same query with true.
        ivSetBusyTime.setOnClickListener { presenter.queryCoachResetTime(false) }

        findViewById<RecyclerView>(R.id.recycler_view).setLayoutManager(LinearLayoutManager(this, RecyclerView.VERTICAL, false))
        findViewById<RecyclerView>(R.id.recycler_view).setAdapter(adapter)
        adapter.listener = object : AppointmentAdapter.Listener {
            // A plain tap books the member without a preset date or time; only name and id are
            // passed.
            override fun ItemClick(view: View, pos: Int) {
                val bean = presenter.memberList[pos]
                val intent = Intent(this@AppointmentActivity, AppointTimeActivity::class.java)
                intent.putExtra(AppointTimeActivity.param1, bean.id)
                intent.putExtra(AppointTimeActivity.param2, bean.name)
                startActivityForResult(intent, REQUEST_CODE_APPOINTTIME)
            }

            override fun ItemLongClick(view: View, pos: Int) {
                // The drag shadow is the hidden drag_shadow view, sized to one day column by
                // calDragViewWidth and made visible just before the drag starts.
                val dragShadowView = findViewById<View>(R.id.drag_shadow)
                dragShadowView.visibility = View.VISIBLE
                val intent = Intent()
                // The member's list position travels inside the clip data under "member_postion"
                // so the drop side can recover which member was dragged; the key is spelled as it
                // stands.
                intent.putExtra("member_postion", pos)
                val dragShadow = View.DragShadowBuilder(findViewById<View>(R.id.drag_shadow))
                view.startDrag(ClipData.newIntent("clipdata", intent), dragShadow, view, 0)
            }
        }

        findViewById<RecyclerView>(R.id.recycler_view).addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                // The first row gets a 10dp top gap and every later row 20dp.
                if (parent.getChildLayoutPosition(view) == 0) {
                    outRect.top = CommonUtil.dp2px(this@AppointmentActivity, 10f)
                } else
                    outRect.top = CommonUtil.dp2px(this@AppointmentActivity, 20f)
            }
        })
    }

    private fun initializeData() {
        val coach = DBManager.getInstance().queryUser()
        coachMode = coach.versionType
        presenter = AppointmentPresenter(this, this)
        val user = DBManager.getInstance().queryUser()
        // The guide flag is stored per user id; an empty or missing value means this user has not
        // seen the guide yet.
        val isNewUser = SharePreferenceUtil.getString("appointment" + user.userId, "")
        // 加1小时
        currentDateStamp = Date().time + 1000 * 3600

        // With DATA_CURRENT the day comes from the intent at midnight and the time from the clock,
        // one hour ahead: at 14:25, (14+1)*3600000 + 25*60000 = 55,500,000 ms, which lands on
        // 15:25 of that day.
        if (intent.hasExtra(DATA_CURRENT)) {
            val date = intent.getStringExtra(DATA_CURRENT)
            currentDateStamp = CommonUtil.dateToStamp(date, "yyyy-MM-dd")
            val currentClock = CommonUtil.getCurrentClock()
            val spaceStamp = (currentClock[0] + 1) * 60 * 60 * 1000 + currentClock[1] * 60 * 1000
            currentDateStamp += spaceStamp
        }
        // Starts empty; showMemberList replaces the data when the presenter's recent-member
        // request returns.
        adapter = AppointmentAdapter(this, ArrayList())
        // Sized here, before any item can be long-pressed, so the shadow already matches a table
        // column.
        calDragViewWidth()
        setNewUserGuide(isNewUser, user)

        presenter.getRecentAppointmentMember()
        // The heavy timetable is inflated 166 ms later so the rest of the screen shows first;
        // until then timeTableView is null and schedule results are dropped.
        Handler().postDelayed(object : Runnable {
            override fun run() {
                // The inflate listener must be attached before the visibility change at the end of
                // this block, because making a ViewStub visible inflates it at once.
                findViewById<ViewStub>(R.id.stub_import).setOnInflateListener(object : ViewStub.OnInflateListener {
                    override fun onInflate(stub: ViewStub, inflated: View) {
                        findViewById<ConstraintLayout>(R.id.cl_right).visibility = View.VISIBLE
                        timeTableListener(inflated)
                        // Schedules are requested by week, keyed on the Sunday that holds
                        // currentDateStamp.
                        val sunday = CommonUtil.getSundayOfThisWeek(currentDateStamp)
                        currentSunDayStamp = sunday.time
                        val date = CommonUtil.timeStamp2Date(currentSunDayStamp, "yyyy-MM-dd")
                        presenter.getCourseSchedule(date)
                        // The clock receiver is registered only here, after inflation, which is
                        // why onDestroy checks clockReceiverRegistered.
                        setClockListener()
                        timeTableView?.setClockLine()

                        // 滚动到当前时间的位置
                        Handler().post(object : Runnable {
                            override fun run() {
                                timeTableView?.setScrollToClock()
                            }
                        })
                    }
                })
                val stubImport = findViewById<ViewStub>(R.id.stub_import)
                stubImport.visibility = View.VISIBLE
            }
        }, 166)
    }

    override fun showTableList(schedules: ArrayList<MySchedule>) {
        // A no-op while the stub is not inflated or the inflated view is not a MyTimeTable.
        timeTableView?.resetSchedules(schedules)
    }

    override fun showMemberList(memberList: ArrayList<AppointmentMember>) {
        adapter.resetData(memberList)
        // The empty-list tip is shown only when the member list has no entries.
        findViewById<TextView>(R.id.tv_recyclerview_tips).visibility = if (memberList.isEmpty()) View.VISIBLE else View.GONE
    }

    override fun getLayoutID() = R.layout.lt_activity_appointment

    override val mLifecycle: Lifecycle get() = this.lifecycle

    override fun showMessage(msg: String) {
        ToastUtil.showText(msg)
    }

    override fun showLoadingDialog(isShow: Boolean) {
        if (isShow) showLoading() else hideLoading()
    }

    // 根据屏幕宽度，设置拖拽框宽度和高度
    private fun calDragViewWidth() {
        val windowSize = CommonUtil.getWindowSize(this)
        val dragShadowView = findViewById<View>(R.id.drag_shadow)
        val params = dragShadowView.layoutParams
        params.width = (windowSize.x - CommonUtil.dp2px(
            this,
            50f
        ) * 2) / 7
        params.height = CommonUtil.dp2px(this, 50f) * 2
        dragShadowView.layoutParams = params
    }

    /**
     * Completes the add-slot flow: a slot tap stores appointmentParamsBean and opens member
     * selection, and the chosen member returns here as a SelectedMemberEvent.
     */
    fun addSelectAppointMemberEvent() {
        RxBus.getDefault().toDefaultFlowable(
            SelectedMemberEvent::class.java,
            lifecycle,
            object : Consumer<SelectedMemberEvent> {
                @Throws(Exception::class)
                override fun accept(selectedMemberEvent: SelectedMemberEvent) {
                    // An event with no pending slot cannot be booked, so it only shows a message.
                    if (appointmentParamsBean == null) {
                        showMessage("数据异常")
                        return
                    }
                    val member = selectedMemberEvent.bean
                    appointmentParamsBean!!.memberId = member.id
                    appointmentParamsBean!!.name = member.name

                    // Starting the activity is posted to the main looper so it runs after the
                    // event callback returns.
                    Handler().post(object : Runnable {
                        override fun run() {
                            val intent = Intent(
                                this@AppointmentActivity,
                                AppointTimeActivity::class.java
                            )
                            intent.putExtra(
                                AppointTimeActivity.param1,
                                appointmentParamsBean!!.memberId
                            )
                            intent.putExtra(AppointTimeActivity.param2, appointmentParamsBean!!.name)
                            intent.putExtra(
                                AppointTimeActivity.param6,
                                appointmentParamsBean!!.startDate
                            )
                            intent.putExtra(
                                AppointTimeActivity.param8,
                                appointmentParamsBean!!.startTime
                            )
                            // Uses the shared request code so a RESULT_OK return reloads the
                            // current week.
                            startActivityForResult(intent, REQUEST_CODE_APPOINTTIME)
                        }
                    })
                }
            })
    }

    /**
     * Both dialog actions save through the presenter; reset sends an empty request body, confirm
     * sends the one the dialog built.
     */
    override fun showCoachResetTimeDialog(bean: SingleCoachResetTimeBean?) {
        if (bean == null) {
            showMessage("数据异常")
            return
        }
        SingleSetCoachResetTimeDialog(this, bean, object : SingleSetCoachResetTimeDialog.CallBackListener {
            override fun resetOpration() {
                presenter.setCoachResetTime(SingleCoachResetTimeRequestBody())
            }

            override fun confirmOpration(requestBody: SingleCoachResetTimeRequestBody) {
                presenter.setCoachResetTime(requestBody)
            }

        }).show()
    }

    /**
     * After the rest time is saved the visible week is fetched again so the table shows it.
     */
    override fun showCoachRestTimeSucceed() {
        val string = CommonUtil.timeStamp2Date(currentSunDayStamp, "yyyy-MM-dd")
        presenter.getCourseSchedule(string)
    }

    /**
     * Presenter callback for a drop by a coach outside mode 1: the booking goes ahead only if the
     * member is this coach's student, otherwise a tip dialog explains why.
     */
    override fun showIsMyStudent(
        isMyStudent: Boolean,
        memberPos: Int,
        movedTimeStamp: Long?,
        timeSetBean: MySchedule
    ) {
        if (isMyStudent) {
            appointmentCourse(memberPos, movedTimeStamp, timeSetBean)
        } else {
            val dialog = NormalTipsDialog.newInstents(
                "提示",
                "你不是该学员的上课教练，无法约课哦",
                ""
            )
            dialog.show(supportFragmentManager, "NormalTipsDialog")
        }
    }

    /**
     * 监听系统时间
     */
    internal fun setClockListener() {
        val intentFilter = IntentFilter()
        intentFilter.addAction(Intent.ACTION_TIME_TICK)//每分钟变化
        intentFilter.addAction(Intent.ACTION_TIME_CHANGED)//设置了系统时间
        registerReceiver(broadcastReceiver, intentFilter)
        clockReceiverRegistered = true
    }

    /**
     * Guards onDestroy, since unregistering a receiver that was never registered throws
     * IllegalArgumentException, and registration waits for the delayed stub inflation.
     */
    private var clockReceiverRegistered = false

    private val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {

            if (intent != null && Intent.ACTION_TIME_TICK == intent.action) {

                timeTableView?.setClockLine()
            }
        }
    }

    override fun onDestroy() {
        if (clockReceiverRegistered) {
            unregisterReceiver(broadcastReceiver)
            clockReceiverRegistered = false
        }
        super.onDestroy()
    }

    companion object {
        /**
         * Intent extra that holds a "yyyy-MM-dd" day to open the table on.
         */
        const val DATA_CURRENT = "data_current"
        /**
         * Shared by every launch whose RESULT_OK should trigger a schedule reload in
         * onActivityResult.
         */
        const val REQUEST_CODE_APPOINTTIME = 202
    }

    /**
     * If the inflated view is not a MyTimeTable, timeTableView stays null and every table call
     * becomes a no-op.
     */
    internal fun timeTableListener(inflated: View) {
        timeTableView = inflated as? MyTimeTable
        timeTableView?.setCoachMode(coachMode)
        timeTableView?.setCurrentDate(currentDateStamp)
        timeTableView?.setListener(object : MyTimeTable.Listener {
            // Three cases: a course or lock sticker is looked up in the presenter, a rest sticker
            // offers to cancel the rest day, and an add sticker starts a booking for that slot.
            override fun stickersClick(schedule: MySchedule, weekDate: LongArray) {
                if (schedule.dataType == null || schedule.dataType != MySchedule.TYPE_ADD) {
                    val appointCourseBean = presenter.findAppointCourseBean(schedule.id, schedule.day)
                    if (schedule.dataType == null || schedule.dataType != MySchedule.TYPE_REST) {
                        appointCourseBean?.let {
                            when (it.dataType) {
                                0 -> {
                                    // A course with status 1 or 7 and no punch opens the action
                                    // sheet; any other course opens its training page directly.
                                    if ((appointCourseBean.status == 1 || appointCourseBean.status == 7)
                                        && (appointCourseBean.punchStatus == null || appointCourseBean.punchStatus == 0)) {
                                        val bottomCourse = BottomSheetCourse()
                                        val bundle = Bundle()
                                        bundle.putString("appoint_id", appointCourseBean.appointId ?: "")
                                        if (coachMode != 1) bundle.putBoolean("show_verification", true)
                                        bottomCourse.arguments = bundle
                                        bottomCourse.show(supportFragmentManager, "BottomSheetCourse")
                                        bottomCourse.listener = object : BottomSheetCourse.Listener {
                                            // Sheet choices map 0 to mark class begun, 1 to cancel
                                            // and 2 to mark a missed appointment, with isDeduction
                                            // passed only to the last; each gets weekDate so the
                                            // presenter can refresh that week.
                                            override fun confirm(s: Int, isDeduction: Boolean) {
                                                when (s) {
                                                    0 -> presenter.markClassBegin(appointCourseBean.appointId, weekDate)
                                                    1 -> presenter.cancelCourse(appointCourseBean.appointId, weekDate)
                                                    2 -> presenter.markBreakAppoint(appointCourseBean.appointId, weekDate, isDeduction)
                                                }
                                            }

                                            override fun viewCourse() {
                                                val params = HashMap<String, String>()
                                                params["appointId"] = appointCourseBean.appointId ?: ""
                                                // Started for result, so returning RESULT_OK from
                                                // the training page reloads the week.
                                                IntentUtils().skipAnotherActivityForResult(
                                                    this@AppointmentActivity,
                                                    TrainingActivity::class.java,
                                                    params,
                                                    REQUEST_CODE_APPOINTTIME
                                                )
                                            }

                                            override fun showVerification() {
                                                val clearDialog = ClearCourseDialog(appointCourseBean.appointId ?: "")
                                                clearDialog.show(supportFragmentManager, "ClearCourseDialog")
                                            }

                                        }
                                    } else {
                                        val params = HashMap<String, String>()
                                        params["appointId"] = appointCourseBean.appointId ?: ""
                                        IntentUtils().skipAnotherActivity(this@AppointmentActivity, TrainingActivity::class.java, params)
                                    }
                                }
                                // dataType 1 is a locked period; confirming asks the presenter to
                                // unlock it for this week.
                                1 -> {
                                    CommenDialog(mContext, "取消锁定", "您确定取消该时间的锁定吗？",
                                            object : CommenDialog.CommenDialogCallBack {
                                                override fun confirm(dialog: CommenDialog) {
                                                    presenter.unLockAppointTime(appointCourseBean, weekDate)
                                                }

                                                override fun cancel(dialog: CommenDialog) {

                                                }
                                            }).showDialog()
                                }
                            }
                        }
                    } else {

                        CommenDialog(mContext, "取消休息日", "您确定取消该休息日吗？",
                                object : CommenDialog.CommenDialogCallBack {
                                    override fun confirm(dialog: CommenDialog) {
                                        presenter.unlockRestDay(schedule.day, weekDate)
                                    }

                                    override fun cancel(dialog: CommenDialog) {

                                    }
                                }).showDialog()
                    }
                } else {
                    val dayPosition = schedule.day
                    // A null stamp from inFutureTime means the slot is in the past, and the else
                    // branch rejects it.
                    val movedStamp = presenter.inFutureTime(weekDate, dayPosition, schedule.startTime!!)
                    movedStamp?.let {
                        val date = CommonUtil.timeStamp2Date(movedStamp, "yyyy-MM-dd")
                        val strTime = presenter.time2StrTime(schedule.startTime)
                        val sunday = CommonUtil.getSundayOfThisWeek(movedStamp)
                        val startDate = CommonUtil.timeStamp2Date(sunday.time, "yyyy-MM-dd")
                        val endTime = presenter.time2StrTime(schedule.endTime)
                        // Member id and name are left as 0 and "" here; the SelectedMemberEvent
                        // handler fills them before AppointTimeActivity is opened.
                        appointmentParamsBean =
                            AppointmentParamsBean(0, "", date, strTime, startDate, "", movedStamp, endTime)
                        val intent = LottoBuildIntentUtils.generalSelectVip(this@AppointmentActivity, 2)
                        startActivity(intent)
                    } ?: run {
                        showMessage("历史时间无法预约哦！")
                        // Redrawing the presenter's schedules resets the table after a rejected
                        // action so no half-added sticker remains.
                        showTableList(presenter.schedules)
                    }
                }
            }

            override fun onWeekViewChanged(week: LongArray) {
                // week[0] is taken as the new week's Sunday and becomes the key for both this load
                // and later reloads.
                currentSunDayStamp = week[0]
                val date = CommonUtil.timeStamp2Date(currentSunDayStamp, "yyyy-MM-dd")
                presenter.getCourseSchedule(date)
            }

            override fun tableItemCanClicked(week: LongArray, x: Int, pos2Time: Time): Boolean {
                // Rejects column indexes outside the week array; returning false tells the table
                // the cell cannot be used.
                if (week.size <= x) return false
                val inFutureTime = presenter.inFutureTime(week, x, pos2Time)
                if (inFutureTime == null)
                    showMessage("历史时间无法预约哦！")
                return inFutureTime != null
            }

            override fun tableItemLongClick(week: LongArray, x: Int, pos2Time: Time) {
                if (week.size <= x) return
                val inFutureTime = presenter.inFutureTime(week, x, pos2Time)
                // Only a future slot opens the lock dialog; the chosen end time and reason go to
                // the presenter along with the start stamp.
                inFutureTime?.run {
                    val showLockTimeDialog = LockTimeDialog.getInstance(inFutureTime)
                    showLockTimeDialog.listener = object : LockTimeDialog.Listener {
                        override fun lockTime(startTimeStamp: Long, endHourStr: String, endMinute: String, reason: String) {
                            presenter.lockAppointTime(startTimeStamp, endHourStr, endMinute, reason)
                        }
                    }
                    showLockTimeDialog.show(supportFragmentManager, "LockTimeDialog")
                } ?: run {
                    showMessage("历史时间无法预约哦！")
                }
            }

            // Called when a member is dropped on a cell: past cells are refused and the table
            // redrawn, mode 1 books at once, and other modes first ask the presenter to confirm
            // the student, which answers through showIsMyStudent.
            override fun movedMember2Table(memberPos: Int, timeSetBean: MySchedule, week: LongArray, x: Int, pos2Time: Time) {
                val movedTimeStamp = presenter.inFutureTime(week, x, pos2Time)
                movedTimeStamp?.let {
                    if (coachMode == 1)
                        appointmentCourse(memberPos, movedTimeStamp, timeSetBean)
                    else
                        presenter.isMyStudent(memberPos, movedTimeStamp, timeSetBean)
                } ?: run {
                    showMessage("历史时间无法预约哦！")
                    showTableList(presenter.schedules)
                }
            }

            override fun scheduleChanged(schedule: MySchedule, week: LongArray, x: Int, pos2Time: Time) {
                // Moving an existing sticker is saved through updateAppointTime only when the
                // target time is still in the future.
                val movedTimeStamp = presenter.inFutureTime(week, x, pos2Time)
                movedTimeStamp?.let {
                    presenter.updateAppointTime(schedule, movedTimeStamp)
                } ?: run {
                    showMessage("历史时间无法预约哦！")
                    showTableList(presenter.schedules)
                }
            }
        })
    }

    /**
     * memberPos indexes presenter.memberList, so it must come from the same list the adapter
     * shows; the date is the drop stamp and the time is the slot's start time.
     */
    internal fun appointmentCourse(memberPos: Int, movedTimeStamp: Long?, timeSetBean: MySchedule) {
        val memberId = presenter.memberList[memberPos].id
        val date = CommonUtil.timeStamp2Date(movedTimeStamp, "yyyy-MM-dd")
        val strTime = presenter.time2StrTime(timeSetBean.startTime)
        val memberTargetDesired = presenter.memberList[memberPos].name
        val intent = Intent(this, AppointTimeActivity::class.java)
        intent.putExtra(AppointTimeActivity.param1, memberId)
        intent.putExtra(AppointTimeActivity.param2, memberTargetDesired)
        intent.putExtra(AppointTimeActivity.param6, date)
        intent.putExtra(AppointTimeActivity.param8, strTime)
        startActivityForResult(intent, REQUEST_CODE_APPOINTTIME)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any successful return under the shared request code refreshes the visible week; the
        // "appoint_course" extra additionally brings up a success dialog whose positive button
        // opens TrainingActivity for that appointment id.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_APPOINTTIME) {
            val string = CommonUtil.timeStamp2Date(currentSunDayStamp, "yyyy-MM-dd")
            presenter.getCourseSchedule(string)
            if (data != null && data.hasExtra("appoint_course")) {
                val appointId = data.getStringExtra("appoint_course")
                val dialog = NormalTipsDialog.newInstents(
                    "预约成功",
                    "立即备课，让你的学员充分准备吧",
                    "完成",
                    "立即备课"
                )
                dialog.setListenter(object : NormalTipsDialog.TipsListener {
                    override fun positiveClick() {
                        val intent = Intent(this@AppointmentActivity, TrainingActivity::class.java)
                        intent.putExtra("appointId", appointId)
                        startActivity(intent)
                    }

                    override fun negativeClick() {

                    }
                })
                dialog.show(supportFragmentManager, "")
            }
        }
    }

    /**
     * The flag is written as soon as the guide appears, so it shows once per user even if left
     * unfinished. Each tap steps count from 3 down to 0 through three screen-clipped images; the
     * last tap hides the guide and queries reset time with true, and later taps do nothing.
     */
    private fun setNewUserGuide(isNewUser: String?, user: User) {
        if (isNewUser == null || isNewUser.isEmpty()) {
            findViewById<ImageView>(R.id.iv_guide).visibility = View.VISIBLE
            SharePreferenceUtil.setString("appointment" + user.userId, "olderUser")
            var count = 3
            val windowSize = CommonUtil.getWindowSize(this)
            val width = windowSize.x
            val height = windowSize.y
            var bitmap1 = BitmapFactory.decodeResource(resources, R.mipmap.ic_appointment_guide)
            val clippedBitmap1 = presenter.clipBitmapByWidth(bitmap1, width, height)
            bitmap1 = BitmapFactory.decodeResource(resources, R.mipmap.ic_appointment_guide1)
            val clippedBitmap2 = presenter.clipBitmapByWidth(bitmap1, width, height)
            bitmap1 = BitmapFactory.decodeResource(resources, R.mipmap.ic_appointment_guide2)
            val clippedBitmap3 = presenter.clipBitmapByWidth(bitmap1, width, height)
            findViewById<ImageView>(R.id.iv_guide).setImageBitmap(clippedBitmap1)
            findViewById<ImageView>(R.id.iv_guide).setOnClickListener {
                when (count) {
                    3 -> {
                        count--
                        findViewById<ImageView>(R.id.iv_guide).setImageBitmap(clippedBitmap2)
                    }
                    2 -> {
                        count--
                        findViewById<ImageView>(R.id.iv_guide).setImageBitmap(clippedBitmap3)
                    }
                    1 -> {
                        count--
                        findViewById<ImageView>(R.id.iv_guide).visibility = View.GONE
                        presenter.queryCoachResetTime(true)
                    }
                }
            }
        }
    }
}
