/*
 * Sets up the application process. onCreate suppresses the hidden-API warning on Android 9 and
 * later, starts the network client and three database managers, and then clears stored user data
 * once, guarded by a preference flag. It finishes by pre-initializing Umeng and the web view SDK.
 * The full third-party startup (Bugly, JMLink, JPush, Umeng) sits in the companion's init3SDK,
 * which onCreate does not run. onActivityResumed reads the stored user and login preferences, and
 * checkHost compares the login type with the stored host URL; a user whose host does not match is
 * logged out.
 */
package com.prinero.staff.application

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Build
import android.util.Log

import androidx.multidex.MultiDex

import cn.jiguang.api.utils.JCollectionAuth
import cn.jiguang.jmlinksdk.api.JMLinkAPI
import cn.jpush.android.api.JPushInterface

import com.alibaba.android.arouter.utils.TextUtils
import com.tencent.bugly.Bugly
import com.tencent.bugly.beta.Beta
import com.tencent.bugly.crashreport.CrashReport
import com.web.library.groups.webviewsdk.core.WebViewSdk
import com.prinero.clubmodule.db.ClubDBManager
import com.prinero.clubmodule.ui.login.clubaccount.login.ClubAccountLoginActivity
import com.prinero.clubmodule.ui.login.clubphone.login.ClubPhoneLoginActivity
import com.prinero.commonlib.application.BaseApplication
import com.prinero.commonlib.db.DBManager
import com.prinero.commonlib.net.httpmanager.retrofit.RetrofitClient
import com.prinero.commonlib.prefs.SharePreferenceUtil
import com.prinero.commonlib.ui.selectroletologin.SelectRoleToLoginActivity
import com.prinero.commonlib.umeng.UmengUtils
import com.prinero.commonlib.util.LoginUtils
import com.prinero.lotto_module.ui.main.LottoMainActivity
import com.prinero.pos.db.PosDBManager
import com.prinero.single_coach_module.ui.login.SingleCoachLoginActivity
import com.prinero.staff.ui.splash.SplashActivity

import java.lang.reflect.Field
import java.lang.reflect.Method

class CustomApplication : BaseApplication() {

    companion object {
        /**
         * Runs initBugly first, then the other SDKs, each bound to BaseApplication.getInstance(),
         * so the application instance must already exist; Umeng gets its full init here, after the
         * preInit done in onCreate.
         */
        fun init3SDK() {
            //bugly 3 init
            initBugly()

            JMLinkAPI.getInstance().setDebugMode(false)
            JMLinkAPI.getInstance().init(BaseApplication.getInstance())
            // Leaves JMLink with debug mode off and clipboard reading disabled.
            JMLinkAPI.getInstance().enabledClip(false)

            // Collection authorization is granted before JPushInterface.init runs.
            JCollectionAuth.setAuth(BaseApplication.getInstance(), true)
            JPushInterface.setDebugMode(false)
            JPushInterface.init(BaseApplication.getInstance())
            UmengUtils.init(BaseApplication.getInstance() as Application)
        }

        fun initBugly() {
            // 设置是否开启热更新能力，默认为true
            Beta.enableHotfix = false
            //标识设备
            CrashReport.setIsDevelopmentDevice(BaseApplication.getInstance(), false)
            //Splash界面不显示升级弹窗
            Beta.canNotShowUpgradeActs.add(SplashActivity::class.java)
            Log.v("CrashReportInfo", "currentTimeMillis : " + System.currentTimeMillis())
            Bugly.init(BaseApplication.getInstance(), "YOUR_BUGLY_APP_ID", false)
        }
    }

