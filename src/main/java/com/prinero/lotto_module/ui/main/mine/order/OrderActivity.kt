/*
 * Shows the user's orders as three fragments in a ViewPager driven by a tab strip. initialData
 * fills fragmentList before tabLayoutSetup gives it to the adapter, and a fragment's index in that
 * list is its tab position. Each selected tab, and the current tab when a new intent arrives, is
 * refreshed through reRefreshFragment. A successful return from EvaluationActivity refreshes the
 * completed list. onResume clears the order red dot, and finish opens the main screen if this
 * activity is the root of its task.
 */
package com.prinero.lotto_module.ui.main.mine.order

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.widget.PagerSlidingTabStrip
import com.prinero.lotto_module.R
import com.prinero.lotto_module.ui.main.LottoMainActivity
import com.prinero.pushlib.ClearRedPointUtil

class OrderActivity : MvcBaseActivity() {
    val fragmentList = ArrayList<Fragment>()
    lateinit var btnBack: LinearLayout
    lateinit var tvTitle: TextView
    lateinit var tabLayout: PagerSlidingTabStrip
    lateinit var viewPager: ViewPager
    lateinit var llBack: LinearLayout
    lateinit var fpAdapter: OrderFragmentPagerAdapter
    /**
     * This is the last selected tab, starting at 0, and only onPageSelected changes it.
     */
    private var currentPos: Int = 0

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

        llBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
    }

    /**
     * When a new intent reaches this existing instance, the tab currently shown reloads its data.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // This bounds check keeps fragmentList[index] from throwing.
        if (currentPos < fragmentList.size) {
            reRefreshFragment(currentPos)
        }
    }

    /**
     * This order sets the tab positions 0, 1 and 2, and any index passed to reRefreshFragment must
     * match it.
     */
    private fun initialData() {
        fragmentList.add(OrderProcessingFragment())
        fragmentList.add(OrderCompletedFragment())
        fragmentList.add(OrderCancelFragment())
    }

    private fun tabLayoutSetup() {
        val context = this@OrderActivity
        fpAdapter = OrderFragmentPagerAdapter(context, supportFragmentManager, fragmentList)
        viewPager.adapter = fpAdapter
        tabLayout.setViewPager(viewPager)
        tabLayout.indicatorColor = ContextCompat.getColor(context, R.color.color_main)
        tabLayout.textColor = ContextCompat.getColor(context, R.color.color_white_translucent_80)
        tabLayout.textSize = 14
        //下划线颜色
        tabLayout.underlineColor = ContextCompat.getColor(context, R.color.color_bg_main4)
        tabLayout.setTabBackground(0)
        // 设置Tab是自动填充满屏幕的
        tabLayout.shouldExpand = true
        // 设置点击后的颜色
        tabLayout.selectedTextColor = ContextCompat.getColor(context, R.color.color_main)
        tabLayout.dividerColor = 0
        tabLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.color_bg_main1))
        tabLayout.indicatorHeight = 2
        tabLayout.underlineHeight = 1
        tabLayout.underlineColor = ContextCompat.getColor(context, R.color.color_bg_main4)
        tabLayout.dividerPaddingTopBottom = 2
        // With three pages, a limit of 2 keeps every fragment alive, so switching tabs refreshes a
        // fragment rather than recreating it.
        viewPager.offscreenPageLimit = 2
        tabLayout.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Each selected page reloads, so a tab shows fresh data whenever the user switches to
            // it.
            override fun onPageSelected(position: Int) {
                currentPos = position
                reRefreshFragment(position)
            }

        })
    }

    override fun getLayoutID(): Int {
        return R.layout.lt_activity_order
    }

    /**
     * A fragment that does not implement OrderFragment is skipped silently, and an index outside
     * fragmentList throws.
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
            // The value of TYPE_COMPLETED is used as a list index, so it must equal the completed
            // fragment's position in fragmentList.
            reRefreshFragment(OrderContract.TYPE_COMPLETED)
        }
    }

    override fun onResume() {
        super.onResume()
        // This clears the "my_order" red-dot badge on every resume, tied to this activity's
        // lifecycle.
        ClearRedPointUtil.clearReadPoint("my_order", lifecycle)
    }

    override fun finish() {
        // When no activity lies below this one in the task, the main screen starts before this one
        // closes, so the user is not dropped out of the app.
        if (isTaskRoot) {
            val startMainIntent = Intent(this, LottoMainActivity::class.java)
            startActivity(startMainIntent)
        }
        super.finish()
    }
}
