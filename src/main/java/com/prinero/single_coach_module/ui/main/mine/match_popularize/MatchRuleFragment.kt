package com.prinero.single_coach_module.ui.main.mine.match_popularize

import android.widget.TextView

import com.prinero.commonlib.base.mvc.MvcBaseFragment
import com.prinero.single_coach_module.R

class MatchRuleFragment(var rewardRules: String) : MvcBaseFragment() {

    override fun getLayoutId(): Int {
        return R.layout.fragment_match_rule
    }

    override fun initView() {

        // Shown as plain text, set once when the view is built.
        view!!.findViewById<TextView>(R.id.tv_match_rule).text = rewardRules
    }


}
