/*
 * Application subclass that stores itself as a singleton, initialises the network client and both
 * databases, then runs a one-time wipe of stored user data.
 */
package com.prinero.single_coach_module.application

import com.prinero.commonlib.application.BaseApplication
import com.prinero.commonlib.db.DBManager
import com.prinero.commonlib.net.httpmanager.retrofit.RetrofitClient
import com.prinero.commonlib.prefs.SharePreferenceUtil
import com.prinero.pos.db.PosDBManager

class SingleCoachModuleApplication : BaseApplication() {

    override fun onCreate() {
        super.onCreate()
        instance = this
        RetrofitClient.init(this)
        DBManager.init(this)
        PosDBManager.init(this)

        // The wipe runs only while the flag is false, and setting it to true afterwards keeps
        // later launches from clearing the user, permissions, reports and cached names again.
        if (!SharePreferenceUtil.isHasClearUserInfo()) {
            DBManager.getInstance().clearUser()
            DBManager.getInstance().clearPayPermission()
            PosDBManager.getInstance().clearShareReportBean()
            DBManager.getInstance().clearOthermodelVo()
            DBManager.getInstance().clearRoleVoBean()
            //清理个人信息
            SharePreferenceUtil.setHasClearUserInfo(true)
            SharePreferenceUtil.setClubName("")
            SharePreferenceUtil.setUserName("")
            SharePreferenceUtil.setUserId("")
        }
    }

    companion object {
        /**
         * Reading instance before onCreate assigns it throws, because the property is lateinit.
         */
        @get:Synchronized
        lateinit var instance: SingleCoachModuleApplication
    }

}
