/*
 * Shows a member's training plans in two tabs, joined plans and custom plan records, held in a
 * ViewPager that is tied to the tab strip. The member id and phone are read from the intent
 * extras, and a missing extra becomes an empty string. Only the joined-plans tab gets the phone,
 * because it needs the phone before a plan can be assigned.
 */
package com.prinero.single_coach_module.ui.main.viplist.detail.trainplan

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.prinero.commonlib.base.BasePagerAdapter
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.widget.NavigationBar
import com.prinero.single_coach_module.R
import kotlinx.android.synthetic.main.activity_train_plan.*
import java.util.ArrayList

class TrainPlanActivity : MvcBaseActivity() {

    override fun getLayoutID(): Int {
        return R.layout.activity_train_plan
    }

    override fun initView(savedInstanceState: Bundle?) {

        val viewNavigation = findViewById<NavigationBar>(R.id.viewNavigation)
        viewNavigation.setTitle("训练计划")
        viewNavigation.setBackClickListener(this)
        val id = intent.getStringExtra("id") ?: ""
        val phone = intent.getStringExtra("phone") ?: ""
        val titles = ArrayList<String>()
        titles.add("已加入计划")
        titles.add("定制计划记录")
        val fragments = ArrayList<Fragment>()
        fragments.add(JoinPlanFragment(id, phone))
        fragments.add(CustomerTrainPlanFragment(id))
        view_pager.adapter = BasePagerAdapter(supportFragmentManager, fragments, titles)
        // With only two pages, a limit of 3 keeps both fragments alive while the user switches
        // tabs.
        view_pager.offscreenPageLimit = 3
        tabs.setViewPager(view_pager)
        view_pager.currentItem = 0
    }

}
