/*
 * Hosts a PosFragment in the layout's content container and shows an advertising dialog bound to
 * this activity's lifecycle. It reports page start and end to the analytics agent on resume and
 * pause. Every call to finish first sends the user to the main screen.
 */
package com.prinero.single_coach_module.ui.main.pos

import android.os.Bundle
import com.umeng.analytics.MobclickAgent
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.util.LoginUtils
import com.prinero.pos.ui.index.PosFragment
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.util.AdvertisingUtils

class SingleCoachPosActivity : MvcBaseActivity() {

    override fun getLayoutID(): Int {
        return R.layout.activity_single_coach_pos
    }

    override fun initView(savedInstanceState: Bundle?) {
        val posFragment = PosFragment()
        val fragmentManager = supportFragmentManager
        val beginTransaction = fragmentManager.beginTransaction()
        beginTransaction.replace(R.id.pos_singlecoach_content, posFragment)
        // The state-loss variant lets the commit go through even after state has been saved, but
        // the replacement is not kept if the activity is later restored.
        beginTransaction.commitAllowingStateLoss()

        val advertisingUtils = AdvertisingUtils()
        advertisingUtils.showDialogByActivity(this.lifecycle, this)
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart("Pos体测")
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd("Pos体测")
    }

    override fun finish() {
        val loginUtils = LoginUtils()
        // Because this runs before super.finish, the back button and every other path that calls
        // finish also open the main screen.
        loginUtils.startToMain(this)
        super.finish()
    }
}
