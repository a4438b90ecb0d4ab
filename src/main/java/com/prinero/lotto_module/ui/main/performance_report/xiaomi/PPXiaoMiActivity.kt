/*
 * Hosts two MyTaskFragment instances as tabs in a ViewPager and relays data between
 * PPXiaoMiPresenter and them. Each onResume asks the presenter for tasks. The presenter answers
 * through showTab, which writes the counts into the tab titles and the total, rebuilds the pager
 * via setTab, and pushes both lists. Expanded rows come back through expendList. A member chosen
 * in another screen leads on to an appointment order.
 */
package com.prinero.lotto_module.ui.main.performance_report.xiaomi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.viewpager.widget.ViewPager
import com.prinero.commonlib.base.BasePagerAdapter
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.SingleVipBean
import com.prinero.lotto_module.ui.main.appointment.order.AppointmentOrderActivity
import com.prinero.lotto_module.ui.main.mine.point.mine_point.MinePointActivity
import com.prinero.lotto_module.ui.main.performance_report.xiaomi.model.PPXiaoMiTaskListBean
import com.prinero.lotto_module.util.SingleIntentExtra
import kotlinx.android.synthetic.main.lt_activity_p_p_xiao_mi.*

class PPXiaoMiActivity : MvcBaseActivity(), PPXiaoMiContract.View {

    lateinit var mTitleList : ArrayList<String>
    lateinit var fragmentList : ArrayList<Fragment>
    lateinit var pagerAdapter: BasePagerAdapter
    lateinit var presenter : PPXiaoMiPresenter
    // Created with the activity, since showTab and expendList call these fragments directly.
    var taskFragment: MyTaskFragment = MyTaskFragment()
    var msgFragment: MyTaskFragment = MyTaskFragment()
    // Kept so that setTab, when rebuilt by showTab, reselects the tab the user was on.
    var currentItem : Int = 0

    override fun getLayoutID(): Int {
        return R.layout.lt_activity_p_p_xiao_mi
    }

    override fun initView(savedInstanceState: Bundle?) {

        nav_ppxm.setTitle("乐途小秘")
        nav_ppxm.setRightTxtBtn("我的积分")
        nav_ppxm.setBackClickListener(this)
        nav_ppxm.setRightTxtClickListener {
            //积分
            val intent = Intent(this, MinePointActivity::class.java)
            startActivity(intent)
        }

        // Placeholder titles with zero counts; showTab overwrites index 0 and 1 in place.
        mTitleList = arrayListOf("我的任务（0）","事项提醒（0）")
        fragmentList = arrayListOf()

        fragmentList.add(taskFragment)
        fragmentList.add(msgFragment)
        setTab()
        // onResume calls presenter.getTask, so the presenter must exist before the first resume.
        presenter = PPXiaoMiPresenter(this)
    }

    fun oprationRedPoint(msgId: String) {
        presenter.oprationRedPoint(msgId)
    }

    fun setTab() {
        pagerAdapter = BasePagerAdapter(supportFragmentManager, fragmentList, mTitleList)
        view_pager.adapter = pagerAdapter
        // A limit of 3 exceeds the two pages, so both fragments stay alive while switching tabs.
        view_pager.setOffscreenPageLimit(3)
        tabs.setViewPager(view_pager)

        // Restores the remembered tab on the freshly set adapter.
        view_pager.setCurrentItem(currentItem)
        view_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageSelected(position: Int) {
                currentItem = position
                view_pager.position = position
                view_pager.requestLayout()
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
    }
    override fun showTab(taskList: ArrayList<Any>,msgList: ArrayList<Any>,taskNum: Int,msgNum: Int){
        // The total is the sum of both counts, e.g. 3 tasks and 2 reminders show 5.
        tv_total_task.text = "${taskNum+msgNum}"
        mTitleList[0] = "我的任务（${taskNum}）"
        mTitleList[1] = "事项提醒（${msgNum}）"
        // Rebuilding the adapter is how the new titles reach the tab strip.
        setTab()
        taskFragment.updateData(taskList)
        msgFragment.updateData(msgList)
    }

    override fun expendList(bean : PPXiaoMiTaskListBean,position: Int) {
        taskFragment.updateDataByPosition(position,bean)
    }
    override fun getMLifecycle(): Lifecycle {
        return this.lifecycle
    }

    override fun showMessage(msg: String) {
        showToast(msg)
    }

    override fun showLoadingDialog(show: Boolean) {
        if(show){
            showLoading()
        }else hideLoading()
    }

    override fun onResume() {
        // Refreshes on every return to the foreground, e.g. after a module or H5 page opened from
        // a row.
        presenter.getTask()
        super.onResume()
    }

    /**
     * 剩余单数选择会员之后跑到这里
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored.
        if(resultCode != Activity.RESULT_OK) return

        when (requestCode) {
            SingleIntentExtra.REQUEST_CODE_AROUTER_TANDAN ->{
                // Missing data or extra yields a null bean, and then nothing is started.
                val bean: SingleVipBean? = data?.getParcelableExtra("selectedMember")
                bean?.let {
                    val intent = Intent(this, AppointmentOrderActivity::class.java)
                    intent.putExtra("member_id",it.id)
                    intent.putExtra("member_name",it.name)
                    startActivity(intent)
                }
            }
        }
    }
}
