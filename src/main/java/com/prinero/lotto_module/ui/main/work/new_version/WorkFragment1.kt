/*
 * The fragment keeps almost no data of its own. WorkFragmentPresent builds and holds the day list
 * and the tools list, and the calendar adapter and pager adapter are both handed that same day
 * list, so calendar item i is pager page i. The ViewPager decides which day is selected: calendar
 * taps and week swipes only set its current item, and its page-change listener calls showDay and
 * requests that day's weekly target. The presenter reports results through the
 * WorkFragmentContract.View methods, which write them into the header, target, month and calendar
 * views.
 */
package com.prinero.lotto_module.ui.main.work.new_version

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.prinero.commonlib.base.mvc.MvcBaseFragment
import com.prinero.commonlib.constant.ActivityConstant
import com.prinero.commonlib.db.DBManager
import com.prinero.commonlib.ui.webview.AcceptH5Activity
import com.prinero.commonlib.util.CommonUtil
import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.HomeMonthReportBean
import com.prinero.lotto_module.bean.HomeWeekTargetBean
import com.prinero.lotto_module.bean.IdentityManagerBean
import com.prinero.lotto_module.bean.SingleVipBean
import com.prinero.lotto_module.bean.WorkCalendarBean
import com.prinero.lotto_module.ui.main.Identity_manager.IdentityManagerActivity
import com.prinero.lotto_module.ui.main.appointment.order.AppointmentOrderActivity
import com.prinero.lotto_module.ui.main.work.new_version.popup.HomeToolsPopup
import com.prinero.lotto_module.ui.main.work.new_version.popup.WorkToolsPopup
import com.prinero.lotto_module.ui.z_xing.MyCaptureActivity
import com.prinero.lotto_module.util.AdvertisingUtils
import com.prinero.lotto_module.util.ArouterUtils
import com.prinero.lotto_module.util.SingleIntentExtra
import com.prinero.lotto_module.widget.WrapContentHeightViewPager
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * 工作台（首页第一个 tab）：五周日历、当天课程、本周目标、本月报表和常用工具。
 * The calendar holds the 35 days built by the presenter, seven to a screen; the pager below it has
 * one page of lessons per calendar day, and the two always show the same day. Pull to refresh
 * reloads the calendar dots, the targets and the lessons of the shown day.
 */
class WorkFragment1 : MvcBaseFragment(), WorkFragmentContract.View {

    /**
     * Created first in initView, because every init method reads the presenter's lists.
     */
    private lateinit var presenter: WorkFragmentPresent
    private lateinit var calendarAdapter: WorkCalendarAdapter1
    private lateinit var pagerAdapter: WorkCourseFragmentPagerAdapter1
    private lateinit var toolsAdapter: WorkToolsAdapter

    /**
     * Index of the shown day in presenter.workCalendarDayList.
     */
    private var currentCalendarSelectedIndex = 0

    /**
     * A swipe reports every scroll step; one swipe turns one week.
     */
    private var lastWeekTurnTime = 0L

    /**
     * More than one team lets the header open the identity switch.
     */
    private var teamCount = 0

    override fun getLayoutId(): Int = R.layout.lt_fragment_work1

    override fun initView() {
        presenter = WorkFragmentPresent(requireContext(), this)
        // Must run before workCalendarDayList is read below and before the adapters are given it.
        presenter.createWeeklyDay()
        // Today starts selected; without it the first day is shown.
        currentCalendarSelectedIndex =
            presenter.workCalendarDayList.indexOfFirst { it.selected == true }.coerceAtLeast(0)

        // initCalendar ends with showDay, which needs calendarAdapter, and the pager's listener
        // calls showDay later, so the calendar must be set up before the pager.
        initHeader()
        initCalendar()
        initCoursePager()
        initTools()

        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).apply {
            // Only pull-down is used; the screen has no paging.
            setEnableLoadMore(false)
            setOnRefreshListener { refreshData() }
        }

