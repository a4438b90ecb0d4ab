/*
 * Hosts two tabs, tasks and reminders, each a MyTaskFragment instance, in a pager with a tab
 * strip. Each onResume asks the presenter for data. The presenter answers through showTab, which
 * writes the total, puts the counts in the tab titles, rebuilds the pager and hands each list to
 * its fragment. To expand a row, the task fragment calls presenter.expendData, and the presenter
 * answers through expendList, which updates that one row in the task tab. A successful
 * member-selection result opens the appointment order screen.
 */
package com.prinero.single_coach_module.ui.main.performance_report.xiaomi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.viewpager.widget.ViewPager
import com.prinero.commonlib.base.BasePagerAdapter
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.widget.NewStyleNavigationBar
import com.prinero.commonlib.widget.PagerSlidingTabStrip
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.SingleVipBean
import com.prinero.single_coach_module.ui.main.appointment.order.AppointmentOrderActivity
import com.prinero.single_coach_module.ui.main.mine.point.mine_point.MinePointActivity
import com.prinero.single_coach_module.ui.main.performance_report.xiaomi.model.PPXiaoMiTaskListBean
import com.prinero.single_coach_module.util.SingleIntentExtra
import com.prinero.single_coach_module.widget.DynamicHeightViewPager

class PPXiaoMiActivity : MvcBaseActivity(), PPXiaoMiContract.View {
    /**
     * The presenter is created in initView, and the fragments reach it through this field.
     */
    lateinit var presenter: PPXiaoMiPresenter

    override fun getLayoutID(): Int {
        return R.layout.activity_p_p_xiao_mi
    }

    lateinit var mTitleList: ArrayList<String>
    lateinit var fragmentList: ArrayList<Fragment>
    /**
     * The same two fragment instances are reused each time setTab builds a new adapter, so updates
     * in showTab reach the fragments on screen.
     */
    var taskFragment = MyTaskFragment()
    var msgFragment = MyTaskFragment()
    lateinit var pagerAdapter: BasePagerAdapter
    override fun initView(savedInstanceState: Bundle?) {
        val navigationBar = findViewById<NewStyleNavigationBar>(R.id.nav_ppxm)
        navigationBar.setTitle("乐途小秘")
        navigationBar.setRightTxtBtn("我的积分")
        navigationBar.setBackClickListener(this)
        navigationBar.setRightTxtClickListener {
            startActivity(Intent(this,MinePointActivity::class.java))
        }

        // Index 0 is the task tab and index 1 the reminder tab, matching the order of
        // fragmentList. The counts read zero until showTab runs.
        mTitleList = arrayListOf("我的任务（0）", "事项提醒（0）")
        fragmentList = arrayListOf()
        fragmentList.add(taskFragment)
        fragmentList.add(msgFragment)
        setTab()

        presenter = PPXiaoMiPresenter(this)
    }

    /**
     * Remembers the selected page, so setTab can restore it after rebuilding the adapter.
     */
    var currentItem = 0
    fun oprationRedPoint(msgId: String) {
        presenter.oprationRedPoint(msgId)
    }

    fun setTab() {
        // Each call builds a new adapter from the current titles, so changed counts appear on the
        // tab strip.
        pagerAdapter = BasePagerAdapter(supportFragmentManager, fragmentList, mTitleList)
        findViewById<DynamicHeightViewPager>(R.id.view_pager).adapter = pagerAdapter
        // With only two pages, a limit of 3 keeps both fragments attached, so showTab can update
        // the hidden tab's view too.
        findViewById<DynamicHeightViewPager>(R.id.view_pager).offscreenPageLimit = 3
        findViewById<PagerSlidingTabStrip>(R.id.tabs).setViewPager(findViewById<DynamicHeightViewPager>(R.id.view_pager))
        findViewById<DynamicHeightViewPager>(R.id.view_pager).setCurrentItem(currentItem)
        findViewById<DynamicHeightViewPager>(R.id.view_pager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Stores the page, so later rebuilds keep it, and gives the pager the new position
            // along with a layout pass.
            override fun onPageSelected(position: Int) {
                currentItem = position
                findViewById<DynamicHeightViewPager>(R.id.view_pager).position = position
                findViewById<DynamicHeightViewPager>(R.id.view_pager).requestLayout()
            }
        })
    }

    /**
     * The total and the titles use the counts passed in, not the list sizes. For example, taskNum
     * 3 and msgNum 2 show "5" and titles ending in (3) and (2).
     */
    override fun showTab(taskList: ArrayList<Any>, msgList: ArrayList<Any>, taskNum: Int, msgNum: Int) {
        findViewById<TextView>(R.id.tv_total_task).text = "${taskNum + msgNum}"
        mTitleList.set(0, "我的任务（${taskNum}）")
        mTitleList.set(1, "事项提醒（${msgNum}）")
        setTab()
        taskFragment.updateData(taskList)
        msgFragment.updateData(msgList)
    }


    override fun getMLifecycle(): Lifecycle = lifecycle

    override fun showMessage(msg: String?) {
        showToast(msg)
    }

    override fun showLoadingDialog(show: Boolean) {
        if (show) {
            showLoading()
        } else {
            hideLoading()
        }
    }

    override fun onResume() {
        // Runs on every resume, so the lists reload after returning from a screen opened by a row
        // click.
        presenter.getTask()
        super.onResume()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // Only this request code is handled. A missing selectedMember ends the flow
                // silently; otherwise the member's id and name are passed to the appointment order
                // screen.
                SingleIntentExtra.REQUEST_CODE_AROUTER_TANDAN->{
                    var memberBean = data?.getParcelableExtra<SingleVipBean>("selectedMember")
                    if(memberBean!=null){
                        val intent = Intent(this, AppointmentOrderActivity::class.java)
                        intent.putExtra("member_id", memberBean.id)
                        intent.putExtra("member_name", memberBean.name)
                        startActivity(intent)
                    }


                }
            }
        }
    }

    override fun expendList(bean: PPXiaoMiTaskListBean, position: Int) {
        // Only the task tab is updated, at the position that fragment sent with its expand
        // request.
        taskFragment.updateDataByPosition(position, bean)
    }
}
