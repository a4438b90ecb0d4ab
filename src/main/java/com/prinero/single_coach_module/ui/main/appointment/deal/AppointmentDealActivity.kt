/*
 * Shows three deal-list pages in a ViewPager that is linked to a tab strip, with back and search
 * buttons. initView first builds the fragment list and the adapter through initializeData, and
 * only then attaches them to the pager and tabs. Tab taps and page swipes both write
 * currentItemIndex. refreshOtherData reads that index to reload every page except the one on
 * screen.
 */
package com.prinero.single_coach_module.ui.main.appointment.deal

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.listener.OnTabSelectListener
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.ui.main.appointment.deal.deal_fragment.DealFragment
import com.prinero.single_coach_module.ui.main.appointment.deal.deal_search.search_member.AppointmentDealSearchActivity
import kotlinx.android.synthetic.main.activity_appointment_deal.*

class AppointmentDealActivity : MvcBaseActivity() {

    /**
     *  存着的是 fragment
     */
    val fragmentList = ArrayList<Fragment>()

    // Assigned in initializeData; reading it before initView has run throws
    // UninitializedPropertyAccessException.
    lateinit var pagerAdapter: AppointmentDealPagerAdapter

    // Titles in page order: index 0, 1 and 2 match the fragment positions and the deal types.
    val fragmentTitles : Array<String> = arrayOf("全部","有效","无效")

    // Index of the visible page, starting at 0 to match the pager's first page.
    var currentItemIndex = 0

    override fun getLayoutID(): Int {
        return R.layout.activity_appointment_deal
    }


    // initializeData has to run before the adapter is attached below, because pagerAdapter is
    // lateinit.
    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        // 准备数据
        initializeData()

        iv_back.setOnClickListener {
            // 点击返回
            this@AppointmentDealActivity.finish()
        }

        cl_search.setOnClickListener {
            // 点击搜索
           val intent = Intent(this, AppointmentDealSearchActivity::class.java)
            startActivity(intent)
        }


        // 准备 viewPager 的相关逻辑
        view_pager1.adapter = pagerAdapter
        // The tab strip and the pager each have three entries, so each tab lines up with a page.
        tab_layout.setViewPager(view_pager1,fragmentTitles)

        // Updated from both tab taps and page swipes, so the index stays right whichever way the
        // user moves.
        tab_layout.setOnTabSelectListener(object : OnTabSelectListener{
            override fun onTabSelect(p0: Int) {
                // Tab 选中
                currentItemIndex = p0
            }

            override fun onTabReselect(p0: Int) {

            }
        })

        view_pager1.addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(p0: Int) {
            }

            override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {
            }

            override fun onPageSelected(p0: Int) {
                // 页面切换
                currentItemIndex = p0
            }
        })

    }

    private fun initializeData(){
        // Clearing first keeps repeated calls from appending duplicate pages.
        fragmentList.clear()
        // After the activity is recreated, the restored instance is reused so that refreshes reach
        // the fragment actually on screen.
        val dealFragment01 = restoredOrNewFragment(0)
        fragmentList.add(dealFragment01)
        val dealFragment02 = restoredOrNewFragment(1)
        fragmentList.add(dealFragment02)
        val dealFragment03 = restoredOrNewFragment(2)
        fragmentList.add(dealFragment03)
        pagerAdapter = AppointmentDealPagerAdapter(fragmentList,supportFragmentManager)
    }

    /**
     * The page fragment the fragment manager restored for this position, if any, so the list
     * holds the instances the pager shows. Position equals the deal type.
     */
    private fun restoredOrNewFragment(position: Int): Fragment =
        supportFragmentManager.findFragmentByTag("android:switcher:${R.id.view_pager1}:$position")
            ?: DealFragment.getInstanceByType(position)

    /**
     * 刷新其他页面的数据
     */
    fun refreshOtherData(){
        val size = fragmentList.size
        for (i in 0 until size){
            // The cast throws ClassCastException if an entry is not a DealFragment.
            val fragment = fragmentList[i] as DealFragment
            // 这里不去刷新当前 显示的页面
            if (i != currentItemIndex){
                fragment.reFreshData()
            }
        }
    }
}
