/*
 * Lets the user pick which kind of account to log in with and opens the matching login screen.
 * initView styles the status and navigation bars and clears the first-install flag. It then
 * registers this activity for the four role rows and the back icon, hiding that icon when the
 * stored login type is 0. onClick maps the tapped view's id to an Intent; the back icon simply
 * finishes the activity.
 */
package com.prinero.commonlib.ui.selectroletologin

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View

import com.gyf.barlibrary.ImmersionBar
import com.prinero.commonlib.R
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.prefs.SharePreferenceUtil
import com.prinero.commonlib.util.BuildIntentUtils
import com.prinero.commonlib.util.CommonUtil

import kotlinx.android.synthetic.main.activity_select_role_to_login.*

class SelectRoleToLoginActivity : MvcBaseActivity(), View.OnClickListener {

    override fun onClick(v: View?) {
        val id = v!!.id
        when (id) {
            // Club and workroom start whichever activity declares these action strings, while the
            // other two roles get their Intents from BuildIntentUtils.
            R.id.ll_club -> startActivity(Intent("com.prinero.club_account_login"))
            R.id.ll_workroom -> startActivity(Intent("com.prinero.workroom_account_login"))
            R.id.ll_singlecoach -> startActivity(BuildIntentUtils.singleCoachLoginActivity())
            R.id.ll_lotto -> startActivity(BuildIntentUtils.lottoLoginActivity())
            iv_back.id -> finish()
        }
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_select_role_to_login
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        // Both values read the same theme attribute, bg1, so the status bar and navigation bar get
        // one color.
        val statusColor = CommonUtil.getColorByTheme(this, R.attr.bg1)
        val statusBarColor = CommonUtil.getColorByTheme(this, R.attr.bg1)
        ImmersionBar.with(this)
            .statusBarColorInt(statusBarColor)
            .statusBarDarkFont(false)
            .navigationBarColorInt(statusColor)
            .init()
        SharePreferenceUtil.SetFirstInstallUse(false)
        // This runs after the ImmersionBar setup, so the fixed color passed to the base class
        // comes after the theme color chosen above.
        setStatusBarColor(Color.parseColor("#2E3132"))
        ll_club.setOnClickListener(this)
        ll_workroom.setOnClickListener(this)
        ll_singlecoach.setOnClickListener(this)
        ll_lotto.setOnClickListener(this)
        iv_back.setOnClickListener(this)
        // A stored login type of 0 hides the back icon, leaving role selection as the way forward;
        // any other value shows it.
        iv_back.visibility= if(SharePreferenceUtil.getLoginType()==0) View.GONE else View.VISIBLE

    }


}
