/*
 * Builds a tabbed screen: the navigation bar gets a fixed title and back handling, then a pager
 * shows fragments with a tab strip bound to it.
 */
package com.prinero.single_coach_module.ui.main.mine.minecourse

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.prinero.commonlib.base.BasePagerAdapter
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.widget.NavigationBar
import com.prinero.single_coach_module.R
import kotlinx.android.synthetic.main.activity_mine_course.*

class MineCourseActivity : MvcBaseActivity() {
    override fun getLayoutID(): Int {
        return R.layout.activity_mine_course

    }

    // The adapter reads titles by position, so each entry must pair with the fragment added at the
    // same index.
    val mTitleList =  ArrayList<String>()

    override fun initView(savedInstanceState: Bundle?) {
        val navigationBar = viewNavigation as NavigationBar
        navigationBar.setTitle("我的课程")
        navigationBar.setBackClickListener(this)
        val fragmentList = ArrayList<Fragment>()
        mTitleList.add("视频课程")
        fragmentList.add(mineVideoCourseFragment)

        view_pager.adapter = BasePagerAdapter(supportFragmentManager!!, fragmentList, mTitleList)

        view_pager.offscreenPageLimit = 1
        tabs.setViewPager(view_pager)
    }

    // Created on first access, when initView adds it to the pager's fragment list.
    val mineVideoCourseFragment: MineVideoCourseFragment by lazy {
        MineVideoCourseFragment.newInstance()
    }

    val mineAuthorFragment: MineAuthorFragment by lazy {
        MineAuthorFragment.newInstance()
    }
}
