/*
 * Lets a coach pick a day and a time slot for a member's course appointment, either creating a new
 * appointment or moving an existing one. initView reads the Intent extras and builds a four-column
 * slot grid, the morning/afternoon/evening tabs and the day picker. getAppointInfo then loads the
 * courses and slots of startDate, and each day picked reloads them. Slots keep their state in
 * AppointmentClockBean.sign, where 1 cannot be chosen, 2 is the chosen slot and 0 is free. On
 * submit, onClick creates an appointment when a memberId extra exists and otherwise updates the
 * time when isModify is set, returning the outcome through setResult before finishing.
 */
package com.prinero.single_coach_module.ui.main.appointment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.net.httpmanager.response.ResultJSONArrayObserver
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.rx.RxBus
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.DateUtil
import com.prinero.commonlib.util.IntentUtils
import com.prinero.commonlib.util.MatchUtils
import com.prinero.commonlib.util.RequestBodyUtil
import com.prinero.commonlib.util.ToastUtil
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.AppointCourseBean
import com.prinero.single_coach_module.bean.AppointCourseRecordsbean
import com.prinero.single_coach_module.bean.AppointmentClockBean
import com.prinero.single_coach_module.bean.AppointmentDateInfoBean
import com.prinero.single_coach_module.bean.CourseHourInformationBean
import com.prinero.single_coach_module.event.RefreshVipBaseInfoEvent
import com.prinero.single_coach_module.net.httpmanager.HttpManager
import com.prinero.single_coach_module.ui.main.appointment.bottom_sheet.AddCourseBottomSheet
import com.prinero.single_coach_module.ui.main.goodprivatecoach.MatchActivity
import com.prinero.single_coach_module.widget.GridItemDecoration
import com.prinero.single_coach_module.widget.GroupNumberPickCalender2
import org.json.JSONArray
import org.json.JSONObject
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * One onClick serves every clickable view and dispatches by view id; code also clicks the tabs
 * through performClick.
 */
