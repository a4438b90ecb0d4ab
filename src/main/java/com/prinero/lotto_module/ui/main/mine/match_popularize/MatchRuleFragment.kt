package com.prinero.lotto_module.ui.main.mine.match_popularize

import com.prinero.commonlib.base.mvc.MvcBaseFragment
import com.prinero.lotto_module.R
import kotlinx.android.synthetic.main.lt_fragment_match_rule.*

class MatchRuleFragment(
    var rewardRules: String
) : MvcBaseFragment() {


    override fun getLayoutId(): Int {
        return R.layout.lt_fragment_match_rule
    }

    override fun initView() {
        // The rules string from the constructor is shown as is, without formatting.
        tv_match_rule.text = rewardRules
    }

}
