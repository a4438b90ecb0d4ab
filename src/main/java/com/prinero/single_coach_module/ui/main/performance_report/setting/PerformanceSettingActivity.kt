/*
 * Hosts three settings pages in a ViewPager that stays in step with a tab strip, and opens on the
 * page given by an intent extra. The tab and pager listeners both record the shown page in
 * currentItem. A global layout listener detects the soft keyboard from how much the content view
 * has shrunk. While the keyboard is up, a mask view is shown. When the keyboard closes, the page
 * that was current when it opened is asked to save through EditSaveInterface. setBackGone disables
 * both the back icon and the system back key.
 */
package com.prinero.single_coach_module.ui.main.performance_report.setting

import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.view.Window
import android.view.WindowManager

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.flyco.tablayout.listener.OnTabSelectListener
import com.gyf.barlibrary.ImmersionBar
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.db.DBManager
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.ui.main.performance_report.setting.sourse_performance.SourcePerformanceFragment
import com.prinero.single_coach_module.ui.main.performance_report.setting.target_course.TargetCourseFragment
import com.prinero.single_coach_module.ui.main.performance_report.setting.target_performance.TargetPerformanceFragment
import kotlinx.android.synthetic.main.activity_performance_setting.*

class PerformanceSettingActivity : MvcBaseActivity() {
    companion object {
        /**
         * Intent extra key. Its value is a page index, matching the ITEM_ constants and the order
         * of pages built in initializeData.
         */
        const val SELECTED_ITEM = "selected_item"
        const val ITEM_PERFORMANCE_TARGET = 0
        const val ITEM_COURSE_TARGET = 1
        const val ITEM_SOURCE_PERFORMANCE = 2

    }

    // Holds the last detected keyboard state, so the mask and save logic run only when the state
    // changes, not on every layout pass.
    var mKeyboardUp: Boolean = false
    override fun getLayoutID(): Int {
        return R.layout.activity_performance_setting
    }


    private var titles: Array<String> = arrayOf("业绩目标", "耗课目标", "业绩来源")

    private var fragments: ArrayList<Fragment> = ArrayList()
    // currentItem is the page on screen. editItem is the page that was current when the keyboard
    // opened, which is the one asked to save.
    private var currentItem: Int = 0
    private var editItem: Int = 0

    override fun initView(savedInstanceState: Bundle?) {
        // This must run before the adapter is built, because it fills fragments and reads the
        // start page from the intent.
        initializeData()
        // ADJUST_RESIZE makes the content view shrink under the keyboard, and the layout
        // listener's height check depends on that.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        rootView = window.decorView.findViewById<View>(Window.ID_ANDROID_CONTENT)
        rootView.viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener)
        val user = DBManager.getInstance().queryUser()
        // finish() only schedules closing, so the setup below still runs for this user.
        if (user.versionType == 2) {
            showToast("当前处于团队模式下，无法使用此功能")
            finish()
        }
        iv_back.setOnClickListener {
            if(notBack) return@setOnClickListener
            finish()
        }
        tab_layout.setTabData(titles)
        val settingPagerAdapter = SettingPagerAdapter(fragments, titles, supportFragmentManager)
        view_pager.adapter = settingPagerAdapter
        tab_layout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                // Picking a tab moves the pager, and onPageSelected then moves the tab back to the
                // same index. Both updates land on the same value, so no loop results.
                hideKeyBoard(tab_layout)
                currentItem = position
                view_pager.currentItem = position
            }

            override fun onTabReselect(position: Int) {

            }
        })
        view_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                hideKeyBoard(tab_layout)
                currentItem = position
                tab_layout.currentTab = position
                // The add button is shown only on the third page, the one whose fragment supports
                // addItem.
                iv_add.visibility = if (position == 2) View.VISIBLE else View.GONE
            }

        })
        iv_add.setOnClickListener {
            val pos = view_pager.currentItem
            if (pos == 2 && fragments.size > 2) {
                val fragment = fragments[pos]
                if (fragment is SourcePerformanceFragment) {
                    fragment.addItem()
                }
            }
        }
        //展示键盘时的体验，关闭按钮和输入框不应该能点击
        view_mask.setOnClickListener {
            hideKeyBoard(view_mask)
        }
        view_pager.currentItem = currentItem
        tab_layout.currentTab = currentItem
    }

    private fun initializeData() {
        if (intent.hasExtra(SELECTED_ITEM)) {
            currentItem = intent.getIntExtra(SELECTED_ITEM, ITEM_PERFORMANCE_TARGET)
            // A negative index falls back to the first page; for example, -1 becomes
            // ITEM_PERFORMANCE_TARGET.
            if (currentItem > 3 || currentItem < ITEM_PERFORMANCE_TARGET) {
                currentItem = ITEM_PERFORMANCE_TARGET
            }
        }
        // The list is cleared so a repeat call does not add the pages twice. The add order fixes
        // the page indices.
        fragments.clear()
        val performanceTargetFragment = TargetPerformanceFragment()
        val courseTargetFragment = TargetCourseFragment()
        val sourcePerformance = SourcePerformanceFragment()
        fragments.add(performanceTargetFragment)
        fragments.add(courseTargetFragment)
        fragments.add(sourcePerformance)
    }

    fun setCurrentItem(index: Int) {
        // An index with no page behind it is ignored.
        if(fragments.size > index) view_pager.currentItem = index
    }

    // Detects the soft keyboard from the height difference between the window root and the content view
    lateinit var rootView: View
    private val globalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        // The threshold is the action bar height plus the status bar height. For example, with a
        // root of 2000 px, content of 1200 px and a threshold of 200, the gap is 800, so the
        // keyboard counts as up. A gap of 100 counts as down.
        val result = (ImmersionBar.getActionBarHeight(this@PerformanceSettingActivity) + getStatusBarHeight())
        val screenHeight = rootView.rootView.height
        val heightDifference = screenHeight - rootView.height
        val moreThanNavigation = heightDifference > result
        if (moreThanNavigation) {
            if (!mKeyboardUp) {
                mKeyboardUp = true
                editItem = currentItem
                view_mask.visibility = View.VISIBLE
            }
        } else {
            if (mKeyboardUp) {
                mKeyboardUp = false
                view_mask.visibility = View.GONE
                // Closing the keyboard is what triggers saving, so edits are saved without any
                // save button.
                keyBoardHide()
            }
        }
    }

    private fun keyBoardHide() {
        // Only the page the keyboard was opened on is asked to save.
        if (fragments.size > editItem) {
            // A page that does not implement EditSaveInterface is skipped without saving.
            val fragment = fragments[editItem]
            if (fragment is EditSaveInterface) {
                fragment.saveData()
            }
        }
    }

    var notBack = false
    // Once called, back stays disabled for the life of this activity, because nothing resets
    // notBack.
    fun setBackGone() {
        notBack = true
        iv_back.visibility = View.GONE
    }

    override fun onBackPressed() {
        if(notBack) return
        super.onBackPressed()
    }

    override fun onDestroy() {
        // The listener is removed so layout passes during teardown no longer reach this activity's
        // views.
        rootView.viewTreeObserver.removeOnGlobalLayoutListener(globalLayoutListener)
        super.onDestroy()
    }
}
