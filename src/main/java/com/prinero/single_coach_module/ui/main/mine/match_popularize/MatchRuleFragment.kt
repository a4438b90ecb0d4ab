/*
 * Shows reward rule text in one TextView. The text comes in through the constructor and is also
 * written to the saved-instance Bundle. When the fragment is recreated through the no-argument
 * constructor, onCreate restores the text before initView displays it.
 */
package com.prinero.single_coach_module.ui.main.mine.match_popularize

import android.os.Bundle
import android.widget.TextView

import com.prinero.commonlib.base.mvc.MvcBaseFragment
import com.prinero.single_coach_module.R

class MatchRuleFragment(var rewardRules: String) : MvcBaseFragment() {

    /**
     * Starts with empty text. On recreation, onCreate replaces it with the saved value if one
     * exists.
     */
    constructor() : this("")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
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
        return R.layout.fragment_match_rule
    }

    override fun initView() {

        view!!.findViewById<TextView>(R.id.tv_match_rule).text = rewardRules
    }


}
