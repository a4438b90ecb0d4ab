/*
 * Builds three message fragments, two of which are the same fragment class told apart by the
 * adapter item type. It binds them to a pager and tab strip, then selects the starting tab.
 */
package com.prinero.single_coach_module.ui.main.message

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.widget.NewStyleNavigationBar
import com.prinero.commonlib.widget.PagerSlidingTabStrip
import com.prinero.single_coach_module.R
import com.prinero.commonlib.base.BasePagerAdapter
import com.prinero.single_coach_module.ui.main.message.moment_message.MomentMessageFragment

/**
 * 消息中心：系统消息、活动消息、社区消息三个页签。The "currentIndex" extra (0, 1 or 2) picks the
 * tab shown first.
 */
class SingleMessageActivity : MvcBaseActivity() {

    private val titles = arrayListOf("系统消息", "活动消息", "社区消息")

    override fun getLayoutID(): Int = R.layout.activity_single_message

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<NewStyleNavigationBar>(R.id.head).setTitle("消息中心")
        // The order matches titles: system messages, then activity messages, then the community
        // moment messages.
        val fragments = arrayListOf<Fragment>(
            SingleMessageFragment(SingleMessageListAdapter.ITEM_TYPE_SYSTEM),
            SingleMessageFragment(SingleMessageListAdapter.ITEM_TYPE_OPERATE),
            MomentMessageFragment()
        )
        val viewPager = findViewById<ViewPager>(R.id.view_pager)
        viewPager.adapter = BasePagerAdapter(supportFragmentManager, fragments, titles)
        // With the limit equal to the page count, all three fragments are kept alive when
        // switching tabs.
        viewPager.offscreenPageLimit = fragments.size
        findViewById<PagerSlidingTabStrip>(R.id.tabs).setViewPager(viewPager)
        // An index outside the tabs falls back to the first one.
        val currentIndex = intent.getIntExtra("currentIndex", 0)
        // Example: currentIndex 2 opens 社区消息, while 5 or -1 opens 系统消息.
        viewPager.currentItem = if (currentIndex in fragments.indices) currentIndex else 0
    }
}
