/*
 * Builds the invite-students screen as a pager of sharing pages chosen from the stored user. A
 * mini-program share page is added first unless the user's versionType is 3, and a download page
 * always follows. The inner adapter reads pages straight from fragmentList, so the list is filled
 * before the adapter is set. Page changes drive a two-view indicator, and the shared invite button
 * asks the page currently showing to run its own share action.
 */
package com.prinero.lotto_module.ui.main.mine.invitatestuent

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.db.DBManager
import com.prinero.commonlib.util.DensityUtil
import com.prinero.commonlib.widget.NewStyleNavigationBar
import com.prinero.lotto_module.R

import kotlinx.android.synthetic.main.lt_activity_invitate_student.*

import java.util.ArrayList

class InvitateStudentActivity : MvcBaseActivity(), View.OnClickListener {

    override fun getLayoutID(): Int {
        return R.layout.lt_activity_invitate_student
    }

    /**
     * All setup runs in one try block, so an exception is only printed and the steps after the
     * failing one are skipped.
     */
    override fun initView(savedInstanceState: Bundle?) {
        try {
            val user = DBManager.getInstance().queryUser()

            val nav: NewStyleNavigationBar = findViewById(R.id.view_nav_invitatevip)
            nav.setTitle("邀请学员")
            nav.setBackClickListener(this)

            findViewById<TextView>(R.id.tv_invate).setOnClickListener(this)
            fragmentList = ArrayList()
            //versionType为3时没有小程序码邀请
            if (user.versionType != 3) {
                fragmentList.add(ShareAppProgramFragment())
                // The indicator is visible only when the pager will hold two pages.
                findViewById<LinearLayout>(R.id.lin_indicate).visibility = View.VISIBLE
            } else {
                findViewById<LinearLayout>(R.id.lin_indicate).visibility = View.GONE
            }

            // With versionType 3 this download page is at index 0, otherwise at index 1.
            fragmentList.add(DownloadAppFragment())
            viewPager.adapter =
                InvateStudentPagerAdapter(supportFragmentManager)
            // Leaves a 10 dp gap between pages, converted to pixels for the current density.
            viewPager.pageMargin = DensityUtil.dip2px(this, 10.0f)
            viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {

                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

                }

                override fun onPageSelected(position: Int) {
                    selectIndicator(position)
                }
            })

            // Sets the indicator for the first page so it is correct before any swipe happens.
            selectIndicator(0)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    lateinit var fragmentList: ArrayList<Fragment>

    /**
     * Any position other than 0 selects the second view; with a single page only position 0
     * occurs.
     */
    fun selectIndicator(position: Int) {
        if (position == 0) {
            view_select_1.isSelected = true
            view_select_2.isSelected = false
        } else {
            view_select_1.isSelected = false
            view_select_2.isSelected = true
        }
    }

    /**
     * Hands the pager the fragment instances held in fragmentList, in list order.
     */
    inner class InvateStudentPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        override fun getItem(position: Int): Fragment {
            return fragmentList[position]
        }

        override fun getCount(): Int {
            return fragmentList.size
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_invate -> {
                // The pager position doubles as the index into fragmentList, since the adapter
                // serves pages in list order.
                val currentItem = viewPager.currentItem
                // The pager keeps its attached page under its own tag; after a restore that page
                // may not be the instance held in this list.
                val fragment = supportFragmentManager.findFragmentByTag(
                    "android:switcher:${viewPager.id}:$currentItem"
                ) ?: fragmentList[currentItem]
                // The page type decides the action, so the same button shares the mini program or
                // the download invite.
                if (fragment is ShareAppProgramFragment) {

                    fragment.shareProgramWay()
                } else if (fragment is DownloadAppFragment) {
                    fragment.invateDownloadApp()
                }
            }
        }
    }
}
