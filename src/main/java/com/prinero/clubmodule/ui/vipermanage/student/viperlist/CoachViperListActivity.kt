/*
 * Hosts the today-visited student list as a single fragment below a titled nav bar with a back
 * button.
 */
package com.prinero.clubmodule.ui.vipermanage.student.viperlist

import android.os.Bundle
import com.prinero.clubmodule.R
import com.prinero.clubmodule.ui.vipermanage.student.viperlist.fragment.CoachVipTodayVisitFragment
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.widget.NavigationBar

/**
 * 学员列表（教练端）：今日到访学员
 */
class CoachViperListActivity : MvcBaseActivity() {

    override fun getLayoutID(): Int {
        return R.layout.activity_coach_viper_list
    }

    override fun initView(savedInstanceState: Bundle?) {
        val navigationBar = findViewById<NavigationBar>(R.id.navigationBar)
        navigationBar.setTitle("今日到访学员")
        navigationBar.hideLeftSecondIv()
        navigationBar.setBackClickListener(this)
        // When the activity is recreated, the fragment manager restores the fragment on its own,
        // so adding it again would stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.fl_content, CoachVipTodayVisitFragment())
                .commit()
        }
    }
}
