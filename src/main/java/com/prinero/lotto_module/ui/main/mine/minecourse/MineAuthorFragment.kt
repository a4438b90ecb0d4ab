/*
 * Fragment that only inflates its layout, with an initView that does nothing and a newInstance
 * that takes no arguments.
 */
package com.prinero.lotto_module.ui.main.mine.minecourse

import com.prinero.commonlib.base.mvc.MvcBaseFragment
import com.prinero.lotto_module.R

class MineAuthorFragment : MvcBaseFragment() {

    companion object {
        fun newInstance(): MineAuthorFragment {
            return MineAuthorFragment()
        }
    }
    override fun getLayoutId(): Int {
        return R.layout.lt_fragment_mine_author
    }

    override fun initView() {

    }
}
