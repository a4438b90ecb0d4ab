/*
 * Application start-up. It publishes itself as the process-wide instance and initializes the
 * Retrofit client and both database managers with it. On a launch where the clear flag is still
 * unset, it wipes the cached user, permission, share report, model and role records, then blanks
 * the club name, user name and user id.
 */
package com.prinero.lotto_module.application

import com.prinero.commonlib.application.BaseApplication
import com.prinero.commonlib.db.DBManager
import com.prinero.commonlib.net.httpmanager.retrofit.RetrofitClient
import com.prinero.commonlib.prefs.SharePreferenceUtil
import com.prinero.pos.db.PosDBManager

class SingleCoachModuleApplication : BaseApplication() {

    companion object{
        lateinit var instance: SingleCoachModuleApplication
            @Synchronized get
    }

    override fun onCreate() {
        super.onCreate()
        // Must come before the init calls, which read instance. Reading this lateinit property
        // before onCreate throws.
        SingleCoachModuleApplication.instance = this

        RetrofitClient.init(instance)
        DBManager.init(instance)
        PosDBManager.init(instance)

        if (!SharePreferenceUtil.isHasClearUserInfo()) {
            // 未清除过用户信息时，清除上次缓存的用户信息与权限信息
            DBManager.getInstance().clearUser()
            DBManager.getInstance().clearPayPermission()
            PosDBManager.getInstance().clearShareReportBean()
            DBManager.getInstance().clearOthermodelVo()
            DBManager.getInstance().clearRoleVoBean()
            // The flag is set only after every clear succeeds; if one throws, the wipe runs again
            // on the next launch.
            SharePreferenceUtil.setHasClearUserInfo(true)
            SharePreferenceUtil.setClubName("")
            SharePreferenceUtil.setUserName("")
            SharePreferenceUtil.setUserId("")
        }
    }
}
