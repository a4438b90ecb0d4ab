/*
 * Shows deals in three swipeable pages, one for each deal type, under a tab strip, with a back
 * button and a search entry. The fragment list and its adapter are built before the pager is wired
 * up. Tab taps and swipes both write the selected page into currentItemIndex, and refreshOtherData
 * reads that value to reload every page except the visible one.
 */
package com.prinero.lotto_module.ui.main.appointment.deal

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.SlidingTabLayout
import com.flyco.tablayout.listener.OnTabSelectListener
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.lotto_module.R
import com.prinero.lotto_module.ui.main.appointment.deal.deal_fragment.DealFragment
import com.prinero.lotto_module.ui.main.appointment.deal.deal_search.search_member.AppointmentDealSearchActivity

class AppointmentDealActivity : MvcBaseActivity() {

    /**
     * Index of the page on screen. It starts at 0 to match the pager's first page, and both
     * listeners below keep it current.
     */
    var currentItemIndex: Int = 0
    lateinit var pagerAdapter: AppointmentDealPagerAdapter
    /**
     * Holds one page per position, and each index equals the deal type given to DealFragment.
     */
    val fragmentList: ArrayList<Fragment> = ArrayList()

    /**
     * Tab titles, one for each page, in the same order as fragmentList.
     */
    val fragmentTitles: Array<String> = arrayOf("全部", "有效", "无效")

    override fun getLayoutID(): Int {
        return R.layout.lt_activity_appointment_deal
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)

        // Must run before the pager adapter is assigned below, because pagerAdapter is lateinit
        // and reading it earlier would throw.
        initializeData()

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }

        findViewById<ConstraintLayout>(R.id.cl_search).setOnClickListener {
            val intent = Intent(this, AppointmentDealSearchActivity::class.java)
            startActivity(intent)
        }

        findViewById<ViewPager>(R.id.view_pager1).adapter = pagerAdapter

        findViewById<SlidingTabLayout>(R.id.tab_layout).setViewPager(
            findViewById<ViewPager>(
                R.id.view_pager1
            ), fragmentTitles
        );

        // Tab taps here and swipes in the page listener both record the position, so
        // currentItemIndex is correct however the user switched pages.
        findViewById<SlidingTabLayout>(R.id.tab_layout).setOnTabSelectListener(object :
            OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                currentItemIndex = position
            }

            override fun onTabReselect(position: Int) {

            }
        })

        findViewById<ViewPager>(R.id.view_pager1).addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                currentItemIndex = position
            }
        })
    }

    private fun initializeData() {
        // Clearing first keeps exactly three entries if this runs again, so list index still
        // equals pager position.
        fragmentList.clear()
        fragmentList.add(restoredOrNewFragment(0))
        fragmentList.add(restoredOrNewFragment(1))
        fragmentList.add(restoredOrNewFragment(2))

        pagerAdapter = AppointmentDealPagerAdapter(fragmentList, supportFragmentManager)
    }

    /**
     * Returns the page fragment the fragment manager restored for this position, if any,
     * so the list holds the instances the pager shows. Position equals the deal type.
     */
    private fun restoredOrNewFragment(position: Int): Fragment =
        supportFragmentManager.findFragmentByTag("android:switcher:${R.id.view_pager1}:$position")
            ?: DealFragment.getInstanceByType(position)

    /**
     * Reloads every page except the one on screen. For example, with currentItemIndex 1, pages 0
     * and 2 refresh. Each entry is cast to DealFragment before it is refreshed.
     */
    fun refreshOtherData() {
        for ((index, fragment) in fragmentList.withIndex()) {
            val dealFragment = fragment as DealFragment
            if (index != currentItemIndex) {
                dealFragment.reFreshData()
            }
        }
    }
}
