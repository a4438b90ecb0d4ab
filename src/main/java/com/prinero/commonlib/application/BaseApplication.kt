/*
 * Application base that registers itself as its own activity lifecycle callback, so every activity
 * it sees is stored in activityMap from creation until destruction, and a started-activity counter
 * tells when the app leaves the foreground. onCreate stores the singleton, starts routing, crash
 * handling and toasts, and reads a preference into singleCoachMessageOpen. The companion's static
 * block installs the default refresh header and footer creators once, when the class loads.
 * Calling getInstance before onCreate has set instance throws, because the property is lateinit.
 */
package com.prinero.commonlib.application

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.os.Bundle
import android.util.Log
import android.view.Gravity

import com.alibaba.android.arouter.launcher.ARouter
import com.hjq.toast.ToastUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.prinero.commonlib.prefs.SharePreferenceUtil
import com.prinero.commonlib.util.ApplicationHolder

open class BaseApplication : Application(), Application.ActivityLifecycleCallbacks {

    /**
     * 最后一个退出的页面，方便核查页面是否退出
     */
    var lastActivity: Activity? = null

    /**
     * 记录正在前台的Activity数量，当减为0时表示App进入后台
     */
    private var activityReferences = 0

    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    /**
     * Finds this pid among the running processes and is true only when that process is named after
     * the package; a pid not in the list gives false.
     */
    fun isMainProcess(): Boolean {
        val pid = android.os.Process.myPid()
        val activityManager =
            getSystemService(ACTIVITY_SERVICE) as ActivityManager
        for (appProcess in activityManager.runningAppProcesses) {
            if (appProcess.pid == pid) {
                return applicationInfo.packageName == appProcess.processName
            }
        }
        return false
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // The key is the hash code as a string, the same key onActivityDestroyed removes, so each
        // live activity has one entry.
        activityMap[activity.hashCode().toString() + ""] = activity
    }

    override fun onActivityStarted(activity: Activity) {
        // Going from 0 to 1 means the first visible activity after none.
        activityReferences++
        if (activityReferences == 1 && !isActivityChangingConfigurations) {
            // App enters foreground
        }
    }

    override fun onActivityStopped(activity: Activity) {
        //全局标记位的意思是修改配置导致的activity重建
        isActivityChangingConfigurations = activity.isChangingConfigurations
        activityReferences--
        if (activityReferences == 0 && !isActivityChangingConfigurations) {
            //您的app正处于后台
            ToastUtils.show("星河运动教练App已退出前台操作")
        }
    }

    private var isActivityChangingConfigurations = false

    /**
     * getLocalClassName drops the package prefix, so className must be given in that shortened
     * form.
     */
    fun containsActivity(className: String): Boolean {
        val values: Collection<Activity> = activityMap.values
        for (activity in values) {
            if (activity.getLocalClassName().equals(className)) {
                return true
            }
        }
        return false
    }

    override fun onActivityDestroyed(activity: Activity) {
        Log.e("Ttttt", "onActivityDestroyed......")
        // Kept after the map entry is removed, so the last destroyed page can still be inspected.
        lastActivity = activity
        activityMap.remove(activity.hashCode().toString() + "")
    }

    /**
     * LinkedHashMap keeps creation order, so exitApp and changeTheme visit activities oldest
     * first.
     */
    val activityMap: LinkedHashMap<String, Activity> = LinkedHashMap()

    //是否是单个教练
    var singleCoachMessageOpen : Boolean = true
    /**
     * Only asks each activity to finish; entries leave the map later through onActivityDestroyed.
     */
    fun exitApp() {
        for (activity in activityMap.values) {
            activity?.finish()
        }
    }

    fun changeTheme() {
        for (activity in activityMap.values) {
            activity?.recreate()
        }
    }

    override fun onCreate() {
        super.onCreate()

        ApplicationHolder.setmApplication(this)
        instance = this
        //注释ARouter可以直接跳页面
        ARouter.init(this)
        // 程序崩溃时触发线程  以下用来捕获程序崩溃异常
        CrashHandler.getInstance().init(this)
        //自己可以管理Activity了
        registerActivityLifecycleCallbacks(this)
        ToastUtils.init(this);
        ToastUtils.setGravity(Gravity.BOTTOM, 0, 100)
        val singleCoachMessageStr = SharePreferenceUtil.getString("single_coach_message_modules", "")
        // True when nothing is stored under the key (the default is ""), false once any non-empty
        // value is saved.
        singleCoachMessageOpen = singleCoachMessageStr.isNullOrEmpty()
    }

    companion object {
        private val TAG = BaseApplication::class.java.simpleName
        /**
         * The getter is synchronized; the setter is not.
         */
        @get:Synchronized
        lateinit var instance : BaseApplication

        /** Kotlin callers ask for getInstance(); its JVM name keeps it apart from the property getter. */
        @JvmName("instanceOf")
        fun getInstance(): BaseApplication = instance

        init {
            SmartRefreshLayout.setDefaultRefreshHeaderCreator(BaseRefreshHeaderCreator)
            SmartRefreshLayout.setDefaultRefreshFooterCreator(BaseRefreshFooterCreator)
        }
    }
}
