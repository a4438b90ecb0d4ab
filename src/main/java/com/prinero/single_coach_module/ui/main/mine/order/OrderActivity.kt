/*
 * Hosts the order list screen with three tab pages: processing, completed and cancelled. The
 * fragments are created once into fragmentList, and their order fixes the tab indexes used by the
 * pager adapter, the page listener and the refresh calls. A page selection, a new intent or a
 * successful evaluation result each ask the matching page to reload if it is an OrderFragment. If
 * the screen finishes while it is the task root, it opens the main screen first.
 */
package com.prinero.single_coach_module.ui.main.mine.order

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.widget.PagerSlidingTabStrip
import com.prinero.pushlib.ClearRedPointUtil
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.ui.main.SingleCoachMainActivity

class OrderActivity : MvcBaseActivity() {

    /**
     * Index of the page last selected through the tab strip, which stays 0 until the user switches
     * pages.
     */
    private var currentPos: Int = 0
    lateinit var btnBack: LinearLayout
    lateinit var viewPager: ViewPager
    lateinit var tvTitle: TextView
    lateinit var tabLayout: PagerSlidingTabStrip
    lateinit var llBack: LinearLayout
    lateinit var fpAdapter: OrderFragmentPagerAdapter
    val fragmentList: ArrayList<Fragment> = ArrayList()

    override fun getLayoutID(): Int = R.layout.activity_order

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        initialData()

        btnBack = findViewById(R.id.ll_back)
        tvTitle = findViewById(R.id.title_tv)
        tvTitle.text = "我的约单"
        tabLayout = findViewById(R.id.tab_layout)
        viewPager = findViewById(R.id.view_pager)
        llBack = findViewById(R.id.ll_back)

        tabLayoutSetup()

        llBack.setOnClickListener {
            finish()
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Guards the lookup in reRefreshFragment, which indexes fragmentList directly.
        if (currentPos < fragmentList.size)
            reRefreshFragment(currentPos)
    }

    private fun initialData() {
        fragmentList.add(OrderProcessingFragment())
        fragmentList.add(OrderCompletedFragment())
        fragmentList.add(OrderCancelFragment())
    }

    private fun tabLayoutSetup() {
        fpAdapter = OrderFragmentPagerAdapter(this, supportFragmentManager, fragmentList)
        viewPager.adapter = fpAdapter
        tabLayout.setViewPager(viewPager)
        tabLayout.setIndicatorColor(ContextCompat.getColor(this, R.color.color_main))
        tabLayout.setTextColor(ContextCompat.getColor(this, R.color.color_white_translucent_80))
        tabLayout.setTextSize(14)
        tabLayout.setUnderlineColor(ContextCompat.getColor(this, R.color.color_bg_main4))
        tabLayout.setTabBackground(0)
        tabLayout.setShouldExpand(true)
        tabLayout.setSelectedTextColor(ContextCompat.getColor(this, R.color.color_main))
        tabLayout.setDividerColor(Color.TRANSPARENT)
        tabLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.color_bg_main1))
        tabLayout.setIndicatorHeight(2)
        tabLayout.setUnderlineHeight(1)
        tabLayout.setUnderlineColor(ContextCompat.getColor(this, R.color.color_bg_main4))
        tabLayout.setDividerPaddingTopBottom(2)
        // With three pages, a limit of 2 keeps every page retained by the pager instead of
        // destroyed as the user swipes.
        viewPager.offscreenPageLimit = 2

        tabLayout.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                // Stored so that onNewIntent can refresh the same page later.
                currentPos = position
                reRefreshFragment(position)
            }
        })
    }

    /**
     * Throws IndexOutOfBoundsException for an index outside 0 to 2, and silently skips pages that
     * are not an OrderFragment.
     */
    fun reRefreshFragment(index: Int) {
        val fragment = fragmentList[index]
        if (fragment is OrderFragment) {
            fragment.reFresh()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 评价成功后刷新已完成列表
        if (requestCode == EvaluationActivity.REQUEST_CODE && resultCode == RESULT_OK) {
            // Only an evaluation that returned RESULT_OK triggers this, so a back press leaves the
            // default canceled result and the list untouched.
            reRefreshFragment(OrderContract.TYPE_COMPLETED)
        }
    }

    override fun onResume() {
        super.onResume()
        // Clears the "my_order" unread marker every time the screen comes to the front, not only
        // on the first open.
        ClearRedPointUtil.clearReadPoint("my_order", lifecycle)

    }

    override fun finish() {
        // Otherwise, finishing the only activity in the task would leave the app, so starting the
        // main screen first keeps the user there.
        if (isTaskRoot) {//作为任务根结束时回到首页
            startActivity(Intent(this@OrderActivity, SingleCoachMainActivity::class.java))
        }

        super.finish()
    }
}
