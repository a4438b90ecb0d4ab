/*
 * Hosts two MatchTaskFragment tabs, a normal one and a popularity one, in a view pager with a tab
 * strip on a dark status bar. mTitleList and fragmentList are filled in the same order and passed
 * to the same adapter, so entry i in each belongs to the same page. Back finishes the activity,
 * while the header and arrow views only show a toast.
 */
package com.prinero.single_coach_module.ui.main.goodprivatecoach

import android.graphics.Color
import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment

import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.pos.bean.PosTabBean
import com.prinero.pos.bean.TitleBarOritation
import com.prinero.pos.ui.adapter.PosTabPagerAdapter
import com.prinero.single_coach_module.R

import kotlinx.android.synthetic.main.activity_match_task.*

class MatchTaskActivity : MvcBaseActivity(), View.OnClickListener {
    override fun getLayoutID(): Int = R.layout.activity_match_task
    // Must stay index-aligned with mTitleList, since the adapter pairs them by position.
    val fragmentList: ArrayList<Fragment> = ArrayList()
    val mTitleList = ArrayList<PosTabBean>()
    override fun initView(savedInstanceState: Bundle?) {
        iv_back.setOnClickListener(this)
        iv_header1.setOnClickListener(this)
        iv_header2.setOnClickListener(this)
        iv_arrow.setOnClickListener(this)

        setStatusBarColor(Color.parseColor("#171818"))
        mTitleList.add(PosTabBean("常规任务", 0, 0, TitleBarOritation.LEFT))
        mTitleList.add(PosTabBean("人气任务", R.mipmap.img_fail, R.mipmap.img_fail, TitleBarOritation.LEFT))

        fragmentList.add(MatchTaskFragment.newInstance(MatchTaskFragment.TYPE_NORMAL))
        fragmentList.add(MatchTaskFragment.newInstance(MatchTaskFragment.TYPE_POPULARITY))


        val adapter = PosTabPagerAdapter(
            supportFragmentManager,
            fragmentList,
            mTitleList
        )
        viewpager.adapter = adapter
        // With only two pages, a limit of 1 keeps both fragments alive while switching.
        viewpager.offscreenPageLimit = 1
        // Bound after the adapter is set so the strip can read the page titles.
        tabs.setViewPager(viewpager)
    }

    override fun onClick(v: View) {
        when (v.id) {
            iv_back.id -> {
                finish()
            }
            // All three views share one branch and only show a toast.
            iv_header1.id, iv_header2.id, iv_arrow.id -> {
                showToast("切换cp...")
            }
        }
    }
}
