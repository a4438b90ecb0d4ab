/*
 * Builds a two-tab points screen, with the exchange page first and the exchange records page
 * second, in a ViewPager tied to a PagerSlidingTabStrip. Both fragments are built with the same
 * promotionId from the intent. The activity keeps a reference to the exchange fragment so that a
 * later onNewIntent can refresh it.
 */
package com.prinero.single_coach_module.ui.main.mine.point

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.widget.NavigationBar
import com.prinero.commonlib.widget.PagerSlidingTabStrip
import com.prinero.single_coach_module.R
import androidx.viewpager.widget.ViewPager

class MyPointActivity:MvcBaseActivity() {
    override fun getLayoutID(): Int {
        return R.layout.activity_my_point

    }

    /**
     * Assigned in initView. The safe call in onNewIntent skips the refresh while it is still null.
     */
    var pointExchangeFragment: PointExchangeFragment? = null

    override fun initView(savedInstanceState: Bundle?) {
        val mNavigationBar = findViewById<NavigationBar>(R.id.navigation_bar)
        mNavigationBar.title = "我的积分"
        mNavigationBar.setBackClickListener(this)
        // "" if the caller sent no extra, the id a recreated fragment starts with. Both fragments receive the same value.
        var promotionId = intent.getStringExtra("promotionId") ?: ""
        val titles: MutableList<String> = ArrayList()
        val fragments: MutableList<Fragment> = ArrayList()
        titles.add("积分兑换") 
        titles.add("我的兑换记录")
        pointExchangeFragment = PointExchangeFragment(promotionId)
        // The order of fragments must match the order of titles: index 0 is the exchange page and
        // index 1 is the records page.
        pointExchangeFragment?.let { fragments.add(it) }
        fragments.add(PointRecordFragment(promotionId))
        var pointPageAdapter =  PointPageAdapter(supportFragmentManager, fragments, titles)
        var viewpagerPtoint =  findViewById<ViewPager>(R.id.viewpager_point)
        viewpagerPtoint.adapter = pointPageAdapter
        viewpagerPtoint.offscreenPageLimit = 3
        // The strip is bound after the adapter is set, so it can see the pages.
        findViewById<PagerSlidingTabStrip>(R.id.pageStrip).setViewPager(findViewById<ViewPager>(R.id.viewpager_point))
        viewpagerPtoint.currentItem = 0  
          
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Only the exchange tab is reloaded here. The records tab keeps what it loaded before.
        pointExchangeFragment?.loadData()
    }
}
