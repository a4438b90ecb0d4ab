/*
 * Shows one member's dynamic feed by hosting a DynamicCircleFragment for the wxId passed in the
 * intent. When that id is missing or empty, only an empty-state view is shown.
 */
package com.prinero.single_coach_module.ui.main.viplist.detail

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.widget.NavigationBar
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.ui.main.dynamic.main.DynamicCircleFragment

/**
 * 打卡动态
 */
class VipDynamicActivity : MvcBaseActivity() {
    override fun getLayoutID(): Int {
        return R.layout.activity_vip_dynamic
    }

    override fun initView(savedInstanceState: Bundle?) {
        val navigation = findViewById<NavigationBar>(R.id.viewNavigation)
        navigation.setTitle("打卡动态")
        navigation.setBackClickListener(this)
        // A missing extra becomes "", so both the absent and the empty case show the empty view.
        var wxUseId = intent.getStringExtra("wxId") ?: ""
        val iv_emptyview = findViewById<LinearLayout>(R.id.lin_emptyview)
        if (TextUtils.isEmpty(wxUseId)) {
            iv_emptyview.visibility = View.VISIBLE
        } else {
            iv_emptyview.visibility = View.GONE
            var isMain = false//是否是动态主页的
            var isMyVip = true
            var fragment = DynamicCircleFragment()
            var bundle = Bundle()
            // The fragment gets mainDynamic false, editAnimation true and the member id under
            // wxUseId.
            bundle.putBoolean("mainDynamic", isMain)
            bundle.putBoolean("editAnimation", isMyVip)
            bundle.putString("wxUseId", wxUseId)
            fragment.arguments = bundle
            var fragmentTransaction = supportFragmentManager!!.beginTransaction()
            // The fragment is added only on a fresh start; after recreation the fragment manager
            // restores the earlier one, and adding again would stack a second copy.
            if (savedInstanceState == null) fragmentTransaction.add(findViewById<FrameLayout>(R.id.fl_vipaction_content).id, fragment).commit()
        }
    }

}
