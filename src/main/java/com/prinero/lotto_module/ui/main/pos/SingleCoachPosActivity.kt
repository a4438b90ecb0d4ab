package com.prinero.lotto_module.ui.main.pos

import android.content.Intent
import android.os.Bundle
import com.umeng.analytics.MobclickAgent
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.lotto_module.R
import com.prinero.lotto_module.ui.main.LottoMainActivity
import com.prinero.lotto_module.util.AdvertisingUtils
import com.prinero.pos.ui.index.PosFragment

class SingleCoachPosActivity : MvcBaseActivity() {
    override fun getLayoutID(): Int {
        return R.layout.lt_activity_single_coach_pos
    }

    override fun initView(savedInstanceState: Bundle?) {

        // commitAllowingStateLoss lets the fragment swap go through even after state is saved, but
        // then the swap may be lost if the activity is restored.
        supportFragmentManager.beginTransaction().replace(R.id.pos_singlecoach_content, PosFragment()).commitAllowingStateLoss()

        //展示弹窗
        AdvertisingUtils().showDialogByActivity(lifecycle, this@SingleCoachPosActivity)
    }

    /**
     * Page start and end use the same name so the tracking calls stay paired.
     */
    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart("Pos体测")
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd("Pos体测")
    }

    /**
     * Every finish, including back, first opens the coach app's main screen when this screen is
     * the only one in its task, so leaving does not close the app.
     */
    override fun finish() {
        if (isTaskRoot) {
            startActivity(Intent(this, LottoMainActivity::class.java))
        }
        super.finish()
    }
}
