/*
 * Hosts a DynamicCircleFragment for the user given in the "wxId" extra, or shows an empty view
 * when that extra is missing or empty.
 */
package com.prinero.lotto_module.ui.main.viplist.detail

import android.os.Bundle
import android.text.TextUtils
import android.view.View

import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.lotto_module.R
import com.prinero.lotto_module.ui.main.dynamic.main.DynamicCircleFragment
import kotlinx.android.synthetic.main.lt_activity_vip_dynamic.*

class VipDynamicActivity() : MvcBaseActivity() {
    override fun getLayoutID(): Int {
        return R.layout.lt_activity_vip_dynamic
    }

    override fun initView(savedInstanceState: Bundle?) {
        viewNavigation.setTitle("打卡动态")
        viewNavigation.setBackClickListener(this)

        var wxId = intent.getStringExtra("wxId")?:""
        if (TextUtils.isEmpty(wxId)){
            lin_emptyview.visibility = View.VISIBLE
        }else{
            lin_emptyview.visibility = View.GONE
            var dynamicCircleFragment = DynamicCircleFragment()
            var bundle = Bundle()
            // These are the arguments the fragment reads: this is not the main feed, the edit
            // animation is on, and the user id goes under the key "wxUseId".
            bundle.putBoolean("mainDynamic",false)
            bundle.putBoolean("editAnimation",true)
            bundle.putString("wxUseId",wxId)
            dynamicCircleFragment.arguments = bundle
            var transaction = supportFragmentManager!!.beginTransaction()
            // The fragment is added only on a fresh start, because after recreation the fragment
            // manager restores the one already added, and adding it again would put a second copy
            // in the container.
            if (savedInstanceState == null) transaction.add(fl_vipaction_content.id ,dynamicCircleFragment).commit()
        }
    }
}
