/*
 * Hosts the point exchange page and the exchange record page in a ViewPager, with a tab strip
 * above it. initView builds two parallel lists, titles and fragments, in the same order and hands
 * them to PointPageAdapter. Index 0 is the exchange page and index 1 is the records page. The
 * exchange fragment is also kept in a field, so that a new intent delivered to this existing
 * activity reloads it through loadData.
 */
package com.prinero.lotto_module.ui.main.mine.point

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.widget.NavigationBar
import com.prinero.commonlib.widget.PagerSlidingTabStrip
import com.prinero.lotto_module.R

import java.util.ArrayList

class MyPointActivity : MvcBaseActivity() {

    /**
     * Null until initView runs. onNewIntent uses a safe call, so no reload happens before then.
     */
    var pointExchangeFragment: PointExchangeFragment? = null

    override fun getLayoutID(): Int {
        return R.layout.lt_activity_my_point
    }

    override fun initView(savedInstanceState: Bundle?) {
        (findViewById<View>(R.id.navigation_bar) as NavigationBar).apply {
            setTitle("我的积分")
            setBackClickListener(this@MyPointActivity)
        }
        // An absent extra gives "", the id a recreated fragment starts with. Both fragments get it.
        val promotionId = intent.getStringExtra("promotionId") ?: ""
        // The adapter pairs titles and fragments by position, so both lists must keep the same
        // length and order.
        val titles: ArrayList<String> = arrayListOf()
        val fragmentList: ArrayList<Fragment> = arrayListOf()
        titles.add("积分兑换")
        titles.add("我的兑换记录")
        pointExchangeFragment = PointExchangeFragment(promotionId)
        fragmentList.add(pointExchangeFragment!!)
        fragmentList.add(PointRecordFragment(promotionId))
        val pagerAdapter = PointPageAdapter(supportFragmentManager, fragmentList, titles)
        findViewById<ViewPager>(R.id.viewpager_point).adapter = pagerAdapter
        // A limit of 3 is more than the two pages, so both fragments stay alive and keep their
        // loaded data when the user switches tabs.
        findViewById<ViewPager>(R.id.viewpager_point).offscreenPageLimit = 3
        findViewById<PagerSlidingTabStrip>(R.id.pageStrip).setViewPager(findViewById<ViewPager>(R.id.viewpager_point))
        findViewById<ViewPager>(R.id.viewpager_point).currentItem = 0

    }

    /**
     * Only the exchange page reloads here. The new intent's promotionId extra is not read, so both
     * fragments keep the id they were built with.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        pointExchangeFragment?.loadData()
    }

}
