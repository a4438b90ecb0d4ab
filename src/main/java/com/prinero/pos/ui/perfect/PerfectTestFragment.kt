/*
 * Test fragment whose single clickable view opens the /pos/perfectphoto route through ARouter.
 */
package com.prinero.pos.ui.perfect

import android.view.View
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.prinero.commonlib.base.mvc.MvcBaseFragment
import com.prinero.pos.R

/**
 * 完善信息测试
 */
class PerfectTestFragment : MvcBaseFragment(), View.OnClickListener {

    override fun getLayoutId(): Int = R.layout.fragment_perfect_test

    override fun initView() {
        // view!! throws if this runs before the fragment's view exists.
        view!!.findViewById<TextView>(R.id.lin_photo).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.lin_photo -> {
                ARouter.getInstance().build("/pos/perfectphoto").navigation()
            }
        }
    }

}
