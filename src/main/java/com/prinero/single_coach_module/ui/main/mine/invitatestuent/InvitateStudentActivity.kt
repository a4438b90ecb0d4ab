/*
 * Builds the invite-students screen: a pager of one or two invite pages picked by the stored
 * user's version type, two indicator images that follow the selected page, and a single invite
 * button that forwards its tap to whichever page is showing. The list of page fragments is shared
 * state: initView fills it first, then the pager adapter reads it for the page count and each
 * page, and onClick falls back to it by index.
 */
package com.prinero.single_coach_module.ui.main.mine.invitatestuent

import android.os.Bundle
import android.view.View
import android.widget.ImageView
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
import com.prinero.single_coach_module.R

class InvitateStudentActivity : MvcBaseActivity(), View.OnClickListener {
    /**
     * Page order for the pager; must be filled before the adapter is attached because the adapter
     * reads it directly.
     */
    lateinit var fragmentList: ArrayList<Fragment>
    override fun getLayoutID(): Int {
        return R.layout.activity_invitate_student
    }

    override fun initView(savedInstanceState: Bundle?) {
        try {
            var user = DBManager.getInstance().queryUser()
            var mTitleBar =
                findViewById<NewStyleNavigationBar>(R.id.view_nav_invitatevip)
            mTitleBar.setTitle("邀请学员")
            mTitleBar.setBackClickListener(this)
            findViewById<TextView>(R.id.tv_invate).setOnClickListener(this)
            fragmentList = ArrayList()
            // Version type 3 gets only the download page and no indicator, so the list is
            // [DownloadAppFragment]; any other type gets [ShareAppProgramFragment,
            // DownloadAppFragment].
            if (user.getVersionType() != 3) {
                fragmentList.add(ShareAppProgramFragment())
                findViewById<LinearLayout>(R.id.lin_indicate).visibility = View.VISIBLE
            } else {
                findViewById<LinearLayout>(R.id.lin_indicate).visibility = View.GONE
            }
            fragmentList.add(DownloadAppFragment())
            // Set only after the list is complete, since the adapter takes its page count from the
            // list's size.
            findViewById<ViewPager>(R.id.viewPager).adapter =
                InvateStudentPagerAdapter(supportFragmentManager)
            findViewById<ViewPager>(R.id.viewPager).pageMargin =
                DensityUtil.dip2px(this, 10f)
            findViewById<ViewPager>(R.id.viewPager).addOnPageChangeListener(object :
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
                    selectIndicator(position)
                }

            })
            // The listener is not called for the page shown at start, so the first indicator is
            // marked by hand.
            selectIndicator(0)
        } catch (e: Exception) {
            // Any exception above is printed, and the setup steps after it are skipped.
            e.printStackTrace()
        }
    }

    /**
     * Position 0 marks the first image and every other position marks the second; with a single
     * page only position 0 can occur.
     */
    fun selectIndicator(position: Int) {
        if (position == 0) {
            findViewById<ImageView>(R.id.view_select_1).isSelected = true
            findViewById<ImageView>(R.id.view_select_2).isSelected = false
        } else {
            findViewById<ImageView>(R.id.view_select_1).isSelected = false
            findViewById<ImageView>(R.id.view_select_2).isSelected = true
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            findViewById<TextView>(R.id.tv_invate).id -> {
                // The pager keeps its attached page under its own tag; after a restore that page
                // may not be the instance held in this list.
                val pager = findViewById<ViewPager>(R.id.viewPager)
                // FragmentPagerAdapter tags pages as "android:switcher:<pagerId>:<itemId>", and
                // itemId equals the position because getItemId is not overridden, so currentItem
                // finds the attached page.
                var fragment = supportFragmentManager.findFragmentByTag("android:switcher:${pager.id}:${pager.currentItem}")
                    ?: fragmentList.get(pager.currentItem)
                // Each page type runs its own invite action; any other fragment type is ignored.
                if (fragment is ShareAppProgramFragment) {
                    fragment.shareProgramWay()
                } else if (fragment is DownloadAppFragment) {
                    fragment.invateDownloadApp()
                }
            }
        }
    }

    /**
     * Inner class so it can read the activity's fragment list.
     */
    inner class InvateStudentPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        override fun getItem(position: Int): Fragment {
            return fragmentList.get(position)
        }

        override fun getCount(): Int {
            return fragmentList.size
        }
    }

}
