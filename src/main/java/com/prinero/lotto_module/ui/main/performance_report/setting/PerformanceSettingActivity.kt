/*
 * Hosts three settings pages in a pager that is kept in step with a segmented tab bar, and saves a
 * page's edits when the soft keyboard closes. A global layout listener detects the keyboard from
 * the height of the content view. It records which page was being edited and shows a mask while
 * the user types. Tapping the mask or switching pages hides the keyboard, and that in turn
 * triggers the save. The start page comes from an intent extra, and the back action can be
 * disabled.
 */
package com.prinero.lotto_module.ui.main.performance_report.setting

import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.SegmentTabLayout
import com.flyco.tablayout.listener.OnTabSelectListener
import com.gyf.barlibrary.ImmersionBar
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.db.DBManager
import com.prinero.commonlib.db.bean.User
import com.prinero.lotto_module.R
import com.prinero.lotto_module.ui.main.performance_report.setting.sourse_performance.SourcePerformanceFragment
import com.prinero.lotto_module.ui.main.performance_report.setting.target_course.TargetCourseFragment
import com.prinero.lotto_module.ui.main.performance_report.setting.target_performance.TargetPerformanceFragment

class PerformanceSettingActivity : MvcBaseActivity() {
    private var currentItem: Int = ITEM_PERFORMANCE_TARGET
    private var fragments: ArrayList<Fragment> = ArrayList()
    /**
     * Tab labels; their order must match the fragment order built in initializeData and the ITEM_
     * constants.
     */
    private var titles = arrayOf("业绩目标", "耗课目标", "业绩来源")
    var notBack = false
    lateinit var rootView: View
    var mKeyboardUp = false
    /**
     * Page that was current when the keyboard opened. The save uses this rather than currentItem,
     * because a tab switch updates currentItem before the layout pass that reports the keyboard
     * closed arrives.
     */
    private var editItem: Int = ITEM_PERFORMANCE_TARGET
    private val globalLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            val heightDifference: Int =
                ImmersionBar.getActionBarHeight(this@PerformanceSettingActivity) + getStatusBarHeight()
            val r: View = rootView!!.rootView
            // The content view shrinks under SOFT_INPUT_ADJUST_RESIZE, so a gap wider than the
            // bars means a keyboard is open. For example, a 1920 px root with 1100 px of content
            // leaves 820, which is above an 80 px bar allowance.
            if (r.height - rootView!!.height > heightDifference) {
                // 若当前值小于原始值，说明软键盘弹出，反之，说明软键盘收起
                if (!mKeyboardUp) {
                    mKeyboardUp = true
                    editItem = currentItem
                    findViewById<View>(R.id.view_mask).visibility = View.VISIBLE
                }
            } else {
                if (mKeyboardUp) {
                    mKeyboardUp = false
                    findViewById<View>(R.id.view_mask).visibility = View.GONE
                    // Closing the keyboard is what commits the edits of the page it was opened on.
                    keyBoardHide()
                }
            }
        }
    }

    override fun getLayoutID(): Int {
        return R.layout.lt_activity_performance_setting
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Must run before the adapter below is built, since it fills the fragment list the adapter
        // is given.
        initializeData()

        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        rootView = window.decorView.findViewById(android.R.id.content)
        rootView.viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener)
        val userInfo: User = DBManager.getInstance().queryUser()
        if (userInfo.versionType == 2) {
            showToast("当前处于团队模式下，无法使用此功能")
            finish()
        }


        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            if (!notBack) {
                finish()
            }
        }
        findViewById<SegmentTabLayout>(R.id.tab_layout).setTabData(titles)
        val adapter = SettingPagerAdapter(fragments, titles, supportFragmentManager)
        findViewById<ViewPager>(R.id.view_pager).adapter = adapter
        findViewById<SegmentTabLayout>(R.id.tab_layout).setOnTabSelectListener(object :
            OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                // Hiding the keyboard first lets the pending edits of the page being left be saved
                // through the layout listener.
                hideKeyBoard(findViewById<SegmentTabLayout>(R.id.tab_layout))
                currentItem = position
                findViewById<ViewPager>(R.id.view_pager).currentItem = position
            }

            override fun onTabReselect(position: Int) {

            }

        })
        findViewById<ViewPager>(R.id.view_pager).addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                hideKeyBoard(findViewById<SegmentTabLayout>(R.id.tab_layout))
                currentItem = position
                findViewById<SegmentTabLayout>(R.id.tab_layout).currentTab = position
                // The add button only acts on the source page, so it is shown only there.
                findViewById<ImageView>(R.id.iv_add).visibility =
                    if (position == ITEM_SOURCE_PERFORMANCE) View.VISIBLE else View.GONE
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

        })
        findViewById<ImageView>(R.id.iv_add).setOnClickListener {
            // Reads the pager directly, shadowing the field; the size check and safe cast keep a
            // mismatched list from crashing.
            val currentItem = findViewById<ViewPager>(R.id.view_pager).currentItem
            if (currentItem == ITEM_SOURCE_PERFORMANCE && fragments.size > ITEM_SOURCE_PERFORMANCE) {
                (fragments[currentItem] as? SourcePerformanceFragment)?.addItem()
            }
        }
        findViewById<View>(R.id.view_mask).setOnClickListener {
            // Tapping outside the fields closes the keyboard, which commits the edits.
            hideKeyBoard(findViewById<View>(R.id.view_mask))
        }
        // Opens on the start page read from the intent, keeping the pager and tab bar aligned.
        findViewById<ViewPager>(R.id.view_pager).currentItem = currentItem
        findViewById<SegmentTabLayout>(R.id.tab_layout).currentTab = currentItem
    }

    private fun initializeData() {
        intent.let {
            if (it.hasExtra(SELECTED_ITEM)) {
                currentItem = it.getIntExtra(SELECTED_ITEM, ITEM_PERFORMANCE_TARGET)
                // Out-of-range extras fall back to the first page: 5 or -1 become 0, while 0 to 3
                // are kept.
                if (currentItem > 3 || currentItem < ITEM_PERFORMANCE_TARGET) {
                    currentItem = ITEM_PERFORMANCE_TARGET
                }
            }
        }
        fragments.clear()
        val performanceTargetFragment = TargetPerformanceFragment()
        val courseTargetFragment = TargetCourseFragment()
        val sourcePerformanceFragment = SourcePerformanceFragment()
        fragments.add(performanceTargetFragment)
        fragments.add(courseTargetFragment)
        fragments.add(sourcePerformanceFragment)
    }

    fun setCurrentItem(item: Int) {
        // Indices at or beyond the fragment count are ignored.
        if (fragments.size > item)
            findViewById<ViewPager>(R.id.view_pager).currentItem = item
    }

    private fun keyBoardHide() {
        // Nothing is saved for pages that do not implement EditSaveInterface.
        if (fragments.size > editItem && fragments[editItem] is EditSaveInterface)
            (fragments[editItem] as EditSaveInterface).saveData()
    }


    companion object {
        const val SELECTED_ITEM = "selected_item"
        /**
         * Pager indices; these match the order in which fragments are added in initializeData.
         */
        const val ITEM_PERFORMANCE_TARGET = 0
        const val ITEM_COURSE_TARGET = 1
        const val ITEM_SOURCE_PERFORMANCE = 2
    }

    fun setBackGone() {
        // Also blocks system back through onBackPressed, keeping the user on this screen.
        notBack = true
        findViewById<ImageView>(R.id.iv_back).visibility = View.GONE
    }

    override fun onBackPressed() {
        if (!notBack) {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        // Detaching the listener stops layout passes from calling into this finished activity.
        rootView!!.viewTreeObserver.removeOnGlobalLayoutListener(globalLayoutListener)
        super.onDestroy()
    }
}
