/*
 * Course screen that sets the navigation title and back handler. It then builds a ViewPager from a
 * fragment list with matching tab titles and binds a sliding tab strip to that pager.
 */
package com.prinero.lotto_module.ui.main.mine.minecourse

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.prinero.commonlib.base.BasePagerAdapter
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.widget.NavigationBar
import com.prinero.commonlib.widget.PagerSlidingTabStrip
import com.prinero.lotto_module.R

class MineCourseActivity : MvcBaseActivity() {
    /**
     * Passed to the adapter alongside the fragment list, so each title pairs with the fragment
     * added in the same step.
     */
    val mTitleList = ArrayList<String>()
    /**
     * Created on first access, which happens in initView.
     */
    val mineVideoCourseFragment by lazy {
        MineVideoCourseFragment.newInstance()
    }
    val mineAuthorFragment by lazy {
        MineAuthorFragment.newInstance()
    }
    override fun getLayoutID()= R.layout.lt_activity_mine_course

    override fun initView(savedInstanceState: Bundle?) {
        val navigation:NavigationBar= findViewById(R.id.viewNavigation)
        navigation.setTitle("我的课程")
        navigation.setBackClickListener(this)

        val list = ArrayList<Fragment>()
        //标题
        mTitleList.add("视频课程")
        list.add(mineVideoCourseFragment)
        //初始化适配器
        findViewById<ViewPager>(R.id.view_pager).adapter= BasePagerAdapter(supportFragmentManager!!, list, mTitleList)
        // Keeps one page on each side of the current page retained.
        findViewById<ViewPager>(R.id.view_pager).offscreenPageLimit=1
        // Bound after the adapter is set so the strip can read the pages from it.
        findViewById<PagerSlidingTabStrip>(R.id.tabs).setViewPager(findViewById<ViewPager>(R.id.view_pager))
    }
}