        // Fills the header from the stored user before any request returns.
        setTeamCoachInfo()
        // Team info is requested unless the stored user's versionType is 1. With no stored user,
        // null differs from 1, so the request still goes out.
        if (DBManager.getInstance().queryUser()?.versionType != 1) presenter.getTeamInfo()
        presenter.getCourseSchemesList()
        // The target for the starting day; later days request theirs on page change.
        presenter.getWeeklyTarget(currentCalendarSelectedIndex)
        presenter.getMonthPerformance()

        //显示广告弹框
        AdvertisingUtils().showDialogByFragment(lifecycle, this, requireActivity())
    }

    private fun initHeader() {
        // The tap does nothing until showTeamInfo has reported more than one team.
        requireView().findViewById<TextView>(R.id.tv_team_name).setOnClickListener {
            if (teamCount > 1) {
                startActivity(Intent(requireContext(), IdentityManagerActivity::class.java))
            }
        }
        requireView().findViewById<ImageView>(R.id.iv_home_tools).setOnClickListener {
            showHomeToolsPopupWidow()
        }
    }

    private fun initCalendar() {
        calendarAdapter = WorkCalendarAdapter1(requireActivity(), presenter.workCalendarDayList)
        calendarAdapter.listener = object : WorkCalendarAdapter1.Listener {
            override fun itemClick(v: View, pos: Int) {
                // The pager's page change selects the day.
                requireView().findViewById<ViewPager>(R.id.vp_course).currentItem = pos
            }
        }
        requireView().findViewById<RecyclerView>(R.id.rv_calendar).apply {
            layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
            adapter = calendarAdapter
        }
        // A left move shows the next week (+7 days) and a right move the previous week (−7).
        requireView().findViewById<RecyclerWrapView>(R.id.calendar_wrap).listener = object : RecyclerWrapView.Listener {
            override fun leftMove() {
                turnWeek(7)
            }

            override fun rightMove() {
                turnWeek(-7)
            }
        }
        // Marks the starting day and scrolls the calendar to it; initCoursePager then opens the
        // pager on the same index.
        showDay(currentCalendarSelectedIndex)
    }

    private fun initCoursePager() {
        // The same list object as the calendar's, so both count the same days.
        pagerAdapter = WorkCourseFragmentPagerAdapter1(presenter.workCalendarDayList, childFragmentManager)
        pagerAdapter.listener = object : WorkCourseFragmentPagerAdapter1.Listener {
            override fun reShowCalendarPoint() {
                // Handled like a calendar refresh: the course schemes are requested again.
                presenter.getCourseSchemesList()
            }

            override fun setParentHeight(hasData: Boolean) {
                // The pager takes the height of the shown page's list.
                requireView().findViewById<WrapContentHeightViewPager>(R.id.vp_course).requestLayout()
            }
        }
        requireView().findViewById<WrapContentHeightViewPager>(R.id.vp_course).apply {
            adapter = pagerAdapter
            // Set before the listener is added, so the starting page does not fire onPageSelected
            // and send a second target request.
            currentItem = currentCalendarSelectedIndex
            addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
                override fun onPageSelected(position: Int) {
                    showDay(position)
                    // Passes the new day's index to get the target for that day.
                    presenter.getWeeklyTarget(position)
                }
            })
        }
    }

    private fun initTools() {
        // Called before the adapter is built over presenter.toolsList.
        presenter.getToolsList_2()
        toolsAdapter = WorkToolsAdapter(requireActivity(), presenter.toolsList)
        toolsAdapter.listener = object : WorkToolsAdapter.Listener {
            override fun itemClick(code: String) {
                toolClick(code)
            }
        }
        requireView().findViewById<RecyclerView>(R.id.rv_tools).apply {
            // Four tools per row. Nested scrolling is turned off so the grid does not scroll on
            // its own inside the page.
            layoutManager = GridLayoutManager(requireContext(), 4)
            isNestedScrollingEnabled = false
            adapter = toolsAdapter
        }
        requireView().findViewById<TextView>(R.id.tv_tools_more).setOnClickListener {
            // A new popup is made on each tap, and its picks go through the same toolClick as the
            // grid.
            val popup = WorkToolsPopup()
            popup.listener = object : WorkToolsPopup.Listener {
                override fun itemClick(code: String) {
                    toolClick(code)
                }

                override fun onDisMiss() {
                }
            }
            popup.showPopup(requireContext(), lifecycle, it)
        }
    }

    /**
     * 快捷操作：约课、添加学员、扫一扫
     */
    fun showHomeToolsPopupWidow() {
        val popup = HomeToolsPopup()
        popup.listener = object : HomeToolsPopup.Listener {
            override fun itemClick(code: String) {
                // Codes other than these three are ignored.
                when (code) {
                    HomeToolsPopup.APPOINTMENT -> toTarget(ActivityConstant.APPOINTMENT)
                    HomeToolsPopup.ADD_STUDENT -> toTarget(ActivityConstant.ADD_STUNDET)
                    // The scan result comes back in onActivityResult under
                    // MyCaptureActivity.REQUEST_CODE.
                    HomeToolsPopup.SCAN -> startActivityForResult(
                        Intent(requireContext(), MyCaptureActivity::class.java),
                        MyCaptureActivity.REQUEST_CODE
                    )
                }
            }

            override fun onDisMiss() {
            }
        }
        popup.showPopup(requireContext(), requireView().findViewById(R.id.cl_header))
    }

    private fun toolClick(code: String) {
        // Unknown codes do nothing.
        when (code) {
            WorkToolsPopup.BODY_TEST -> toTarget(ActivityConstant.SINGLE_COACH_POS_TOOL)
            WorkToolsPopup.LESSON_PREPARATION -> toTarget(ActivityConstant.LESSON_PREPARATION)
            WorkToolsPopup.ACTION -> toTarget(ActivityConstant.ACTION_MAIN)
            WorkToolsPopup.COACH_QR_CODE -> toTarget(ActivityConstant.MY_QRCODE_CARD)
        }
    }

    private fun toTarget(tag: String) {
        // Routes by tag with no extras, tied to this fragment's lifecycle.
        ArouterUtils().arouterToModelByTag(requireActivity(), tag, null, lifecycle)
    }

    /**
     * Moves the selection a week forward or back, staying inside the five weeks.
     */
    private fun turnWeek(days: Int) {
        val now = System.currentTimeMillis()
        // Moves within WEEK_TURN_INTERVAL of the last accepted turn are dropped, so one swipe
        // turns at most one week.
        if (now - lastWeekTurnTime < WEEK_TURN_INTERVAL) return
        val target = currentCalendarSelectedIndex + days
        // Example with 35 days: from index 30, +7 gives 37, which is out of range, so nothing
        // happens. There is no clamp to the last day.
        if (target < 0 || target >= presenter.workCalendarDayList.size) return
        // Stored only when a turn is accepted, so dropped moves do not extend the wait.
        lastWeekTurnTime = now
        // The page change then calls showDay for the target day.
        requireView().findViewById<ViewPager>(R.id.vp_course).currentItem = target
    }

    /**
     * Marks the day selected, scrolls the calendar to its week and shows its month.
     */
    private fun showDay(position: Int) {
        val list = presenter.workCalendarDayList
        // Out-of-range positions leave the current selection as it is.
        if (position < 0 || position >= list.size) return
        currentCalendarSelectedIndex = position
        // Exactly one day ends up selected.
        list.forEachIndexed { index, bean -> bean.selected = index == position }
        // The whole list is redrawn because two items change their flag. The scroll then puts the
        // first day of the position's week at the left edge; for example, position 17 scrolls to
        // 17 / 7 * 7 = 14.
        calendarAdapter.notifyDataSetChanged()
        (requireView().findViewById<RecyclerView>(R.id.rv_calendar).layoutManager as LinearLayoutManager)
            .scrollToPositionWithOffset(position / 7 * 7, 0)
        // A day with no time leaves the month label unchanged.
        list[position].time?.let {
            requireView().findViewById<TextView>(R.id.tv_calendar_month).text =
                CommonUtil.timeStamp2Date(it, "yyyy年MM月")
        }
    }

    private fun refreshData() {
        presenter.getCourseSchemesList()
        presenter.getWeeklyTarget(currentCalendarSelectedIndex)
        presenter.getMonthPerformance()
        // Only the page currently shown reloads its lessons; nothing reloads if the adapter has no
        // current fragment.
        pagerAdapter.currentFragment?.getCourseList()
    }

    /**
     * 显示当前商户和门店，由主页在门店信息更新后调用
     */
    fun setTeamCoachInfo() {
        // Returns quietly when the fragment has no view yet, because the hosting screen can call
        // this at any time.
        val rootView = view ?: return
        val user = DBManager.getInstance().queryUser() ?: return
        val merchantName = user.merchantName ?: ""
        val shopName = user.shopName ?: ""
        // Example: merchant "A" and shop "B" show "A-B". If only one is set, that one is shown. If
        // neither is set, the user's name is shown, or "" when it is null.
        rootView.findViewById<TextView>(R.id.tv_team_name).text = when {
            merchantName.isNotEmpty() && shopName.isNotEmpty() -> "$merchantName-$shopName"
            merchantName.isNotEmpty() -> merchantName
            shopName.isNotEmpty() -> shopName
            else -> user.name ?: ""
        }
    }

    override fun showTeamInfo(list: ArrayList<IdentityManagerBean>) {
        // Controls both the header tap in initHeader and the switch icon, each shown or active
        // only above one team.
        teamCount = list.size
        requireView().findViewById<ImageView>(R.id.iv_switch_identity).visibility =
            if (teamCount > 1) View.VISIBLE else View.GONE
    }

    override fun showWeeklyTarget(bean: HomeWeekTargetBean) {
        // Missing values show "0"; for example, 3 completed with a null total reads "3/0".
        requireView().findViewById<TextView>(R.id.tv_week_completed).text =
            "${bean.completedNum ?: "0"}/${bean.sumP2mNum ?: "0"}"
        requireView().findViewById<TextView>(R.id.tv_week_degree).text = bean.degreeOfCompletion ?: "0"
    }

    override fun showMonthPerformance(bean: HomeMonthReportBean) {
        requireView().apply {
            // Every missing figure falls back to "0" so no label stays blank.
            findViewById<TextView>(R.id.tv_month_appoint_count).text = bean.appointCount ?: "0"
            findViewById<TextView>(R.id.tv_month_precourse_count).text = bean.precourseCount ?: "0"
            findViewById<TextView>(R.id.tv_month_precourse_percent).text = bean.precourseDonePercent ?: "0"
            findViewById<TextView>(R.id.tv_month_service_times).text =
                "${bean.serviceMemberTimes ?: "0"}/${bean.serviceMemberTimesTarget ?: "0"}"
            findViewById<TextView>(R.id.tv_month_service_percent).text = bean.serviceMemberTimesDonePercent ?: "0"
        }
    }

    override fun showCalendarList(workCalendarDayList: ArrayList<WorkCalendarBean>) {
        calendarAdapter.resetData(workCalendarDayList)
    }

    override fun showFinishRefresh() {
        // Uses the nullable view, because a result can arrive after the view is gone.
        view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishRefresh()
    }

    override fun showMessage(msg: String) {
        showToast(msg)
    }

    override fun getMLifecycle(): Lifecycle = lifecycle

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == MyCaptureActivity.REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // Without data or a result string, this request code is not handled further.
            val result = data?.getStringExtra(MyCaptureActivity.CAPTURE_RESULT) ?: return
            // 网页地址直接打开，其它内容提示给用户
            if (result.startsWith("http")) {
                AcceptH5Activity.startToAccepH5Activity(requireContext(), result)
            } else {
                showToast(result)
            }
        }
        // Checked separately from the scan result, so only the matching request code acts.
        if (requestCode == SingleIntentExtra.REQUEST_CODE_AROUTER_TANDAN && resultCode == Activity.RESULT_OK) {
            // 选中学员后记一笔谈单
            val memberBean = data?.getParcelableExtra<SingleVipBean>("selectedMember") ?: return
            val intent = Intent(requireContext(), AppointmentOrderActivity::class.java)
            // The order screen gets the chosen member's id and name.
            intent.putExtra("member_id", memberBean.id)
            intent.putExtra("member_name", memberBean.name)
            startActivity(intent)
        }
    }

    companion object {
        /**
         * Milliseconds.
         */
        private const val WEEK_TURN_INTERVAL = 500L
    }
}