class AppointTimeActivity :
    MvcBaseActivity(),
    View.OnClickListener {
    /*
        时间列表适配器
     */
    lateinit var adapter: AppointTimeAdapter

    /*
        当前显示的时间段类型，默认为0。0代表上午，1代表下午，2代表晚上
     */
    var timeSelected = MORNING_SELETED

    /**
     * 单节课消耗分钟数
     */
    private var consumingMinute = 0
    /**
     * Read from the memberId extra. The presence of that extra, not this value, picks the create
     * path in onClick, and findCreatedCourse matches on this value.
     */
    private var memberId: String? = null
    /**
     * Set from the memberName extra, which also becomes the page title.
     */
    private var memberName = ""

    /**
     * 记录约课页面来源
     */
    private var sourceFlag: Int? = 0

    /**
     * Slots of the loaded day, split by period. showClock refills them, the tabs hand one of them
     * to the adapter, and submit searches the list of the current period for sign 2.
     */
    private val morningList = ArrayList<AppointmentClockBean>()
    private val afternoonList = ArrayList<AppointmentClockBean>()
    private val nightList = ArrayList<AppointmentClockBean>()

    /*
            约课流程变量
     */
    private val courseHourList = ArrayList<CourseHourInformationBean>()
    /**
     * 上课后是否自动结束课程，随页面信息返回，创建约课时原样提交
     */
    private var autoOverClass: Int? = null

    // 保存修改时的初始值
    private var appointId = ""

    /**
     * 是否是修改时间
     */
    private var isModify = false
    /**
     * The yyyy-MM-dd of the day whose info is loaded: first the startDate extra, then each day
     * picked. onActivityResult reloads this same day.
     */
    private var startDate: String? = ""
    /**
     * Timing of a slot to preselect; setClock uses it once and then empties it.
     */
    private var startClock = ""

    /**
     * The param names are Intent extra keys. The two start helpers put only memberId, memberName
     * and sourceFlag; initView reads the remaining keys only when an Intent carries them.
     */
    companion object {
        var param1 = "memberId"
        var param2 = "memberName"
        var param3 = "sourceFlag"
        var param4 = "appointId"
        var param5 = "isModify"
        var param6 = "startDate"
        var param7 = "consumingMinute"
        var param8 = "startClock"
        /**
         * Starts the page in create mode, since the memberId extra is set.
         */
        fun startToSingleOneVipAppointActivity(
            context: Context,
            memberId: String,
            memberName: String,
            sourceFlag: Int,
        ) {
            val map: MutableMap<String, Any> = HashMap()
            map[param1] = memberId
            map[param2] = memberName
            map[param3] = sourceFlag

            IntentUtils().skipAnotherActivity(
                context,
                AppointTimeActivity::class.java,
                map,
            )
        }

        /**
         * Same extras as above, but requestCode is passed to IntentUtils. A successful create sets
         * RESULT_OK, with APPOINT_COURSE data when findCreatedCourse finds the course.
         */
        fun startToSingleOneVipAppointActivityForResult(
            context: Activity,
            memberId: String,
            memberName: String,
            sourceFlag: Int,
            requestCode: Int,
        ) {
            val map: MutableMap<String, Any> = HashMap()
            map[param1] = memberId
            map[param2] = memberName
            map[param3] = sourceFlag

            IntentUtils().skipAnotherActivityForResult(
                context,
                AppointTimeActivity::class.java,
                map,
                requestCode,
            )
        }

        /**
         * Request code after which onActivityResult reloads the page info of startDate.
         */
        const val ADD_COURSE_CODE = 225
        const val MORNING_SELETED = 0
        const val AFTERNOON_SELETED = 1
        const val NIGHT_SELETED = 2
        /**
         * Extra key of the created AppointCourseBean in the result Intent.
         */
        const val APPOINT_COURSE = "appoint_course"
    }

    override fun onClick(v: View) {
        val id = v.id
        if (id == findViewById<ImageView>(R.id.iv_back).id) {
            finish()
        } else if (id == findViewById<TextView>(R.id.tv_morning).id) {
            // 点击上午
            if (timeSelected.equals(MORNING_SELETED)) {
                // Tapping the active tab does nothing. timeSelected starts at MORNING_SELETED, so
                // the morning performClick from initClockView also returns here and leaves the
                // list as it is.
                return
            }
            // The active tab gets textColor0 and the other two get textColor3; the afternoon and
            // night branches below follow the same pattern.
            findViewById<TextView>(R.id.tv_morning).setTextColor(CommonUtil.getColorByTheme(this, R.attr.textColor0))
            findViewById<TextView>(R.id.tv_afternoon).setTextColor(CommonUtil.getColorByTheme(this, R.attr.textColor3))
            findViewById<TextView>(
                R.id.tv_night,
            ).setTextColor(CommonUtil.getColorByTheme(this, R.attr.textColor3))
            // timeSelected must match the shown list, because showClock redisplays by it and
            // submit searches by it.
            adapter.resetData(morningList)
            timeSelected = MORNING_SELETED
        } else if (id == findViewById<TextView>(R.id.tv_afternoon).id) {
            // 点击下午
            if (timeSelected.equals(AFTERNOON_SELETED)) {
                return
            }
            findViewById<TextView>(R.id.tv_morning).setTextColor(CommonUtil.getColorByTheme(this, R.attr.textColor3))
            findViewById<TextView>(
                R.id.tv_afternoon,
            ).setTextColor(CommonUtil.getColorByTheme(this, R.attr.textColor0))
            findViewById<TextView>(
                R.id.tv_night,
            ).setTextColor(CommonUtil.getColorByTheme(this, R.attr.textColor3))
            adapter.resetData(afternoonList)
            timeSelected = AFTERNOON_SELETED
        } else if (id == findViewById<TextView>(R.id.tv_night).id) {
            // 点击晚上
            if (timeSelected.equals(NIGHT_SELETED)) {
                return
            }
            findViewById<TextView>(R.id.tv_morning).setTextColor(CommonUtil.getColorByTheme(this, R.attr.textColor3))
            findViewById<TextView>(R.id.tv_afternoon).setTextColor(CommonUtil.getColorByTheme(this, R.attr.textColor3))
            findViewById<TextView>(
                R.id.tv_night,
            ).setTextColor(CommonUtil.getColorByTheme(this, R.attr.textColor0))
            adapter.resetData(nightList)
            timeSelected = NIGHT_SELETED
        } else if (id == findViewById<LinearLayout>(R.id.ll_switch_course).id || id == findViewById<Button>(R.id.btn_show_course).id) {
            // Both the course row and the show-course button open the course sheet.
            showClubCourseDialog()
        } else if (id == findViewById<Button>(R.id.btn_commit).id) {
            // The memberId extra alone chooses the create path, so create wins even when isModify
            // is also true.
            if (intent.hasExtra(param1)) {
                // 执行新增约课提交操作
                intent.getStringExtra(param1)
                var chooseStartTime: String? = null
                // Any timeSelected other than afternoon or night falls back to the morning list.
                var targetList = when (timeSelected) {
                    AFTERNOON_SELETED -> {
                        afternoonList
                    }
                    NIGHT_SELETED -> {
                        nightList
                    }
                    else -> {
                        morningList
                    }
                }
                // Only the current period is searched, so a slot marked 2 in another period's list
                // is not submitted.
                var bean = targetList.find { it.sign == 2 }
                if (bean == null) {
                    showToast("请选择上课开始时间")
                    return
                }
                chooseStartTime = bean!!.timing

                val calenderPicker: GroupNumberPickCalender2 = findViewById(R.id.picker_calender)
                val year: Int = calenderPicker.getPickedYear()
                val month: Int = calenderPicker.getPickedMonth()
                val dayOfMonth: Int = calenderPicker.getPickedDay()
                // int2date zero-pads the month and day: year Y, month 3 and day 7 give Y-03-07,
                // the yyyy-MM-dd that the next line parses.
                val ss = year.toString() + "-" + int2date(month) + "-" + int2date(dayOfMonth)

                // Parses the padded string back to a Date so the week can be computed from its
                // timestamp.
                val accurateDate: Date = CommonUtil.dateStrToDate(ss, "yyyy-MM-dd")
                // viewStartDay is the date that CommonUtil.getSundayOfThisWeek returns for the
                // chosen day, formatted as yyyy-MM-dd.
                val viewDate: Date = CommonUtil.getSundayOfThisWeek(accurateDate.time)
                val viewTimeStr = CommonUtil.timeStamp2Date(viewDate.time, "yyyy-MM-dd")

                // autoOverClass comes unchanged from the last page info, and memberId is whatever
                // the extra held.
                var requestBody = RequestBodyUtil.getJsonRequestBody(
                    mapOf(
                        "autoOverClass" to autoOverClass,
                        "memberId" to memberId,
                        "startDate" to ss,
                        "startTime" to chooseStartTime,
                        "viewStartDay" to viewTimeStr,
                    ),
                )
                // Both callbacks hide the loading view first.
                showLoading()
                HttpManager.postHasHeaderHasParamOfObject(
                    HttpManager.URL_APPOINTMENT_CREATE_COURSE,
                    requestBody,
                    object : ResultJSONArrayObserver(lifecycle) {
                        override fun onSuccess(result: JSONArray?) {
                            hideLoading()
                            // The create is counted as a statistics event only after the server
                            // accepts it.
                            IntentUtils().statisticsCount(
                                this@AppointTimeActivity,
                                this@AppointTimeActivity.lifecycle,
                                "app_workbench_fqyk",
                            )
                            // When MatchUtils.FLAG_FROM_MATCH is set, MatchActivity opens instead,
                            // and this page neither sets a result nor finishes.
                            if (MatchUtils.FLAG_FROM_MATCH) {
                                IntentUtils().skipAnotherActivity(
                                    this@AppointTimeActivity,
                                    MatchActivity::class.java,
                                )
                            } else {
                                // The answer is the week of viewStartDay; the new appointment is
                                // the member's one at the chosen day and start time. When it is
                                // not found, RESULT_OK is returned with no data Intent.
                                finishedWhenAppointCourse(
                                    findCreatedCourse(result, ss, chooseStartTime),
                                )
                            }
                        }

                        override fun onFail(msg: String?) {
                            // On failure the message is shown and the page stays open with the
                            // chosen slot, so the user can submit again.
                            hideLoading()
                            showToast(msg)
                        }
                    },
                )
            } else if (isModify) {
                // 修改约课时间
                val cpc: GroupNumberPickCalender2 = findViewById(R.id.picker_calender)
                // Built from the picker's current values with the same padding as int2date: month
                // 9 and day 12 give Y-09-12.
                val chooseDate =
                    cpc.currentYear.toString() + "-" + (if (cpc.currentMonth < 10) "0" + cpc.currentMonth else cpc.currentMonth)
                        .toString() + "-" + (if (cpc.currentDay < 10) "0" + cpc.currentDay else cpc.currentDay).toString()

                var targetList = when (timeSelected) {
                    AFTERNOON_SELETED -> {
                        afternoonList
                    }
                    NIGHT_SELETED -> {
                        nightList
                    }
                    else -> {
                        morningList
                    }
                }
                var bean = targetList.find { it.sign == 2 }
                val currentStartTime = bean?.timing
                // A missing chosen slot or an empty timing both stop here.
                if (currentStartTime.isNullOrEmpty()) {
                    showToast("请选择上课开始时间")
                    return
                }
                // The end time is the start plus consumingMinute, so 09:30 with 45 gives 10:15.
                // Without its extra, consumingMinute stays 0 and the end equals the start.
                var chooseEndTime = getEndTimeString(currentStartTime!!, consumingMinute)
                // getEndTimeString returns an empty string only when the start time does not parse
                // as HH:mm.
                if (TextUtils.isEmpty(chooseEndTime)) {
                    ToastUtil.showText("结束时间不能为空")
                    return
                }

                val accurateDate: Date = CommonUtil.dateStrToDate(chooseDate, "yyyy-MM-dd")
                val viewDate: Date = CommonUtil.getSundayOfThisWeek(accurateDate.time)
                val viewTimeStr = CommonUtil.timeStamp2Date(viewDate.time, "yyyy-MM-dd")
                // The update request names the appointment by appointId and sends neither memberId
                // nor autoOverClass.
                var requestBody = RequestBodyUtil.getJsonRequestBody(
                    mapOf(
                        "appointId" to appointId,
                        "startDate" to chooseDate,
                        "startTime" to currentStartTime,
                        "viewStartDay" to viewTimeStr,
                    ),
                )
                showLoading()
                HttpManager.postHasHeaderHasParamOfObject(
                    HttpManager.URL_APPOINTMENT_UPDATE_TIME,
                    requestBody,
                    object : ResultJSONArrayObserver(lifecycle) {
                        override fun onSuccess(result: JSONArray?) {
                            hideLoading()
                            // The results are written into this page's own Intent, which is then
                            // returned. The combined values add seconds, so date D with 09:30
                            // gives "D 09:30:00".
                            intent.putExtra("currentStartDate", chooseDate)
                            intent.putExtra("currentStartTime", currentStartTime)
                            intent.putExtra("endTime", chooseEndTime)
                            intent.putExtra("newStartDateTime", "$chooseDate $currentStartTime:00")
                            intent.putExtra("newEndDateTime", "$chooseDate $chooseEndTime:00")
                            setResult(RESULT_OK, intent)
                            finish()
                        }

                        override fun onFail(msg: String?) {
                            hideLoading()
                            showToast(msg)
                        }
                    },
                )
            }
        }
    }

    /**
     * The sheet receives courseHourList itself. A pick clears every selected flag, marks only the
     * picked course and refreshes the course text.
     */
    private fun showClubCourseDialog() {
        val bottomSheet = AddCourseBottomSheet.getInstance(courseHourList)
        bottomSheet.setListener(
            object : AddCourseBottomSheet.Listener {
                override fun itemClick(pos: Int) {
                    for (i in courseHourList) {
                        i.selected = false
                    }
                    // pos indexes courseHourList. Exactly one course is marked selected and its
                    // hours are shown.
                    courseHourList[pos].selected = true
                    showClubCourseDetail(courseHourList[pos])
                }
            },
        )
        // Shown under the tag AddCourseBottomSheet in this activity's fragment manager.
        bottomSheet.show(
            this@AppointTimeActivity.supportFragmentManager,
            "AddCourseBottomSheet",
        )
    }

    override fun getLayoutID(): Int = R.layout.activity_appoint_time

    /**
     * The adapter is created before initClockView, because the performClick calls there reach
     * onClick, which uses the lateinit adapter.
     */
    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tv_title).text = "约课"
        if (intent.hasExtra(param1)) {
            memberId = intent.getStringExtra(param1)
        }
        if (intent.hasExtra(param2)) {
            memberName = intent.getStringExtra(param2) ?: ""
            findViewById<TextView>(R.id.tv_title).text = intent.getStringExtra(param2) ?: "约课"
        }
        if (intent.hasExtra(param3)) {
            sourceFlag = intent.getIntExtra(param3, 0)
        }
        if (intent.hasExtra(param4)) {
            // When present, the appointId extra must be a non-null string, or the !! throws.
            appointId = intent.getStringExtra(param4)!!
        }
        if (intent.hasExtra(param5)) {
            isModify = intent.getBooleanExtra(param5, false)
        }
        if (intent.hasExtra(param6)) {
            startDate = intent.getStringExtra(param6)
        }
        if (intent.hasExtra(param7)) {
            // consumingMinute stays 0 when the extra is absent; the 60 fallback applies only when
            // the key exists with a non-int value.
            consumingMinute = intent.getIntExtra(param7, 60)
        }
        if (intent.hasExtra(param8)) {
            startClock = intent.getStringExtra(param8) ?: ""
        }
        // Modify mode only renames the page and hides cl_appoint_time; the extras decide which
        // request submit sends.
        if (isModify) {
            // 如果是修改约课页面，则把标题改为"修改约课"
            findViewById<TextView>(R.id.tv_title).text = "修改约课"
            // 左侧选中时间隐藏
            findViewById<ConstraintLayout>(R.id.cl_appoint_time).visibility = View.GONE
        }

        /*
                    滑动列表初始化
         */
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager =
            GridLayoutManager(this@AppointTimeActivity, 4)
        // Starts empty. Slots arrive with the page info of the picked day.
        adapter = AppointTimeAdapter(this@AppointTimeActivity, ArrayList())
        findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        // GridItemDecoration spaces the 4 columns by 10dp converted to pixels.
        findViewById<RecyclerView>(R.id.recycler_view).addItemDecoration(
            GridItemDecoration(
                CommonUtil.dp2px(this@AppointTimeActivity, 10f),
                4,
            ),
        )
        // Adapter taps change only sign values; submit reads the chosen slot back from them.
        adapter.listener =
            object : AppointTimeAdapter.Listener {
                override fun itemClick(
                    v: View,
                    pos: Int,
                ) {
                    // 点击每一项时，先获取这一项
                    var bean: AppointmentClockBean = adapter.list.get(pos)
                    // 再获取这一项的状态
                    val status = bean.sign
                    // 如果不是不可选状态
                    if (status != 1) {
                        /*
                只能一次选中一项：先将已选中的项全部改为0
                         */
                        for (list in adapter.list) {
                            // Clears the previous choice in the shown list: signs 0,2,1,0 with a
                            // tap on the last row become 0,0,1,2. Rows with sign 1 are left alone,
                            // and tapping one changes nothing.
                            if (list.sign == 2) {
                                list.sign = 0
                            }
                        }
                        // 设置此项状态为已选状态
                        bean.sign = 2
                        // A full refresh redraws both the cleared row and the new row.
                        adapter.notifyDataSetChanged()
                    }
                }
            }

        /*
                点击初始化
         */
        // 点击返回按钮
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(this@AppointTimeActivity)
        // 点击提交约课按钮
        findViewById<Button>(R.id.btn_commit).setOnClickListener(this@AppointTimeActivity)
        // 点击上午
        findViewById<TextView>(R.id.tv_morning).setOnClickListener(this@AppointTimeActivity)
        // 点击下午
        findViewById<TextView>(R.id.tv_afternoon).setOnClickListener(this@AppointTimeActivity)
        // 点击晚上
        findViewById<TextView>(R.id.tv_night).setOnClickListener(this@AppointTimeActivity)
        // 拦截触摸使其不能穿透
        findViewById<ConstraintLayout>(
            R.id.empty_content,
        ).setOnTouchListener { v: View?, event: MotionEvent? ->
            true
        }
        // 点击切换课别
        findViewById<LinearLayout>(
            R.id.ll_switch_course,
        ).setOnClickListener(this@AppointTimeActivity)
        // 展示课别
        findViewById<Button>(
            R.id.btn_show_course,
        ).setOnClickListener(this@AppointTimeActivity)

        /*
               日期控件初始化
         */
        initDateTimeView()

        // Runs after the adapter and listeners exist, since it clicks a tab.
        initClockView()

        findViewById<TextView>(
            R.id.tv_empty,
        ).text = "暂无可约课程，请前往网页端添加"
        // The course area starts visible; showClubCourse1 decides which of its groups show.
        findViewById<ConstraintLayout>(R.id.cl_club_course).visibility = View.VISIBLE
        // Loads courses and slots of the startDate given in the Intent.
        getAppointInfo(appointId, memberId, startDate)
    }

    /**
     * Chooses the tab from the device clock: AM gives morning, PM before 18:00 gives afternoon and
     * 18:00 onward gives night, so 19:00 opens night.
     */
    private fun initClockView() {
        val calendar = Calendar.getInstance()
        // AM_PM is AM before noon, so the hour is needed only to split the afternoon from the
        // night.
        val type = calendar.get(Calendar.AM_PM) //获取AM_PM的值
        val hour = calendar.get(Calendar.HOUR_OF_DAY) // 获取当前时间

        when (type) {
            Calendar.AM -> findViewById<TextView>(R.id.tv_morning).performClick()
            Calendar.PM -> {
                if (hour < 18) {
                    findViewById<TextView>(R.id.tv_afternoon).performClick()
                } else {
                    findViewById<TextView>(R.id.tv_night).performClick()
                }
            }
        }
    }

    // 获取当前选中的星期
    private fun getCurrentDayOfWeek(calendar: Calendar) {
        // Shows the weekday of the given calendar, not of today.
        val dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK)
        when (dayOfWeek) {
            Calendar.SUNDAY -> findViewById<TextView>(R.id.tv_day_of_week).text = "周日"
            Calendar.MONDAY -> findViewById<TextView>(R.id.tv_day_of_week).text = "周一"
            Calendar.TUESDAY -> findViewById<TextView>(R.id.tv_day_of_week).text = "周二"
            Calendar.WEDNESDAY -> findViewById<TextView>(R.id.tv_day_of_week).text = "周三"
            Calendar.THURSDAY -> findViewById<TextView>(R.id.tv_day_of_week).text = "周四"
            Calendar.FRIDAY -> findViewById<TextView>(R.id.tv_day_of_week).text = "周五"
            Calendar.SATURDAY -> findViewById<TextView>(R.id.tv_day_of_week).text = "周六"
        }
    }

    /**
     * Always clears first. A null or empty courseInfoVoList leaves courseHourList empty.
     */
    private fun addCourseListData1(bean: AppointmentDateInfoBean) {
        // 每重新计算一次，课程list时，需要先清空之前的内容，否则将产生累加现象
        courseHourList.clear()
        if (bean.courseInfoVoList != null && bean.courseInfoVoList?.isNotEmpty()!!) {
            courseHourList.addAll(bean.courseInfoVoList!!)
        }
    }

    /**
     * Marks as chosen the free slot (sign 0) whose timing equals startClock, then clicks its tab.
     * Lists are tried in the order morning, afternoon, evening, and startClock is emptied on the
     * first match, so neither a later list nor a later reload marks a second slot. With no match,
     * startClock is kept for the next load.
     */
    private fun setClock(
        targetList: ArrayList<AppointmentClockBean>,
        position: Int,
    ) {
        if (startClock.isEmpty())
            return
        var bean = targetList.find { it.sign == 0 && it.timing == startClock }
        if (bean != null) {
            bean.sign = 2
            startClock = ""
            // If this tab is already active its click returns early. showClock then redisplays by
            // timeSelected, so the shown list holds the chosen slot either way.
            when (position) {
                MORNING_SELETED -> findViewById<TextView>(R.id.tv_morning).performClick()
                AFTERNOON_SELETED -> findViewById<TextView>(R.id.tv_afternoon).performClick()
                NIGHT_SELETED -> findViewById<TextView>(R.id.tv_night).performClick()
            }
        }
    }

    /**
     * A null bean changes nothing, and a hasCourseStatus other than 0 or 1 leaves every view as it
     * was.
     */
    private fun showClubCourse1(bean: AppointmentDateInfoBean?) {
        if (bean == null) {
            return
        }
        // Kept for the create request, which sends it back unchanged.
        autoOverClass = bean.autoOverClass
        // 0 shows the blocking empty page. 1 enables submit; the course group shows the first
        // course, or the no-course group when the member has none.
        when (bean.hasCourseStatus) {
            0 -> {
                // 展示空白页
                findViewById<ConstraintLayout>(R.id.empty_content).visibility = View.VISIBLE
                // 页面不显示约课按钮
                findViewById<Button>(R.id.btn_commit).visibility = View.GONE
                // Disabled as well as hidden, so the submit path cannot run from it.
                findViewById<Button>(R.id.btn_commit).isEnabled = false
            }
            1 -> {
                // 空白展示页隐藏
                findViewById<ConstraintLayout>(R.id.empty_content).visibility = View.GONE
                // 页面显示约课按钮
                findViewById<Button>(R.id.btn_commit).visibility = View.VISIBLE
                // 按钮可用
                findViewById<Button>(R.id.btn_commit).isEnabled = true
                addCourseListData1(bean)
                // hasCourse decides which of the two course groups shows; exactly one of them is
                // visible.
                val hasCourse = courseHourList.isNotEmpty()
                // 有可用课别的那个组
                findViewById<Group>(R.id.group_club_view).visibility = if (hasCourse) View.VISIBLE else View.GONE
                // 无可用课别的那个组
                findViewById<Group>(R.id.group_club_empty).visibility = if (hasCourse) View.GONE else View.VISIBLE
                if (hasCourse) {
                    courseHourList[0].selected = true
                    // The first course is shown by default; the sheet can switch to another.
                    showClubCourseDetail(courseHourList[0])
                }
            }
        }
    }

    /**
     * Course kinds 0 and 1 show the remaining appointable hours. Kind 2 shows the hours
     * appointable on the day, with -1 meaning unlimited. Any other kind updates only the name.
     */
    private fun showClubCourseDetail(course: CourseHourInformationBean) {
        findViewById<TextView>(R.id.tv_course_name).text = course.courseName
        val surplusNum = course.mayAppointmentNum
        val expireDate = course.expireDate
        when (course.courseKind) {
            0, 1 -> findViewById<TextView>(
                R.id.tv_course_detail,
            ).text = "剩余可约课时: ${surplusNum}节 到期时间: $expireDate"
            2 ->
                if (surplusNum == -1) {
                    findViewById<TextView>(
                        R.id.tv_course_detail,
                    ).text = "当日可约课时: 无限制 到期时间: $expireDate"
                } else {
                    findViewById<TextView>(
                        R.id.tv_course_detail,
                    ).text = "当日可约课时:  ${surplusNum}节 到期时间: $expireDate"
                }
        }
    }

    /*
            获取页面信息：当日课程与可约时间
     */
    fun getAppointInfo(
        appointId: String?,
        memberId: String?,
        startDate: String?,
    ) {
        // Sends appointId, memberId and startDate together; each may be null, since the Intent
        // extras are optional.
        showLoading()
        val requestBody =
            RequestBodyUtil.getJsonRequestBody(
                mapOf("appointId" to appointId, "memberId" to memberId, "startDate" to startDate),
            )
        HttpManager.postHasHeaderHasParamOfObject(
            HttpManager.URL_APPOINTMENT_INFO_TIME,
            requestBody,
            object : ResultJSONObjectObserver(lifecycle) {
                override fun onSuccess(result: JSONObject?) {
                    hideLoading()
                    // A null result only hides loading, leaving the previous day's courses and
                    // slots on screen.
                    if (result == null) {
                        return
                    }
                    // Gson maps the JSON object onto AppointmentDateInfoBean. Missing fields stay
                    // null, which the null checks in addCourseListData1 and showClock allow for.
                    val bean =
                        Gson().fromJson(result.toString(), AppointmentDateInfoBean::class.java)
                    // The course area and then the slot lists are rebuilt from this one parsed
                    // bean.
                    showClubCourse1(bean)
                    showClock(bean)
                }

                override fun onFail(msg: String?) {
                    hideLoading()
                    showToast(msg)
                }
            },
        )
    }

    private fun showClock(bean: AppointmentDateInfoBean) {
        // Each list is cleared even when the response lacks that period, so slots from a previous
        // date never linger.
        morningList.clear()
        if (bean.forenoon != null && bean.forenoon?.isNotEmpty()!!) {
            morningList.addAll(bean.forenoon!!)
            setClock(morningList, MORNING_SELETED)
        }
        afternoonList.clear()
        if (bean.afternoon != null && bean.afternoon?.isNotEmpty()!!) {
            afternoonList.addAll(bean.afternoon!!)
            setClock(afternoonList, AFTERNOON_SELETED)
        }
        nightList.clear()
        if (bean.evening != null && bean.evening?.isNotEmpty()!!) {
            nightList.addAll(bean.evening!!)
            setClock(nightList, NIGHT_SELETED)
        }
        // Redisplays the current period, whose list setClock may have just changed.
        when (timeSelected) {
            MORNING_SELETED -> {
                adapter.resetData(morningList)
            }
            AFTERNOON_SELETED -> {
                adapter.resetData(afternoonList)
            }
            NIGHT_SELETED -> {
                adapter.resetData(nightList)
            }
        }
    }

    /**
     * The member's appointment on day at startTime in the week the create request answered with.
     */
    private fun findCreatedCourse(result: JSONArray?, day: String, startTime: String?): AppointCourseBean? {
        // A null array yields no course.
        if (result == null) return null
        // The array is parsed as day records of the week, each with a nullable appointCourseList.
        val week = Gson().fromJson<ArrayList<AppointCourseRecordsbean>>(result.toString(),
            object : TypeToken<ArrayList<AppointCourseRecordsbean>>() {}.type) ?: return null
        // Flattens every day of the week, treating a null appointCourseList as empty, and returns
        // the first course whose memberId, day and sTime all match.
        return week.flatMap { it.appointCourseList ?: arrayListOf() }
            .find { it.memberId == memberId && it.day == day && it.sTime == startTime }
    }

    /**
     * 约课结束时，刷新上层页面数据
     */
    private fun finishedWhenAppointCourse(find: AppointCourseBean?) {
        // 刷新VIP基础信息界面
        RxBus.getDefault().post(RefreshVipBaseInfoEvent())
        // The refresh event is posted on every successful create, whether or not the course was
        // found.
        if (find == null) {
            setResult(RESULT_OK)
        } else {
            val intent: Intent = Intent()
            intent.putExtra(APPOINT_COURSE, find)
            setResult(RESULT_OK, intent)
        }
        finish()
    }

    // 将月份或天数（1-9）转换成字符串（01-09）
    fun int2date(Date: Int): String {
        // Pads one-digit values: 7 gives "07", and 12 stays "12".
        var Day = Date
        var DayStr: String
        if (Day < 10) {
            DayStr = "0" + Day
        } else {
            DayStr = Day.toString()
        }
        return DayStr
    }

    /**
     * Parses startTime as HH:mm, adds consumingMinute and formats the result back to HH:mm, so
     * times wrap past midnight: 23:30 plus 60 gives 00:30. The minute product uses Int arithmetic
     * and stays exact up to 35791 minutes.
     */
    private fun getEndTimeString(
        startTime: String,
        consumingMinute: Int,
    ): String {
        var startDate: Date
        try {
            var formatter = SimpleDateFormat("HH:mm")
            startDate = formatter.parse(startTime)
            val startTimestamp = startDate!!.getTime()
            val endTimestamp = startTimestamp + consumingMinute * 60 * 1000
            return formatter.format(Date(endTimestamp))
        } catch (e: ParseException) {
            // An unparsable start time yields the empty string, which the modify path rejects.
            e.printStackTrace()
        }
        return ""
    }

    /**
     * Picker months are 1-based, so Calendar.MONTH gets +1 here and dateSelected subtracts 1. Any
     * exception during setup is printed, and setup stops there.
     */
    private fun initDateTimeView() {
        try {
            // 代表目标日历
            val calendar = Calendar.getInstance()
            // 最早可选日期为今天
            findViewById<GroupNumberPickCalender2>(R.id.picker_calender).setMinValue(
                calendar.get(Calendar.YEAR), calendar.get(
                    Calendar.MONTH,
                ) + 1, calendar.get(Calendar.DATE),
            )
            if (!startDate.isNullOrEmpty()) {
                var targetCalendar = DateUtil.getCalender(startDate, "yyyy-MM-dd")
                // Only a target that is not earlier than the current moment replaces today;
                // otherwise the picker starts at today.
                if (targetCalendar.time.time >= calendar.time.time) {
                    calendar.time = targetCalendar.time
                }
            }
            // 根据选择的代表日期选择日历上的年月与日
            findViewById<GroupNumberPickCalender2>(R.id.picker_calender).setYearValue(calendar.get(Calendar.YEAR))
            findViewById<GroupNumberPickCalender2>(R.id.picker_calender).setMonthValue(calendar.get(Calendar.MONTH) + 1)
            findViewById<GroupNumberPickCalender2>(R.id.picker_calender).resetNumberPickerDayValue()
            findViewById<GroupNumberPickCalender2>(R.id.picker_calender).setDayValue(calendar.get(Calendar.DATE))
            // 日历初始化后显示当前星期
            getCurrentDayOfWeek(calendar)

            // 日历改变监听，当日历改变时，向后台发送请求修改其中的时间参数
            findViewById<GroupNumberPickCalender2>(R.id.picker_calender).setListener(
                object : GroupNumberPickCalender2.Listener {
                    override fun dateSelected(
                        year: Int,
                        month: Int,
                        day: Int,
                    ) {
                        // 当前选中时将日历定位到所选时间
                        calendar.set(year, month - 1, day)
                        // The weekday label follows the picked day before the reload starts.
                        getCurrentDayOfWeek(calendar)
                        // Keeps startDate as the yyyy-MM-dd of the picked day. The page request
                        // below and the reload in onActivityResult both use this value.
                        startDate =
                            CommonUtil.timeStamp2Date(
                                calendar.time.time,
                                "yyyy-MM-dd",
                            )
                        // 重新获取当日课程信息
                        getAppointInfo(appointId, memberId, startDate)
                    }
                },
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful return with ADD_COURSE_CODE reloads, using the day currently picked.
        if (resultCode == RESULT_OK && requestCode == ADD_COURSE_CODE) {
            // 需要获取页面信息
            getAppointInfo(appointId, memberId, startDate)
        }
    }
}
