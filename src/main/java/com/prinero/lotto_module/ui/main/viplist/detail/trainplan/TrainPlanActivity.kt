/*
 * Hosts two tabs in a ViewPager. One is JoinPlanFragment, built with the member id and phone from
 * the intent. The other is CustomerTrainPlanFragment, built with the id.
 */
package com.prinero.lotto_module.ui.main.viplist.detail.trainplan

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.prinero.commonlib.base.BasePagerAdapter
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.lotto_module.R
import kotlinx.android.synthetic.main.lt_activity_train_plan.*

class TrainPlanActivity : MvcBaseActivity() {
    override fun getLayoutID(): Int =R.layout.lt_activity_train_plan

    override fun initView(savedInstanceState: Bundle?) {
        viewNavigation.setTitle("训练计划")
        viewNavigation.setBackClickListener(this)
        // Missing extras become empty strings; an empty phone later stops plans being added in the
        // first tab.
        val id = intent.getStringExtra("id") ?: ""
        val phone = intent.getStringExtra("phone")?:""
        // Tab titles are listed in the same order as the fragments.
        val data = ArrayList<String>()
        data.add("已加入计划")
        data.add("定制计划记录")
        val fragments = ArrayList<Fragment>()
        fragments.add(JoinPlanFragment(id,phone))
        fragments.add(CustomerTrainPlanFragment(id))
        view_pager.adapter = BasePagerAdapter(supportFragmentManager, fragments, data)
        // With only two pages, a limit of 3 keeps both fragments alive, so switching tabs does not
        // rebuild them.
        view_pager.offscreenPageLimit = 3
        tabs.setViewPager(view_pager)
        view_pager.currentItem = 0
    }

}