    override fun onCreate() {
        super.onCreate()
        // The warning flag is set first, before any other initialization in this method.
        disableAPIDialog()
        // All three database managers are initialized before the clearing block below, because
        // that block calls getInstance on each of them.
        RetrofitClient.init(this)
        PosDBManager.init(this)
        ClubDBManager.init(this)
        DBManager.init(this)
        // The flag is set to true only after every clear has run, so later launches skip this
        // block; if a clear throws, the flag stays false and the whole block runs again next
        // start.
        if (!SharePreferenceUtil.isHasClearUserInfo()) {//尚未清空过时，清空本地用户数据
            DBManager.getInstance().clearUser()
            DBManager.getInstance().clearPayPermission()
            PosDBManager.getInstance().clearShareReportBean()
            ClubDBManager.getInstance().clearSearchList()
            ClubDBManager.getInstance().clearCourseStudentData()
            DBManager.getInstance().clearOthermodelVo()
            DBManager.getInstance().clearRoleVoBean()
            SharePreferenceUtil.setHasClearUserInfo(true)
            // The stored club name, user name and user id are blanked to match the cleared user
            // tables.
            SharePreferenceUtil.setClubName("")
            SharePreferenceUtil.setUserName("")
            SharePreferenceUtil.setUserId("")
        }
        UmengUtils.preInit(this)
        WebViewSdk.getInstance().init("wmsdk.n.weimob.com")
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        MultiDex.install(base)
    }

    /**
     * The four login screens and LottoMainActivity return early, so no host check or logout
     * happens on them.
     */
    override fun onActivityResumed(activity: Activity) {
        if (activity is ClubAccountLoginActivity) {//门店账号登录页
            return
        }
        if (activity is ClubPhoneLoginActivity) {//门店登录页
            return
        }
        if (activity is SingleCoachLoginActivity) {//教练登录页
            return
        }
        if (activity is SelectRoleToLoginActivity) {//选择角色登录页
            return
        }
        if (activity is LottoMainActivity) {
            return
        }
        // The check only runs when a stored user exists and has a non-empty token; with no user or
        // a blank token nothing happens.
        val loginInfo = DBManager.getInstance().queryUser()
        if (loginInfo != null && !TextUtils.isEmpty(loginInfo.token)) {
            // For example, if login type 3 is stored but the stored host is the club host,
            // checkHost returns false and exitLogin runs for this activity.
            if (!checkHost()) {
                LoginUtils().exitLogin(activity)
            }
        }
    }

    /**
     * Each login type expects the host its login screen stores: club (1, 2)
     * https://bwebapp.example/, single coach (3) https://bwebapp.coachapp.example/, lotto (6)
     * https://webapp.example/. Every other type returns false, so a user with a stored token and
     * such a type is logged out on each checked resume.
     */
    fun checkHost(): Boolean {
        val loginType = SharePreferenceUtil.getLoginType()
        return if (loginType == 1
                || loginType == 2) {
            // android.text.TextUtils.equals returns true for two nulls, but these constants are
            // non-null, so a null stored host always yields false.
            android.text.TextUtils.equals(SharePreferenceUtil.getHostUrl(), "https://bwebapp.example/")
        } else if (loginType == 3) {
            android.text.TextUtils.equals(SharePreferenceUtil.getHostUrl(), "https://bwebapp.coachapp.example/")
        } else if (loginType == 6) {
            android.text.TextUtils.equals(SharePreferenceUtil.getHostUrl(), "https://webapp.example/")
        } else {
            false
        }
    }

    /**
     * 关闭 Android P 及以上的隐藏 API 警告弹窗
     */
    private fun disableAPIDialog() {
        // Below API level 28 the method returns without any reflection.
        if (Build.VERSION.SDK_INT < 28) return
        try {
            //反射获取隐藏方法和get属性值
            val clazz = Class.forName("android.app.ActivityThread")
            //然后获得返回值的方法的Method
            val currentActivityThread: Method = clazz.getDeclaredMethod("currentActivityThread")
            currentActivityThread.isAccessible = true
            // The method is static, so it is invoked with a null receiver; the call returns the
            // process's ActivityThread object.
            val activityThread: Any? = currentActivityThread.invoke(null)

            //通过反射设置mHiddenApiWarningShown的属性值
            val mHiddenApiWarningShown: Field = clazz.getDeclaredField("mHiddenApiWarningShown")
            mHiddenApiWarningShown.isAccessible = true
            // Marks the hidden-API warning as already shown. Any exception, such as a missing
            // class or field, is caught and printed, so startup continues.
            mHiddenApiWarningShown.setBoolean(activityThread, true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
