/*
 * Reads two ids from the launching intent and hands each to one fragment of a two-tab pager
 * through its arguments. Each fragment loads its own content from those arguments; this activity
 * only wires up the titles, the pager and the tab strip.
 */
package com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.moment_list.moment_member

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.SlidingTabLayout
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.widget.NewStyleNavigationBar
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.ui.main.dynamic.main.DynamicCircleFragment
import com.prinero.single_coach_module.ui.main.dynamic.ui3.HomeMomentPagerAdapter
import com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.moment_list.fragments.FitnessMomentFragment

/**
 * A member's dynamics in two tabs: his fitness moments ("member_id", list type 4) and his
 * check-ins from the WeChat dynamic circle ("wxUserId"; an empty id shows the empty view).
 */
class MemberMomentActivity : MvcBaseActivity() {

    private val fragmentTitles = arrayOf("健身动态", "打卡动态")

    override fun getLayoutID(): Int = R.layout.activity_member_moment

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<NewStyleNavigationBar>(R.id.head).setTitle("学员动态")
        // Both ids default to an empty string when the extra is missing, so neither fragment ever
        // gets a null id.
        val memberId = intent.getStringExtra("member_id") ?: ""
        val wxUserId = intent.getStringExtra("wxUserId") ?: ""

        // The order must match fragmentTitles: the moment list is tab 0 and the check-in circle is
        // tab 1.
        val fragments = ArrayList<Fragment>()
        fragments.add(FitnessMomentFragment().apply {
            arguments = Bundle().apply {
                putInt("listType", 4)
                putString("member_id", memberId)
            }
        })
        fragments.add(DynamicCircleFragment().apply {
            arguments = Bundle().apply {
                // The circle fragment reads these two flags and the wx id from its arguments.
                putBoolean(DynamicCircleFragment.MAIN_DYNAMIC, false)
                putBoolean(DynamicCircleFragment.EDIT_ANIMATION, true)
                putString(DynamicCircleFragment.WXID, wxUserId)
            }
        })
        val viewPager = findViewById<ViewPager>(R.id.view_pager)
        // This is the same pager adapter the fitness moment screen uses; the tabs take their
        // labels from fragmentTitles.
        viewPager.adapter = HomeMomentPagerAdapter(supportFragmentManager, fragments, fragmentTitles)
        findViewById<SlidingTabLayout>(R.id.tab_layout).setViewPager(viewPager, fragmentTitles)
    }
}
