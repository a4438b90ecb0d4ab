/*
 * Builds the coach's workbench tab: the team header and certification prompt, a horizontal
 * five-week calendar, a pager of lesson lists with one page per calendar day, the weekly and
 * monthly figures, and a tools grid. initView creates the presenter, has it build the day list,
 * wires each section, and then starts the presenter requests. Their results come back through the
 * WorkFragmentContract.View callbacks. The calendar adapter, the pager adapter and the presenter
 * share presenter.workCalendarDayList. Selection moves one way: calendar taps and week swipes only
 * set the pager's currentItem, and the pager's onPageSelected then calls showDay and reloads the
 * weekly target. onActivityResult handles the certification, scan and deal-record screens started
 * from here.
 */
package com.prinero.single_coach_module.ui.main.work.new_version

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
import com.prinero.commonlib.util.ToastUtil
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.HomeMonthPerformanceBean
import com.prinero.single_coach_module.bean.HomeWeekTargetBean
import com.prinero.single_coach_module.bean.IdentityManagerBean
import com.prinero.single_coach_module.bean.SingleVipBean
import com.prinero.single_coach_module.bean.WorkCalendarBean
import com.prinero.single_coach_module.ui.main.Identity_manager.IdentityManagerActivity
import com.prinero.single_coach_module.ui.main.appointment.order.AppointmentOrderActivity
import com.prinero.single_coach_module.ui.main.dietaryplan.DietaryPlanActivity
import com.prinero.single_coach_module.ui.main.goodprivatecoach.qualification.QualificationActivity
import com.prinero.single_coach_module.ui.main.marketingtools.business_card.BusinessCardActivity
import com.prinero.single_coach_module.ui.main.marketingtools.list.MarketModelListActivity
import com.prinero.single_coach_module.ui.main.mine.certification.CertificationStateActivity
import com.prinero.single_coach_module.ui.main.work.new_version.popup.HomeToolsPopup
import com.prinero.single_coach_module.ui.main.work.new_version.popup.WorkToolsPopup
import com.prinero.single_coach_module.ui.z_xing.MyCaptureActivity
import com.prinero.single_coach_module.util.AdvertisingUtils
import com.prinero.single_coach_module.util.ArouterUtils
import com.prinero.single_coach_module.util.SingleBuildIntentUtils
import com.prinero.single_coach_module.util.SingleIntentExtra
import com.prinero.single_coach_module.widget.WrapContentHeightViewPager
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * 工作台（首页 tab）：五周日历、当天课程、本周目标、本月业绩、VIP 与资质认证状态和常用工具。
 * The calendar holds the 35 days built by the presenter, seven to a screen; the pager below it has
 * one page of lessons per calendar day, and the two always show the same day. Pull to refresh
 * reloads the calendar dots, the targets and the lessons of the shown day.
 */
class WorkFragment1 : MvcBaseFragment(), WorkFragmentContract.View {

    /**
     * Created first in initView, because every init helper reads its lists.
     */
    private lateinit var presenter: WorkFragmentPresent
    private lateinit var calendarAdapter: WorkCalendarAdapter1
    /**
     * Its currentFragment is the page that pull-to-refresh reloads.
     */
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

    /**
     * Last certification status from the server; 2 = certified.
     */
    private var certificationStatus = 0

    override fun getLayoutId(): Int = R.layout.fragment_work1

    override fun initView() {
        // Must come before createWeeklyDay and the init helpers, which all read
        // presenter.workCalendarDayList.
        presenter = WorkFragmentPresent(requireContext(), this)
        // Fills workCalendarDayList. The calendar and pager adapters created below are handed this
        // same list, not copies.
        presenter.createWeeklyDay()
        // Today starts selected; without it the first day is shown.
        currentCalendarSelectedIndex =
            presenter.workCalendarDayList.indexOfFirst { it.selected == true }.coerceAtLeast(0)

        // initCalendar must run before initCoursePager. initCalendar creates calendarAdapter and
        // already calls showDay, which the pager's page listener needs later.
        initHeader()
        initCalendar()
        initCoursePager()
        initTools()

        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).apply {
            // Only pull-down is used. The indicator is stopped by showFinishRefresh.
            setEnableLoadMore(false)
            setOnRefreshListener { refreshData() }
        }

        // Fills the team name from the stored user right away, before the team list request
        // answers.
        setTeamCoachInfo()
        presenter.getTeamInfo()
        presenter.getCourseSchemesList()
        // The weekly target is requested for the selected day's index, so it follows the shown
        // day.
        presenter.getWeeklyTarget(currentCalendarSelectedIndex)
        presenter.getMonthPerformance()
        presenter.getCoachVIPInfo()
        presenter.checkCertification()

