/*
 * Shows reward rule text in a TextView. The text comes in through the constructor and is saved in
 * the state bundle under a fixed key. onCreate restores it when the fragment is rebuilt.
 */
package com.prinero.lotto_module.ui.main.mine.match_popularize

import android.os.Bundle
import com.prinero.commonlib.base.mvc.MvcBaseFragment
import com.prinero.lotto_module.R
import kotlinx.android.synthetic.main.lt_fragment_match_rule.*

class MatchRuleFragment(
    var rewardRules: String
) : MvcBaseFragment() {

    // The framework rebuilds fragments through this no-argument constructor, so the text starts
    // empty until onCreate restores it.
    constructor() : this("")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restores the text only when a bundle holds the key; otherwise the constructor value
        // stays.
        savedInstanceState?.getString(KEY_REWARD_RULES)?.let { rewardRules = it }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(KEY_REWARD_RULES, rewardRules)
    }

    companion object {
        private const val KEY_REWARD_RULES = "reward_rules"
    }

    override fun getLayoutId(): Int {
        return R.layout.lt_fragment_match_rule
    }

    override fun initView() {
        tv_match_rule.text = rewardRules
    }

}
