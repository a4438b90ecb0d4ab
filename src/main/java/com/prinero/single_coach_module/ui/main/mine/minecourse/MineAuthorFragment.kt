/*
 * Supplies the layout resource to the common base fragment and adds no view setup of its own.
 */
package com.prinero.single_coach_module.ui.main.mine.minecourse

import com.prinero.commonlib.base.mvc.MvcBaseFragment
import com.prinero.single_coach_module.R

class MineAuthorFragment : MvcBaseFragment() {

    override fun getLayoutId(): Int {
        return R.layout.fragment_mine_author
    }
    override fun initView() {

    }
    companion object{
        fun newInstance() = MineAuthorFragment()
    }

}