        //显示广告弹框
        AdvertisingUtils().showDialogByFragment(lifecycle, this, requireActivity())
    }

    private fun initHeader() {
        // teamCount stays 0 until showTeamInfo runs, so taps before the team list arrives do
        // nothing.
        requireView().findViewById<TextView>(R.id.tv_team_name).setOnClickListener {
            if (teamCount > 1) {
                startActivity(Intent(requireContext(), IdentityManagerActivity::class.java))
            }
        }
        requireView().findViewById<ImageView>(R.id.iv_home_tools).setOnClickListener {
            showHomeToolsPopupWidow()
        }
        requireView().findViewById<TextView>(R.id.tv_certification).setOnClickListener {
            // 未提交过资质时填写资质，其它状态查看审核进度；由本页启动，结果回到本页的 onActivityResult
            if (certificationStatus == 0) {
                startActivityForResult(Intent(requireContext(), QualificationActivity::class.java)
                    .putExtra(QualificationActivity.IS_IN_GAME, false), REQUEST_CODE_CERTIFICATION)
            } else {
                startActivityForResult(Intent(requireContext(), CertificationStateActivity::class.java)
                    .putExtra(CertificationStateActivity.CERTIFICATION_STATE, certificationStatus), REQUEST_CODE_CERTIFICATION)
            }
        }
    }

    private fun initCalendar() {
        // Shares the presenter's list, so the selected flags that showDay writes are what the
        // calendar draws.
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
        // leftMove moves forward seven days and rightMove moves back seven days. Both go through
        // turnWeek's throttle and bounds check.
        requireView().findViewById<RecyclerWrapView>(R.id.calendar_wrap).listener = object : RecyclerWrapView.Listener {
            override fun leftMove() {
                turnWeek(7)
            }

            override fun rightMove() {
                turnWeek(-7)
            }
        }
        // Draws the starting selection here. The pager's listener is only added later, so setting
        // its first page does not reach showDay.
        showDay(currentCalendarSelectedIndex)
    }

    private fun initCoursePager() {
        // One page for each entry of the same day list. The pages live in childFragmentManager, so
        // they belong to this fragment.
        pagerAdapter = WorkCourseFragmentPagerAdapter1(presenter.workCalendarDayList, childFragmentManager)
        pagerAdapter.listener = object : WorkCourseFragmentPagerAdapter1.Listener {
            override fun reShowCalendarPoint() {
                // Asks the presenter to reload the course schemes when a page reports a change to
                // the lessons.
                presenter.getCourseSchemesList()
            }

            // hasData is not used. Any report triggers a new layout so the pager's height is
            // measured again.
            override fun setParentHeight(hasData: Boolean) {
                // The pager takes the height of the shown page's list.
                requireView().findViewById<WrapContentHeightViewPager>(R.id.vp_course).requestLayout()
            }
        }
        requireView().findViewById<WrapContentHeightViewPager>(R.id.vp_course).apply {
            adapter = pagerAdapter
            // Set before the page listener is added, so the first page does not trigger
            // onPageSelected.
            currentItem = currentCalendarSelectedIndex
            addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
                override fun onPageSelected(position: Int) {
                    showDay(position)
                    // Each newly shown day also reloads the weekly target for that day's index.
                    presenter.getWeeklyTarget(position)
                }
            })
        }
    }

    private fun initTools() {
        // Fills presenter.toolsList before the adapter is created with that list.
        presenter.getToolsList_2()
        toolsAdapter = WorkToolsAdapter(requireActivity(), presenter.toolsList)
        toolsAdapter.listener = object : WorkToolsAdapter.Listener {
            override fun itemClick(code: String) {
                toolClick(code)
            }
        }
        requireView().findViewById<RecyclerView>(R.id.rv_tools).apply {
            // Four tools per row. Nested scrolling is turned off so the grid does not take scroll
            // gestures for itself inside the page.
            layoutManager = GridLayoutManager(requireContext(), 4)
            isNestedScrollingEnabled = false
            adapter = toolsAdapter
        }
        requireView().findViewById<TextView>(R.id.tv_tools_more).setOnClickListener {
            val popup = WorkToolsPopup()
            popup.setListener(object : WorkToolsPopup.Listener {
                override fun itemClick(code: String) {
                    toolClick(code)
                }

                override fun onDisMiss() {
                }
            })
            // The popup is anchored to the "more" view that was tapped, and gets this fragment's
            // lifecycle.
            popup.showPopup(requireContext(), lifecycle, it)
        }
    }

    /**
     * 快捷操作：约课、添加学员、添加谈单记录、扫一扫、我的二维码、推广名片、邀请学员
     */
    fun showHomeToolsPopupWidow() {
        // This method is public and can be called while the fragment has no view. In that case it
        // does nothing.
        val rootView = view ?: return
        val popup = HomeToolsPopup()
        popup.listener = object : HomeToolsPopup.Listener {
            override fun itemClick(code: String) {
                // Codes not listed here do nothing.
                when (code) {
                    HomeToolsPopup.APPOINTMENT -> toTarget(ActivityConstant.APPOINTMENT)
                    HomeToolsPopup.ADD_STUDENT -> toTarget(ActivityConstant.ADD_STUNDET)
                    // The member picker's result comes back to onActivityResult under
                    // REQUEST_CODE_AROUTER_TANDAN.
                    HomeToolsPopup.APPOINTMENT_RECORD -> startActivityForResult(
                        SingleBuildIntentUtils.generalSelectVip(requireContext()),
                        SingleIntentExtra.REQUEST_CODE_AROUTER_TANDAN
                    )
                    HomeToolsPopup.SCAN -> startActivityForResult(
                        Intent(requireContext(), MyCaptureActivity::class.java),
                        MyCaptureActivity.REQUEST_CODE
                    )
                    HomeToolsPopup.QR_CODE -> toTarget(ActivityConstant.MY_QRCODE_CARD)
                    HomeToolsPopup.BUSINESS_CARD -> startActivity(Intent(requireContext(), BusinessCardActivity::class.java))
                    HomeToolsPopup.INVITE_MEMBER -> toTarget(ActivityConstant.INVITE_STUNDET)
                }
            }

            override fun onDisMiss() {
            }
        }
        // 企业版（versionType 3）不能记谈单，只给四项
        val mode = if (DBManager.getInstance().queryUser()?.versionType == 3) 2 else 1
        // A missing stored user also gives mode 1. The popup is anchored to the header.
        popup.showPopup(requireContext(), mode, rootView.findViewById(R.id.cl_header))
    }

    private fun toolClick(code: String) {
        // Codes not listed here do nothing.
        when (code) {
            WorkToolsPopup.BODY_TEST -> toTarget(ActivityConstant.SINGLE_COACH_POS_TOOL)
            WorkToolsPopup.TRAINING -> toTarget(ActivityConstant.TRAINING_PLAN)
            WorkToolsPopup.LESSON_PREPARATION -> toTarget(ActivityConstant.LESSON_PREPARATION)
            WorkToolsPopup.ACTION -> toTarget(ActivityConstant.ACTION_MAIN)
            WorkToolsPopup.LESSON_STATISTICS -> toTarget(ActivityConstant.COURSE_STATISTICS)
            WorkToolsPopup.DIET -> startActivity(Intent(requireContext(), DietaryPlanActivity::class.java))
            WorkToolsPopup.MARKETING -> startActivity(Intent(requireContext(), MarketModelListActivity::class.java))
        }
    }

    private fun toTarget(tag: String) {
        // Every tag-based jump goes through ArouterUtils, with the host activity and this
        // fragment's lifecycle.
        ArouterUtils().arouterToModelByTag(requireActivity(), tag, null, lifecycle)
    }

    /**
     * Moves the selection a week forward or back, staying inside the five weeks.
     */
    private fun turnWeek(days: Int) {
        val now = System.currentTimeMillis()
        // For example, a turn at 1000 ms followed by one at 1300 ms is only 300 ms apart, which is
        // under 500, so the second is ignored.
        if (now - lastWeekTurnTime < WEEK_TURN_INTERVAL) return
        val target = currentCalendarSelectedIndex + days
        // With 35 days, index 30 plus 7 gives 37, which is out of range, so the last week cannot
        // move forward. A rejected turn does not reset the throttle time.
        if (target < 0 || target >= presenter.workCalendarDayList.size) return
        lastWeekTurnTime = now
        // Only moves the pager. The selection, the calendar scroll and the weekly target follow
        // from onPageSelected.
        requireView().findViewById<ViewPager>(R.id.vp_course).currentItem = target
    }

    /**
     * Marks the day selected, scrolls the calendar to its week and shows its month.
     */
    private fun showDay(position: Int) {
        val list = presenter.workCalendarDayList
        // An out-of-range position leaves everything as it was, including the stored index.
        if (position < 0 || position >= list.size) return
        currentCalendarSelectedIndex = position
        // Afterwards exactly one day carries selected = true.
        list.forEachIndexed { index, bean -> bean.selected = index == position }
        calendarAdapter.notifyDataSetChanged()
        (requireView().findViewById<RecyclerView>(R.id.rv_calendar).layoutManager as LinearLayoutManager)
            .scrollToPositionWithOffset(position / 7 * 7, 0)
        // A day with no time leaves the month label as it was.
        list[position].time?.let {
            requireView().findViewById<TextView>(R.id.tv_calendar_month).text =
                CommonUtil.timeStamp2Date(it, "yyyy年MM月")
        }
    }

    private fun refreshData() {
        presenter.getCourseSchemesList()
        presenter.getWeeklyTarget(currentCalendarSelectedIndex)
        presenter.getMonthPerformance()
        // When the pager has no current page, the lesson list is simply not reloaded.
        pagerAdapter.currentFragment?.getCourseList()
    }

    /**
     * 显示当前商户和门店，由主页在团队信息更新后调用
     */
    fun setTeamCoachInfo() {
        // Without a view or a stored user, the header stays as it is.
        val rootView = view ?: return
        val user = DBManager.getInstance().queryUser() ?: return
        val merchantName = user.merchantName ?: ""
        val shopName = user.shopName ?: ""
        // For example, merchant "A" and shop "B" show as "A-B". With neither set, the user's name
        // is shown, or an empty string.
        rootView.findViewById<TextView>(R.id.tv_team_name).text = when {
            merchantName.isNotEmpty() && shopName.isNotEmpty() -> "$merchantName-$shopName"
            merchantName.isNotEmpty() -> merchantName
            shopName.isNotEmpty() -> shopName
            else -> user.name ?: ""
        }
    }

    override fun showTeamInfo(list: ArrayList<IdentityManagerBean>) {
        // Also controls whether tapping the team name opens the identity switch.
        teamCount = list.size
        requireView().findViewById<ImageView>(R.id.iv_switch_identity).visibility =
            if (teamCount > 1) View.VISIBLE else View.GONE
    }

    override fun showWeeklyTarget(bean: HomeWeekTargetBean) {
        // A missing count shows as "0", for example "0/0" when both are missing.
        requireView().findViewById<TextView>(R.id.tv_week_completed).text =
            "${bean.completedNum ?: "0"}/${bean.sumP2mNum ?: "0"}"
        requireView().findViewById<TextView>(R.id.tv_week_degree).text = bean.degreeOfCompletion ?: "0"
    }

    override fun showMonthPerformance(bean: HomeMonthPerformanceBean) {
        requireView().apply {
            findViewById<TextView>(R.id.tv_month_degree).text = bean.degreeOfCompletion ?: "0"
            findViewById<TextView>(R.id.tv_month_waste).text = "${bean.wasteNum ?: "0"}/${bean.wasteTarget ?: "0"}"
            findViewById<TextView>(R.id.tv_month_is_target).text = bean.isTarget ?: ""
        }
    }

    override fun showCalendarList(workCalendarDayList: ArrayList<WorkCalendarBean>) {
        // Hands the presenter's list to the calendar adapter so it draws the new dots.
        calendarAdapter.resetData(workCalendarDayList)
    }

    override fun showFinishRefresh() {
        // With no view, for example after it has been destroyed, the call does nothing.
        view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishRefresh()
    }

    override fun showCertification(status: Int) {
        // Stored so the next tap on the prompt opens the matching screen: status 0 opens the
        // qualification form.
        certificationStatus = status
        // 已认证（2）时不再提示
        view?.findViewById<TextView>(R.id.tv_certification)?.visibility =
            if (status != 2) View.VISIBLE else View.GONE
    }

    override fun showVipInfo(hasVIP: Boolean) {
        view?.findViewById<ImageView>(R.id.iv_vip_logo)?.visibility =
            if (hasVIP) View.VISIBLE else View.GONE
    }

    override fun showMessage(msg: String) {
        showToast(msg)
    }

    override fun showLoadingDialog(show: Boolean) {
        if (show) showLoading() else hideLoading()
    }

    override fun getMLifecycle(): Lifecycle = lifecycle

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Status is checked again whatever the result code was, because a cancelled screen can
        // still have changed it.
        if (requestCode == REQUEST_CODE_CERTIFICATION) {
            presenter.checkCertification()
            return
        }
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            MyCaptureActivity.REQUEST_CODE -> {
                val result = data?.getStringExtra(MyCaptureActivity.CAPTURE_RESULT) ?: return
                // 网页地址直接打开，其它内容提示给用户
                if (result.startsWith("http")) {
                    AcceptH5Activity.startToAccepH5Activity(requireContext(), result)
                } else {
                    ToastUtil.showText(result)
                }
            }
            SingleIntentExtra.REQUEST_CODE_AROUTER_TANDAN -> {
                // 选中学员后记一笔谈单
                val memberBean = data?.getParcelableExtra<SingleVipBean>("selectedMember") ?: return
                val intent = Intent(requireContext(), AppointmentOrderActivity::class.java)
                intent.putExtra("member_id", memberBean.id)
                intent.putExtra("member_name", memberBean.name)
                startActivity(intent)
            }
        }
    }

    companion object {
        /**
         * Minimum number of milliseconds between two week turns.
         */
        private const val WEEK_TURN_INTERVAL = 500L
        /**
         * Used both for starting the certification screens and for matching their results.
         */
        private const val REQUEST_CODE_CERTIFICATION = 1021
    }
}
