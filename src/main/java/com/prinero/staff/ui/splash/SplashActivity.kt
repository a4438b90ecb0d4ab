/*
 * Launch screen that picks the first screen to show. On a first install it shows the privacy
 * dialog with a permission list and finishes once the dialog answers; it starts the SDKs and the
 * guide only on consent. On later launches it starts the SDKs, then either shows a due advert or
 * goes straight to startToMain. Showing an advert records the showing in the database and posts
 * toMain on the shared handler. Both the 3 second timer and the skip button end in startToMain,
 * which opens the screen of the stored login type and finishes. onDestroy drops a timer that is
 * still pending.
 */
package com.prinero.staff.ui.splash

import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.db.DBManager
import com.prinero.commonlib.db.bean.SplashAdvertising
import com.prinero.commonlib.prefs.SharePreferenceUtil
import com.prinero.commonlib.ui.selectroletologin.SelectRoleToLoginActivity
import com.prinero.commonlib.util.GlideApp
import com.prinero.commonlib.util.LoginUtils
import com.prinero.lotto_module.ui.main.LottoMainActivity
import com.prinero.staff.R
import com.prinero.staff.application.CustomApplication
import com.prinero.staff.bean.PermissionMenuBean
import com.prinero.staff.ui.featureintroduction.FeatureIntroductionActivity
import java.io.File
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 启动页: on first launch the privacy agreement, whose consent starts the SDKs and then the guide;
 * later launches start the SDKs, show a downloaded splash advert when one is due, and open the main
 * screen of the stored login type, or the role choice when nobody is logged in.
 */
class SplashActivity : MvcBaseActivity() {
    private val handler = Handler(Looper.getMainLooper())
    /**
     * One Runnable instance, so removeCallbacks in the skip handler and in onDestroy cancels
     * exactly the timer that showAdvertising posted.
     */
    private val toMain = Runnable { startToMain() }

    override fun getLayoutID(): Int = R.layout.activity_splash

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        if (SharePreferenceUtil.isFirstInstallUse()) {
            val dialog = PrivacyAgreementDialog(this, callBack = { agreed ->
                if (agreed) {
                    CustomApplication.init3SDK()
                    startActivity(Intent(this, FeatureIntroductionActivity::class.java))
                }
                finish()
            })
            dialog.findViewById<RecyclerView>(R.id.rv_permission).adapter = PermissionContentAdapter(permissions())
            dialog.show()
        } else {
            CustomApplication.init3SDK()
            if (!showAdvertising()) {
                startToMain()
            }
        }
    }

    private fun permissions(): ArrayList<PermissionMenuBean> = arrayListOf(
        PermissionMenuBean("存储权限", "保存二维码、报告图片，上传头像和照片"),
        PermissionMenuBean("相机权限", "拍照上传、体测拍照和扫描二维码"),
        PermissionMenuBean("位置权限", "设置服务范围，选择所在城市"),
        PermissionMenuBean("电话权限", "拨打客服和学员电话")
    )

    /**
     * Shows the first stored advert whose file is downloaded, whose show period holds today and
     * whose daily and total limits are not reached; false when there is none.
     */
    private fun showAdvertising(): Boolean {
        if (!LoginUtils().isLogin()) return false
        val dao = DBManager.getInstance().getmDaoSession().splashAdvertisingDao
        val now = Date()
        val today = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(now)
        val dir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
        val ad = dao.loadAll().firstOrNull {
            // The stored daily count only applies when the last showing was today. lastShowTime is
            // written as "yyyy-MM-dd HH:mm:ss", so its first ten characters match today. An advert
            // last shown on an earlier day, with a daily limit of 3 and a count of 3, gets 0 here
            // and may show again.
            val shownToday = if (it.lastShowTime?.startsWith(today) == true) it.oneDayShowedTimes else 0
            // A missing or unparsable start or end time is taken as now, which leaves that side of
            // the period open. A limit that is null, 0 or negative means no limit.
            !it.sourcePath.isNullOrEmpty() && File(dir, it.sourcePath).exists()
                    && !now.before(parse(it.showStartTime) ?: now) && !now.after(parse(it.showEndTime) ?: now)
                    && (it.maxEveryday ?: 0).let { max -> max <= 0 || shownToday < max }
                    && (it.maxEveryone ?: 0).let { max -> max <= 0 || it.totalShowedTimes < max }
        } ?: return false
        // The counters are raised and saved before the image loads, so a showing the user skips
        // still counts.
        countShow(ad, today, now)
        dao.update(ad)
        val image = findViewById<ImageView>(R.id.iv_advertising)
        GlideApp.with(this).load(File(dir, ad.sourcePath)).into(image)
        val skip = findViewById<TextView>(R.id.tv_skip)
        skip.visibility = View.VISIBLE
        skip.setOnClickListener {
            handler.removeCallbacks(toMain)
            startToMain()
        }
        // The advert stays for 3000 ms unless skip is pressed first.
        handler.postDelayed(toMain, 3000)
        return true
    }

    private fun countShow(ad: SplashAdvertising, today: String, now: Date) {
        // A new day restarts the daily count at 1, while the total rises by one on every showing.
        ad.oneDayShowedTimes = if (ad.lastShowTime?.startsWith(today) == true) ad.oneDayShowedTimes + 1 else 1
        ad.totalShowedTimes = ad.totalShowedTimes + 1
        ad.lastShowTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(now)
    }

    private fun parse(time: String?): Date? = try {
        // Null for an empty, missing or unparsable time, which showAdvertising reads as an open
        // bound.
        if (time.isNullOrEmpty()) null else SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time)
    } catch (e: ParseException) {
        null
    }

    private fun startToMain() {
        // Type 0 opens the role choice. Types 1 to 5 open screens named by action strings that the
        // manifest resolves. Any other value opens LottoMainActivity.
        val intent = when (SharePreferenceUtil.getLoginType()) {
            0 -> Intent(this, SelectRoleToLoginActivity::class.java)
            1, 2 -> Intent("com.prinero.club_mainactivity")
            3 -> Intent("com.prinero.singlecoach_mainactivity")
            4, 5 -> Intent("com.prinero.workroom_mainactivity")
            else -> Intent(this, LottoMainActivity::class.java)
        }
        startActivity(intent)
        // Finishing removes the launch screen, so back does not return to it.
        finish()
    }

    override fun onDestroy() {
        handler.removeCallbacks(toMain)
        super.onDestroy()
    }
}
