/*
 * Shows two tabbed pages of MatchTaskFragment, normal tasks and popularity tasks, in a ViewPager
 * linked to a PosTitleBar. initView wires the header views to onClick, colours the status bar and
 * fills index-aligned title and fragment lists. It then hands both lists to one adapter.
 */
package com.prinero.lotto_module.ui.main.goodprivatecoach

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.lotto_module.R
import com.prinero.pos.bean.PosTabBean
import com.prinero.pos.bean.TitleBarOritation
import com.prinero.pos.ui.adapter.PosTabPagerAdapter
import com.prinero.pos.widget.PosTitleBar

class MatchTaskActivity : MvcBaseActivity(), View.OnClickListener {

    override fun onClick(v: View) {
        // Back finishes the activity; the header images and arrow only show a toast.
        when (v.id) {
            R.id.iv_back -> finish()
            R.id.iv_header1, R.id.iv_header2, R.id.iv_arrow -> {
                showToast("切换cp...")
            }
        }
    }

    /**
     * Kept in step with mTitleList, so the adapter pairs fragment i with title i.
     */
    val fragmentList = ArrayList<Fragment>();
    val mTitleList = ArrayList<PosTabBean>();


    override fun getLayoutID() = R.layout.lt_activity_match_task

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_header1).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_header2).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_arrow).setOnClickListener(this)
        setStatusBarColor(Color.parseColor("#171818"))
        mTitleList.add(PosTabBean("常规任务", 0, 0, TitleBarOritation.LEFT))
        mTitleList.add(PosTabBean("人气任务", R.mipmap.lt_img_fail, R.mipmap.lt_img_fail, TitleBarOritation.LEFT))
        // Order matters: the first fragment is normal and the second is popularity, matching the
        // title order above.
        fragmentList.add(MatchTaskFragment.newInstance(MatchTaskFragment.TYPE_NORMAL));
        fragmentList.add(MatchTaskFragment.newInstance(MatchTaskFragment.TYPE_POPULARITY));
        val mAdapter = PosTabPagerAdapter(supportFragmentManager, fragmentList, mTitleList)
        val viewpager = findViewById<ViewPager>(R.id.viewpager)
        viewpager.adapter = mAdapter
        // A limit of 1 keeps the neighbouring page alive, so with two pages both stay alive.
        viewpager.offscreenPageLimit = 1
        // Called after the adapter is assigned, so the title bar binds to a pager that already has
        // its pages.
        findViewById<PosTitleBar>(R.id.tabs).setViewPager(viewpager)
    }

}
