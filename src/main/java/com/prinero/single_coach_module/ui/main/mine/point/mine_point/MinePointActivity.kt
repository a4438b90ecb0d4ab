/*
 * Shows the user's point totals, the beginner and daily task tabs and a point-detail tab, all fed
 * by MinePointPresenter. initView asks for the detail once. The presenter answers through
 * showDetail, which fills the totals and builds the task pages from the presenter's lists. The
 * lottery button asks again with 2, and showBtnLottery decides between opening the lottery page
 * and showing a toast. Task taps come back through taskItemClick, which reads
 * presenter.detailbean, so they work only after the detail has loaded.
 */
package com.prinero.single_coach_module.ui.main.mine.point.mine_point

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.viewpager.widget.ViewPager
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.ui.webview.AcceptH5Activity
import com.prinero.commonlib.util.ToastUtil
import com.prinero.commonlib.widget.PagerSlidingTabStrip
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.MinePointDetailBean
import com.prinero.commonlib.base.BasePagerAdapter
import com.prinero.single_coach_module.ui.main.mine.point.lottery.LotteryActivity
import com.prinero.single_coach_module.ui.main.mine.point.mine_point.detail_fragment.TaskDetailFragment
import com.prinero.single_coach_module.util.ArouterUtils

/**
 * 积分任务：point totals with the lottery entry, the beginner and daily task lists, and the point
 * detail list below them.
 */
class MinePointActivity : MvcBaseActivity(), MinePointContract.View, TaskItemListener {

    lateinit var presenter: MinePointPresenter
    lateinit var tvTotalPoint: TextView
    lateinit var tvSurplusPoint: TextView
    lateinit var tvLotteryTips: TextView

    override val mLifecycle: Lifecycle
        get() = lifecycle

    override fun getLayoutID(): Int {
        return R.layout.activity_mine_point
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        // Built before any listener can call it.
        presenter = MinePointPresenter(this, this)
        tvTotalPoint = findViewById(R.id.tv_total_point)
        tvSurplusPoint = findViewById(R.id.tv_surplus_point)
        tvLotteryTips = findViewById(R.id.tv_lottery_tips)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        // 抽奖前再查一次是否可以抽奖
        findViewById<TextView>(R.id.tv_lottery).setOnClickListener { presenter.getTaskDetail(2) }

        val detailPager = findViewById<ViewPager>(R.id.view_pager_detail)
        // The detail page needs no server data, so it is built at once, unlike the task pager.
        detailPager.adapter = TaskPagerAdapter(supportFragmentManager, arrayListOf(TaskDetailFragment()), arrayListOf("积分明细"))
        findViewById<PagerSlidingTabStrip>(R.id.tab_detail).setViewPager(detailPager)

        presenter.getTaskDetail()
    }

    override fun showDetail(detailbean: MinePointDetailBean?) {
        // A null bean shows 0, 0 and an empty tip.
        tvTotalPoint.text = (detailbean?.totalIntegral ?: 0).toString()
        tvSurplusPoint.text = (detailbean?.surplusIntegral ?: 0).toString()
        tvLotteryTips.text = detailbean?.lotteryText ?: ""
        // The task pages take their lists as arguments, so they are built once the detail is here.
        val fragments = arrayListOf<Fragment>(
            TaskFragment.getInstance(TaskFragment.TASK_BEGINNER, presenter.taskBeginningList),
            TaskFragment.getInstance(TaskFragment.TASK_DAILY, presenter.taskDailyList)
        )
        val taskPager = findViewById<ViewPager>(R.id.view_pager_task)
        // A new adapter is set on every showDetail, so each detail reply rebuilds both task pages
        // with fresh lists.
        taskPager.adapter = BasePagerAdapter(supportFragmentManager, fragments, arrayListOf("新手任务", "日常任务"))
        findViewById<PagerSlidingTabStrip>(R.id.tab_task).setViewPager(taskPager)
    }

    override fun showBtnLottery(detailbean: MinePointDetailBean) {
        // Only canLottery 1 opens the lottery. Any other value shows lotteryText, or the fallback
        // text when that is null.
        if (detailbean.canLottery == 1) {
            val intent = Intent(this, LotteryActivity::class.java)
            intent.putExtra(LotteryActivity.PATH_URL, LotteryActivity.URL_LOTTERY)
            startActivity(intent)
        } else {
            ToastUtil.showText(detailbean.lotteryText ?: "暂时不能抽奖")
        }
    }

    /**
     * pos indexes the task list of taskType in the order the presenter received it.
     */
    override fun taskItemClick(pos: Int, taskType: Int) {
        // Any taskType other than TASK_BEGNER reads the daily list.
        val taskList = if (taskType == TaskFragment.TASK_BEGINNER) presenter.detailbean?.newComerTaskList
        else presenter.detailbean?.dayTaskList
        // A null list or an out-of-range pos returns without doing anything.
        val task = taskList?.getOrNull(pos) ?: return
        // forwardType values other than 1 and 2 do nothing. A null dispCodeUrl is passed as an
        // empty string.
        when (task.forwardType) {
            //模块
            1 -> ArouterUtils().arouterToModelByTag(this, task.integralTaskCode, null, lifecycle)
            //H5
            2 -> AcceptH5Activity.startToAccepH5Activity(this, task.dispCodeUrl ?: "")
        }
    }

    override fun showMessage(msg: String?) {
        ToastUtil.showText(msg)
    }

    override fun showLoadingDialog(show: Boolean) {
        if (show) showLoading() else hideLoading()
    }
}
