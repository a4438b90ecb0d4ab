/*
 * Runs the login flows for club accounts, club phone codes, coach workroom accounts, workroom
 * phone codes, independent-coach passwords and wx login, and also logout and local session
 * clearing. Each login method checks its input and calls LoginCallBack.startLogin. It then sends
 * the request through HttpManager with a ResponseObserver built on the activity's lifecycle. On
 * success it copies the response into SharePreferenceUtil, the DBManager tables (User, RoleVoBean,
 * PayPermissionBean, OthermodelVo) and the PermissionUtils menu, then starts the next screen
 * through an implicit Intent action. The integer login type kept in preferences (1 club account, 2
 * club phone, 3 independent coach, 4 workroom account, 5 workroom phone) is shared state: isLogin
 * reads it, and exitLogin uses it to pick the login screen to reopen before resetting it to 0.
 */
package com.prinero.commonlib.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils

import androidx.fragment.app.FragmentActivity

import com.prinero.commonlib.application.BaseApplication
import com.prinero.commonlib.db.DBManager
import com.prinero.commonlib.db.bean.OthermodelVo
import com.prinero.commonlib.db.bean.PayPermissionBean
import com.prinero.commonlib.db.bean.RoleVoBean
import com.prinero.commonlib.db.bean.User
import com.prinero.commonlib.net.httpmanager.HttpManager
import com.prinero.commonlib.net.httpmanager.response.ResponseObserver
import com.prinero.commonlib.net.httpmanager.retrofit.RetrofitClient
import com.prinero.commonlib.net.requestbody.PhoneAndCodeBody
import com.prinero.commonlib.net.responsebody.AccountLoginResponseBody
import com.prinero.commonlib.net.responsebody.PhoneLoginResponseBody
import com.prinero.commonlib.permission.PermissionUtils
import com.prinero.commonlib.prefs.SharePreferenceUtil
import com.prinero.commonlib.umeng.UmengUtils
import com.prinero.commonlib.ui.bindphone.BindPhoneActivity

import java.util.HashMap

/**
 * The class holds no fields of its own. Its methods read and write only their arguments and shared
 * objects such as SharePreferenceUtil, DBManager, PermissionUtils and HttpManager, so any instance
 * behaves the same.
 */
class LoginUtils {

    /**
     * 是否登录
     */
    fun isLogin(): Boolean {
        // Any nonzero stored login type counts as logged in. The login success paths write values
        // from 1 to 5 (for example 4 after a workroom account login gives true), while exitLogin
        // and clearLoginData write 0.
        return SharePreferenceUtil.getLoginType() != 0;
    }


    //*******************************俱乐部登录********************************/
    /**
     * 俱乐部账号登录
     * isEncodePwd 是否是加密密码
     */
    fun loginToClubAccount(
        activity: FragmentActivity,
        account: String,
        password: String,
        isEncodePwd: Boolean,
        listener: LoginCallBack
    ) {
        // Both fields must be non-empty, even when isEncodePwd is true and the typed password is
        // not sent. If either is empty, only a toast is shown and no callback method is called.
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
            // Called before the request goes out so the caller can show progress. It is normally
            // followed by success or fail from the observer below, but the bind-phone branch calls
            // neither.
            listener.startLogin()

            //俱乐部   logInType = 1
            val params: MutableMap<String, String> = HashMap()
            // The account name is sent as username. Later it is also stored as the preference user
            // name and as the User row's accountName.
            params["username"] = account
            // Exactly one credential key is added. With isEncodePwd false the map is {username,
            // password}; with true it is {username, encodePwd}, and the value comes from the
            // stored club encoded password, not from the password argument.
            if (!isEncodePwd) params["password"] = password
            if (isEncodePwd) params["encodePwd"] = SharePreferenceUtil.getClubEncodePwd();
            // The observer's onSuccess and onFail below are the only places where this request
            // completes the callback.
            HttpManager.postClubAccountLogin(
                params,
                object : ResponseObserver<AccountLoginResponseBody>(activity.lifecycle) {
                    override fun onSuccess(result: AccountLoginResponseBody) {
                        // Preferences are written first, ending with login type 1. From this point
                        // isLogin returns true, even if a later database or menu step throws.
                        SharePreferenceUtil.setPhone(result.mobile)
                        // RetrofitClient.init receives the activity after the phone is stored and
                        // before the user, role and permission rows are written.
                        RetrofitClient.init(activity)
                        SharePreferenceUtil.setUserName(account)
                        SharePreferenceUtil.setUserId(result.userId)
                        SharePreferenceUtil.setUserRole(result.role)
                        SharePreferenceUtil.setLoginType(1)
                        //添加用户到数据库
                        val roleVoBean = result.roleVo
                        // Builds the User row from the response. userId is the response's userId
                        // here, whereas the independent-coach paths use teamUserId, and roleCode
                        // is read from roleVo.
                        val user_club = User().also {
                            it.accountName = account
                            it.age = result.age
                            it.birthday = result.birthday
                            it.departmentId = result.departmentId
                            it.headImg = result.headImg
                            it.faceRecognitionType = result.faceRecognitionType
                            it.headImg = result.headImg
                            it.merchantId = result.merchantId
                            it.mobile = result.mobile
                            it.name = result.name
                            it.role = result.role
                            it.sex = result.sex
                            it.shopId = result.shopId
                            it.token = result.token
                            it.tokenAge = result.tokenAge
                            it.userId = result.userId
                            it.roleCode = roleVoBean.roleCode
                        }

                        //用户数据存到数据库中
                        DBManager.getInstance().insertOrReplaceUser(user_club)
                        // The role is kept in its own table. The constructor takes classification,
                        // roleCode, roleId and roleName in that order, and the wx and phone paths
                        // pass them the same way.
                        DBManager.getInstance().insertOrReplaceRoleVoBean(
                            RoleVoBean(
                                roleVoBean.classification, roleVoBean.roleCode,
                                roleVoBean.roleId, roleVoBean.roleName
                            )
                        )

                        //将 读写解锁状态权限 添加到数据库中
                        val homePageModelVO = result.homePageModelVO
                        val coachUnlockStatusVo = homePageModelVO.coachUnlockStatusVo
                        // When the response has no unlock-status object, no PayPermissionBean is
                        // written in this login and setPosTestRecordLength is not called. Whatever
                        // those stores held before is left as it was.
                        if (coachUnlockStatusVo != null) {
                            val payPermissionBean = PayPermissionBean().also {
                                it.actionEvalStatus = coachUnlockStatusVo.actionEvalStatus
                                it.perfectDimeStatus = coachUnlockStatusVo.perfectDimeStatus
                                it.sportPerfStatus = coachUnlockStatusVo.sportPerfStatus
                                it.staticAsseStatus = coachUnlockStatusVo.staticAsseStatus
                                it.physFitnEvalStatus = coachUnlockStatusVo.physFitnEvalStatus
                                it.bodyCompositionStatus =
                                    coachUnlockStatusVo.bodyCompositionStatus
                                // allFree and isTestList go through explicit setters, while the
                                // six module statuses are assigned as properties. All eight values
                                // are copied unchanged from coachUnlockStatusVo.
                                it.setAllFree(coachUnlockStatusVo.isAllFree)
                                it.setIsTestList(coachUnlockStatusVo.isTestList)
                            }
                            DBManager.getInstance().insertOrReplacePayPermission(payPermissionBean)

                            //是否显示体测记录
                            val testListSymbol = payPermissionBean.isTestList
                            // The isTestList value just stored in the database is also written to
                            // preferences through setPosTestRecordLength.
                            SharePreferenceUtil.setPosTestRecordLength(testListSymbol)
                        }

                        //将教练和学员其他内容保存到数据库中
                        val othermodelVoBean = homePageModelVO.othermodelVo
                        // Only the coach-schedule and seller-schedule flags are copied from the
                        // response's othermodelVo into the stored OthermodelVo.
                        val othermodelVo = OthermodelVo().also {
                            it.coachSchedule = othermodelVoBean.isCoachSchedule
                            it.sellerSchedule = othermodelVoBean.isSellerSchedule
                        }
                        DBManager.getInstance().insertOrReplaceOthermodelVo(othermodelVo)

                        //授权菜单
                        try {
                            // Any exception while reading menuModelList or saving the menu is
                            // printed and swallowed. A menu failure therefore does not stop the
                            // navigation below.
                            val permissionBeans = homePageModelVO.menuModelList
                            PermissionUtils.getInstance()
                                .savePermissionMenu(activity, permissionBeans)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                        // isNeedBind picks the exit. If true, BindPhoneActivity opens, this
                        // activity stays open and the callback gets neither success nor fail. If
                        // false, success is reported and the task is replaced by the club main
                        // screen.
                        if (result.isNeedBind) {
                            //需要绑定
                            val intent = Intent(activity, BindPhoneActivity::class.java)
                            // Account and password extras are attached only for encoded-password
                            // logins. Inside this branch the password extra is always the stored
                            // club encoded password.
                            if (isEncodePwd) {
                                intent.putExtra(BindPhoneActivity.LOGINACCOUNT, account)//  登录账号
                                intent.putExtra(
                                    BindPhoneActivity.LOGINPWD,
                                    if (isEncodePwd) SharePreferenceUtil.getClubEncodePwd() else password
                                )//登录密码
                            }
                            // No task flags are added and finish is not called, so the login
                            // screen remains under the bind screen.
                            activity.startActivity(intent)
                        } else {
                            listener?.success(result)
                            //启动首页页面
                            val intent = Intent("com.prinero.club_mainactivity")
                            // CLEAR_TASK only takes effect together with NEW_TASK. The pair starts
                            // the main screen as the root of a fresh task and removes the
                            // activities that were in it.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            activity.startActivity(intent)
                            activity.finish()
                        }
                    }

                    // A failed request reports fail and shows the observer's message. Nothing is
                    // written to preferences or the database on this path.
                    override fun onFail(msg: String) {
                        listener?.fail()
                        ToastUtil.showText(activity, msg)
                    }
                })
        } else {
            ToastUtil.showText(activity, "账号和密码不能为空")
        }
    }

    /**
     * 俱乐部手机  验证码 登录
     */
    fun loginToClubPhone(
        activity: FragmentActivity,
        phone: String,
        verificationCode: String,
        listener: LoginCallBack
    ) {
        // Phone and code only need to be non-empty; no length or format check is made before
        // sending.
        if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(verificationCode)) {
            listener.startLogin()
            // The phone and code travel in a PhoneAndCodeBody instead of a map, and this request
            // has no encoded-password variant.
            HttpManager.postClubPhoneLogin(
                PhoneAndCodeBody(phone, verificationCode),
                object : ResponseObserver<PhoneLoginResponseBody>(activity.lifecycle) {
                    override fun onSuccess(responseBody: PhoneLoginResponseBody) {
                        // success(null) is reported as soon as any reply arrives, before the body
                        // is examined. The caller hears success even when the branches below end
                        // in a toast or in the shop-list screen.
                        listener?.success(null)
                        SharePreferenceUtil.setPhone(phone)
                        val alternativeShopList = responseBody.alternativeShopList
                        val loginInfo = responseBody.loginInfo
                        if (loginInfo != null) {
                            // userId and role are stored whenever loginInfo is non-null, including
                            // the need-bind case, where no login type is written.
                            SharePreferenceUtil.setUserId(loginInfo.userId)
                            SharePreferenceUtil.setUserRole(loginInfo.role)
                            // There are three outcomes. isNeedBind only shows a toast. A null
                            // alternativeShopList stores the full session and opens the main
                            // screen. Otherwise the shop-list screen opens with the data needed to
                            // continue.
                            if (loginInfo.isNeedBind) {//需要绑定手机号
                                ToastUtil.showText(activity, "该手机号未绑定俱乐部！")
                            } else if (alternativeShopList == null) {
                                //没有备选店铺
                                SharePreferenceUtil.setLoginType(2)

                                //存数据到数据库
                                val loginInfo = responseBody.loginInfo
                                // The loginInfo declared just above shadows the checked one but
                                // reads the same field, so both refer to the same object. roleVo
                                // is then used for the role code and the role row.
                                val roleVo_bean = loginInfo.roleVo
                                // Fills the same User fields as the account path except
                                // accountName, which stays unset because no account name was
                                // typed.
                                val mUser = User()
                                mUser.setAge(loginInfo.age)
                                mUser.setBirthday(loginInfo.birthday)
                                mUser.setDepartmentId(loginInfo.departmentId)
                                mUser.setHeadImg(loginInfo.headImg)
                                mUser.setFaceRecognitionType(loginInfo.faceRecognitionType)
                                mUser.setHeadImg(loginInfo.headImg)
                                mUser.setMerchantId(loginInfo.merchantId)
                                mUser.setMobile(loginInfo.mobile)
                                mUser.setName(loginInfo.name)
                                mUser.setRole(loginInfo.role)
                                mUser.setSex(loginInfo.sex)
                                mUser.setShopId(loginInfo.shopId)
                                mUser.setToken(loginInfo.token)
                                mUser.setTokenAge(loginInfo.tokenAge)
                                mUser.setUserId(loginInfo.userId)
                                mUser.setRoleCode(roleVo_bean.roleCode)
                                // 保存用户信息到数据库中
                                DBManager.getInstance().insertOrReplaceUser(mUser)
                                DBManager.getInstance().insertOrReplaceRoleVoBean(
                                    RoleVoBean(
                                        roleVo_bean.classification,
                                        roleVo_bean.roleCode,
                                        roleVo_bean.roleId,
                                        roleVo_bean.roleName
                                    )
                                )

                                //将 读写解锁状态权限 添加到数据库中
                                val homePageModelVO = loginInfo.homePageModelVO
                                // Uses the same unlock-status mapping as the account path, written
                                // here through setter calls. A null coachUnlockStatusVo again
                                // skips both the database write and the preference flag.
                                val coachUnlockStatusVo = homePageModelVO.coachUnlockStatusVo
                                if (coachUnlockStatusVo != null) {
                                    val resetPayPermissionBean = PayPermissionBean()
                                    resetPayPermissionBean.setActionEvalStatus(coachUnlockStatusVo.actionEvalStatus) //动作评估
                                    resetPayPermissionBean.setPerfectDimeStatus(coachUnlockStatusVo.perfectDimeStatus) //完善资料
                                    resetPayPermissionBean.setSportPerfStatus(coachUnlockStatusVo.sportPerfStatus) //运动表现
                                    resetPayPermissionBean.setStaticAsseStatus(coachUnlockStatusVo.staticAsseStatus) //静态评估
                                    resetPayPermissionBean.setPhysFitnEvalStatus(coachUnlockStatusVo.physFitnEvalStatus) //体能评估
                                    resetPayPermissionBean.setBodyCompositionStatus(coachUnlockStatusVo.bodyCompositionStatus) //体成分
                                    resetPayPermissionBean.setAllFree(coachUnlockStatusVo.isAllFree)
                                    resetPayPermissionBean.isTestList = coachUnlockStatusVo.isTestList
                                    DBManager.getInstance()
                                        .insertOrReplacePayPermission(resetPayPermissionBean)

                                    //是否显示体测记录
                                    val testListSymbol = resetPayPermissionBean.isTestList
                                    // The test-record flag reaches preferences only when an
                                    // unlock-status object was present.
                                    SharePreferenceUtil.setPosTestRecordLength(testListSymbol)
                                }

                                //将教练和学员其他内容保存到数据库中
                                val othermodelVoBean = homePageModelVO.othermodelVo
                                val othermodelVo = OthermodelVo()
                                othermodelVo.coachSchedule = othermodelVoBean.isCoachSchedule
                                othermodelVo.sellerSchedule = othermodelVoBean.isSellerSchedule
                                // othermodelVo is read from the same homePageModelVO as the unlock
                                // status, and only its two schedule flags are kept.
                                DBManager.getInstance().insertOrReplaceOthermodelVo(othermodelVo)

                                //授权菜单
                                try {
                                    // As in the account path, a failure while saving the
                                    // permission menu is printed and login continues to the main
                                    // screen.
                                    val permissionBeans = homePageModelVO.menuModelList
                                    PermissionUtils.getInstance()
                                        .savePermissionMenu(activity, permissionBeans)
                                } catch (e: java.lang.Exception) {
                                    e.printStackTrace()
                                }

                                //启动首页页面
                                val intent = Intent("com.prinero.club_mainactivity")
                                // Gets the same NEW_TASK|CLEAR_TASK pair as the club account path,
                                // but this method does not call finish on the login activity.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                activity.startActivity(intent)
                            } else {
                                // 跳转到店铺列表页面
                                //更改登录方式为俱乐部版  2- 手机号登录
                                SharePreferenceUtil.setLoginType(2)
                                // Login type 2 is written before a shop is chosen, so isLogin
                                // already returns true while the shop list is showing.
                                val intent = Intent("com.prinero.clubshoplistactivity")
                                intent.putExtra("mobile", phone)
                                intent.putExtra("verificationCode", verificationCode)
                                // The whole response is passed as an extra. The cast requires
                                // PhoneLoginResponseBody to implement java.io.Serializable at
                                // runtime, otherwise it throws ClassCastException.
                                intent.putExtra(
                                    "PhoneLoginResponseBody",
                                    responseBody as java.io.Serializable
                                )
                                // LOGIN_TYPE 2 is passed alongside the phone and code; the
                                // workroom phone path sends 5 under the same key.
                                intent.putExtra("LOGIN_TYPE", 2)
                                activity.startActivity(intent)
                            }
                        } else {
                            // A reply with null loginInfo shows the same toast as an unbound
                            // phone, after success(null) was already reported.
                            ToastUtil.showText(activity, "该手机号未绑定俱乐部！")
                        }
                    }

                    // Only request failures reach here; empty input was rejected before the
                    // request.
                    override fun onFail(msg: String) {
                        listener?.fail()
                        ToastUtil.showText(activity, msg)
                    }
                })
        } else {
            ToastUtil.showText(activity, "手机号和验证码不能为空")
        }
    }



    //*******************************教练工作室登录********************************/

    /**
     * 教练工作室  账号 登录
     */
    fun loginToWorkRoomAccount(
        activity: FragmentActivity,
        account: String,
        password: String,
        isEncodePwd: Boolean,
        listener: LoginCallBack
    ) {
        // Follows the same shape as loginToClubAccount but uses login type 4, the workroom
        // endpoint and the workroom encoded password; the differences are noted where they occur.
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
            listener.startLogin()
            val params: MutableMap<String, String> = HashMap()
            params["username"] = account
            if (!isEncodePwd) params["password"] = password
            // With isEncodePwd true, the stored workroom encoded password is sent, not the club
            // one.
            if (isEncodePwd) params["encodePwd"] = SharePreferenceUtil.getWorkRoomEncodePwd()
            HttpManager.postWorkroomAccountLogin(
                params,
                object : ResponseObserver<AccountLoginResponseBody>(activity.lifecycle) {
                    override fun onSuccess(result: AccountLoginResponseBody) {
                        // Unlike the club account path, success(result) comes first, before any
                        // state is stored, and is also reported when the bind screen follows.
                        listener.success(result)
                        //操作数据库
                        SharePreferenceUtil.setPhone(result.mobile)
                        RetrofitClient.init(activity)
                        SharePreferenceUtil.setUserName(account)
                        SharePreferenceUtil.setUserId(result.userId)
                        SharePreferenceUtil.setUserRole(result.role)
                        // Type 4 makes exitLogin reopen the workroom account login screen.
                        SharePreferenceUtil.setLoginType(4)
                        //添加用户到数据库
                        val roleVoBean = result.roleVo
                        val user_club = User().also {
                            it.accountName = account
                            it.age = result.age
                            it.birthday = result.birthday
                            it.departmentId = result.departmentId
                            it.headImg = result.headImg
                            it.faceRecognitionType = result.faceRecognitionType
                            it.headImg = result.headImg
                            it.merchantId = result.merchantId
                            it.mobile = result.mobile
                            it.name = result.name
                            it.role = result.role
                            it.sex = result.sex
                            it.shopId = result.shopId
                            it.token = result.token
                            it.tokenAge = result.tokenAge
                            it.userId = result.userId
                            it.roleCode = roleVoBean.roleCode
                        }

                        //用户数据存到数据库中
                        DBManager.getInstance().insertOrReplaceUser(user_club)
                        DBManager.getInstance().insertOrReplaceRoleVoBean(
                            RoleVoBean(
                                roleVoBean.classification, roleVoBean.roleCode,
                                roleVoBean.roleId, roleVoBean.roleName
                            )
                        )

                        //将 读写解锁状态权限 添加到数据库中
                        val homePageModelVO = result.homePageModelVO
                        val coachUnlockStatusVo = homePageModelVO.coachUnlockStatusVo
                        if (coachUnlockStatusVo != null) {
                            val payPermissionBean = PayPermissionBean().also {
                                it.actionEvalStatus = coachUnlockStatusVo.actionEvalStatus
                                it.perfectDimeStatus = coachUnlockStatusVo.perfectDimeStatus
                                it.sportPerfStatus = coachUnlockStatusVo.sportPerfStatus
                                it.staticAsseStatus = coachUnlockStatusVo.staticAsseStatus
                                it.physFitnEvalStatus = coachUnlockStatusVo.physFitnEvalStatus
                                it.bodyCompositionStatus =
                                    coachUnlockStatusVo.bodyCompositionStatus
                                it.setAllFree(coachUnlockStatusVo.isAllFree)
                                it.setIsTestList(coachUnlockStatusVo.isTestList)
                            }
                            // The unlock-status row is written only inside the null check, exactly
                            // as in the club account path.
                            DBManager.getInstance().insertOrReplacePayPermission(payPermissionBean)

                            //是否显示体测记录
                            val testListSymbol = payPermissionBean.isTestList
                            SharePreferenceUtil.setPosTestRecordLength(testListSymbol)
                        }

                        //将教练和学员其他内容保存到数据库中
                        val othermodelVoBean = homePageModelVO.othermodelVo
                        // When othermodelVo is absent, the OthermodelVo write is skipped and the
                        // rest of the login continues.
                        if (othermodelVoBean != null) {
                            val othermodelVo = OthermodelVo().also {
                                it.coachSchedule = othermodelVoBean.isCoachSchedule
                                it.sellerSchedule = othermodelVoBean.isSellerSchedule
                            }
                            DBManager.getInstance().insertOrReplaceOthermodelVo(othermodelVo)
                        }

                        //授权菜单
                        try {
                            // Menu saving errors are swallowed here too, so the bind or main
                            // screen still opens.
                            val permissionBeans = homePageModelVO.menuModelList
                            PermissionUtils.getInstance()
                                .savePermissionMenu(activity, permissionBeans)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                        // The bind screen is started by an implicit action. For encoded logins its
                        // extras use the literal keys loginAccount and LoginPwd, and the password
                        // is the encodePwd returned in this response rather than the stored one.
                        if (result.isNeedBind) {
                            //需要绑定手机号
                            val intent =
                                Intent("com.prinero.workroom_bindphone")
                            if (isEncodePwd) {
                                intent.putExtra("loginAccount", account)
                                intent.putExtra("LoginPwd", result.encodePwd)
                            }
                            activity.startActivity(intent)
                        } else {
                            //跳转首页
                            val intent = Intent("com.prinero.workroom_mainactivity")
                            // Same task-replacing flags as the club account path, followed by
                            // finish on the login activity.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            activity.startActivity(intent)
                            activity.finish()
                        }
                    }

                    override fun onFail(msg: String) {
                        listener.fail()
                        ToastUtil.showText(activity, msg)
                    }
                })
        } else {
            ToastUtil.showText(activity, "账号和密码不能为空")
        }
    }

    /**
     * 教练工作室  手机验证码 登录
     */
    fun loginToWorkRoomPhone(
        activity: FragmentActivity,
        phone: String,
        verificationCode: String,
        listener: LoginCallBack
    ) {
        // Mirrors loginToClubPhone with the workroom endpoint and login type 5.
        if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(verificationCode)) {
            listener.startLogin()
            HttpManager.postWorkroomPhoneLogin(
                PhoneAndCodeBody(phone, verificationCode),
                object : ResponseObserver<PhoneLoginResponseBody>(activity.lifecycle) {
                    override fun onSuccess(responseBody: PhoneLoginResponseBody) {
                        // As in the club phone path, success(null) is reported before the reply is
                        // inspected.
                        listener?.success(null)
                        SharePreferenceUtil.setPhone(phone)
                        val alternativeShopList = responseBody.alternativeShopList
                        val loginInfo = responseBody.loginInfo
                        if (loginInfo != null) {
                            SharePreferenceUtil.setUserId(loginInfo.userId)
                            SharePreferenceUtil.setUserRole(loginInfo.role)
                            // The need-bind case only shows a toast, with the same text as the
                            // club phone path; userId and role were already stored just above.
                            if (loginInfo.isNeedBind) { //需要绑定手机号
                                ToastUtil.showText(activity, "该手机号未绑定俱乐部！")
                            } else if (alternativeShopList == null) {
                                //没有备选店铺
                                SharePreferenceUtil.setLoginType(5)

                                //存数据到数据库
                                val loginInfo = responseBody.loginInfo
                                // Login type 5 has just been written. The user, role,
                                // unlock-status and other-model rows are then built exactly as in
                                // the club phone path.
                                val roleVo_bean = loginInfo.roleVo
                                val mUser = User()
                                mUser.setAge(loginInfo.age)
                                mUser.setBirthday(loginInfo.birthday)
                                mUser.setDepartmentId(loginInfo.departmentId)
                                mUser.setHeadImg(loginInfo.headImg)
                                mUser.setFaceRecognitionType(loginInfo.faceRecognitionType)
                                mUser.setHeadImg(loginInfo.headImg)
                                mUser.setMerchantId(loginInfo.merchantId)
                                mUser.setMobile(loginInfo.mobile)
                                mUser.setName(loginInfo.name)
                                mUser.setRole(loginInfo.role)
                                mUser.setSex(loginInfo.sex)
                                mUser.setShopId(loginInfo.shopId)
                                mUser.setToken(loginInfo.token)
                                mUser.setTokenAge(loginInfo.tokenAge)
                                mUser.setUserId(loginInfo.userId)
                                mUser.setRoleCode(roleVo_bean.roleCode)

                                // 保存用户信息到数据库中
                                DBManager.getInstance().insertOrReplaceUser(mUser)
                                DBManager.getInstance().insertOrReplaceRoleVoBean(
                                    RoleVoBean(
                                        roleVo_bean.classification,
                                        roleVo_bean.roleCode,
                                        roleVo_bean.roleId,
                                        roleVo_bean.roleName
                                    )
                                )

                                //将 读写解锁状态权限 添加到数据库中
                                val homePageModelVO = loginInfo.homePageModelVO
                                // A null coachUnlockStatusVo skips both the pay-permission row and
                                // the test-record preference.
                                val coachUnlockStatusVo = homePageModelVO.coachUnlockStatusVo
                                if (coachUnlockStatusVo != null) {
                                    val resetPayPermissionBean = PayPermissionBean()
                                    resetPayPermissionBean.setActionEvalStatus(coachUnlockStatusVo.actionEvalStatus) //动作评估
                                    resetPayPermissionBean.setPerfectDimeStatus(coachUnlockStatusVo.perfectDimeStatus) //完善资料
                                    resetPayPermissionBean.setSportPerfStatus(coachUnlockStatusVo.sportPerfStatus) //运动表现
                                    resetPayPermissionBean.setStaticAsseStatus(coachUnlockStatusVo.staticAsseStatus) //静态评估
                                    resetPayPermissionBean.setPhysFitnEvalStatus(coachUnlockStatusVo.physFitnEvalStatus) //体能评估
                                    resetPayPermissionBean.setBodyCompositionStatus(coachUnlockStatusVo.bodyCompositionStatus) //体成分
                                    resetPayPermissionBean.setAllFree(coachUnlockStatusVo.isAllFree)
                                    resetPayPermissionBean.isTestList = coachUnlockStatusVo.isTestList
                                    DBManager.getInstance()
                                        .insertOrReplacePayPermission(resetPayPermissionBean)

                                    //是否显示体测记录
                                    val testListSymbol = resetPayPermissionBean.isTestList
                                    SharePreferenceUtil.setPosTestRecordLength(testListSymbol)
                                }

                                //将教练和学员其他内容保存到数据库中
                                val othermodelVoBean = homePageModelVO.othermodelVo
                                val othermodelVo = OthermodelVo()
                                othermodelVo.coachSchedule = othermodelVoBean.isCoachSchedule
                                othermodelVo.sellerSchedule = othermodelVoBean.isSellerSchedule
                                // othermodelVo is written without a null check, as in the club
                                // phone path.
                                DBManager.getInstance().insertOrReplaceOthermodelVo(othermodelVo)

                                //授权菜单
                                try {
                                    val permissionBeans = homePageModelVO.menuModelList
                                    PermissionUtils.getInstance()
                                        .savePermissionMenu(activity, permissionBeans)
                                } catch (e: java.lang.Exception) {
                                    e.printStackTrace()
                                }

                                //启动首页页面
                                val intent =
                                    Intent("com.prinero.workroom_mainactivity")
                                // Unlike the club phone path, this start adds no task flags and
                                // does not finish the login activity.
                                activity.startActivity(intent)
                            } else {
                                // 跳转到店铺列表页面
                                SharePreferenceUtil.setLoginType(5)
                                // Type 5 is stored before a shop is chosen. Here the login
                                // activity is finished after the shop list starts, while the club
                                // phone path leaves it open.
                                val intent =
                                    Intent("com.prinero.workroom_shoplistactivity")
                                intent.putExtra("mobile", phone)
                                intent.putExtra("verificationCode", verificationCode)
                                intent.putExtra(
                                    "PhoneLoginResponseBody",
                                    responseBody as java.io.Serializable
                                )
                                // LOGIN_TYPE 5 travels with the phone, code and the whole
                                // serialized response.
                                intent.putExtra("LOGIN_TYPE", 5)
                                activity.startActivity(intent)
                                activity.finish()
                            }
                        } else {
                            ToastUtil.showText(activity, "该手机号未绑定俱乐部！")
                        }
                    }

                    override fun onFail(msg: String) {
                        listener?.fail()
                        ToastUtil.showText(activity, msg)
                    }
                })
        } else {
            ToastUtil.showText(activity, "手机号和验证码不能为空")
        }
    }

    //*******************************独立教练登录********************************/
    /**
     * 独立教练  手机  密码 登录
     *
     * coachLoginType and mainIntent are the login type stored and the main screen opened on
     * success; the coach app (lotto) passes its own.
     */
    fun loginToSingleCoach(
        activity: FragmentActivity,
        mobile: String,
        password: String,
        isEncodePwd: Boolean,
        listener: LoginCallBack,
        coachLoginType: Int = 3,
        mainIntent: Intent = Intent("com.prinero.singlecoach_mainactivity")
    ) {
        // Both values must be non-empty, and then the password must have at least 6 characters:
        // for example, "12345" shows the length toast and sends nothing. The length check applies
        // to the password argument even when isEncodePwd is true.
        if (!TextUtils.isEmpty(mobile) && !TextUtils.isEmpty(password)) {
            if (password.length >= 6) {
                listener.startLogin()

                //独立教练登录
                val params: MutableMap<String, String> = HashMap()
                params["username"] = mobile
                if (!isEncodePwd) params["password"] = password
                // Encoded logins send the stored independent-coach encoded password under
                // encodePwd instead of password.
                if (isEncodePwd) params["encodePwd"] = SharePreferenceUtil.getIndependenceEncodePwd()
                // The request goes to the independent-coach endpoint, but the reply is read as the
                // same AccountLoginResponseBody as the club and workroom account logins.
                HttpManager.postSingleCoachLogin(
                    params,
                    object : ResponseObserver<AccountLoginResponseBody>(activity.lifecycle) {
                        override fun onSuccess(result: AccountLoginResponseBody) {
                            // success(result) is reported before RetrofitClient.init and before
                            // any state is stored.
                            listener?.success(result)
                            RetrofitClient.init(activity)
                            //添加用户到数据库
                            val roleVoBean = result.roleVo
                            // Adds independent-coach fields (wx binding, new-user and need-bind
                            // flags, nickName, userName, team data and invitation code) on top of
                            // the common User fields. isNeedBind is only stored here and does not
                            // change navigation.
                            val user = User()
                            //独立教练保存字段
                            user.appLoginParamsId = result.appLoginParamsId
                            user.isBindWx = result.isBindWx
                            user.isNewUser = result.isNewUser
                            user.needBind = result.isNeedBind
                            user.wxNickName = result.wxNickName

                            user.age = result.age
                            user.birthday = result.birthday
                            user.departmentId = result.departmentId
                            user.headImg = result.headImg
                            user.faceRecognitionType = result.faceRecognitionType
                            user.headImg = result.headImg
                            user.merchantId = result.merchantId
                            user.mobile = result.mobile
                            user.name = result.name
                            user.nickName = result.nickName
                            user.userName = result.userName
                            user.role = result.role
                            user.sex = result.sex
                            user.shopId = result.shopId
                            user.token = result.token
                            user.tokenAge = result.tokenAge
                            user.userId = result.teamUserId //独立教练 id 独立教练使用teamUserId
                            user.teamId = result.teamId
                            user.isTeamModel = result.isTeamModel
                            // The default applies only when versionType is null; any value the
                            // server sends, including 0, is kept.
                            user.versionType = result.versionType ?: 1 //HomeConstant.FITNESS_FREE
                            user.invitationCode = result.invitationCode
                            user.roleCode = roleVoBean.roleCode
                            // saveUserInfo builds and stores the same User and role rows, so
                            // changes to these fields usually belong in both places.
                            DBManager.getInstance().insertOrReplaceUser(user) //用户数据存到数据库中
                            DBManager.getInstance().insertOrReplaceRoleVoBean(
                                RoleVoBean(
                                    roleVoBean.classification, roleVoBean.roleCode,
                                    roleVoBean.roleId, roleVoBean.roleName
                                )
                            )

                            //将 读写解锁状态权限 添加到数据库中
                            val homePageModelVO = result.homePageModelVO
                            val coachUnlockStatusVo = homePageModelVO.coachUnlockStatusVo
                            if (coachUnlockStatusVo != null) {
                                val payPermissionBean = PayPermissionBean().also {
                                    it.actionEvalStatus = coachUnlockStatusVo.actionEvalStatus
                                    it.perfectDimeStatus = coachUnlockStatusVo.perfectDimeStatus
                                    it.sportPerfStatus = coachUnlockStatusVo.sportPerfStatus
                                    it.staticAsseStatus = coachUnlockStatusVo.staticAsseStatus
                                    it.physFitnEvalStatus = coachUnlockStatusVo.physFitnEvalStatus
                                    it.bodyCompositionStatus =
                                        coachUnlockStatusVo.bodyCompositionStatus
                                    it.setAllFree(coachUnlockStatusVo.isAllFree)
                                    it.setIsTestList(coachUnlockStatusVo.isTestList)
                                }
                                DBManager.getInstance()
                                    .insertOrReplacePayPermission(payPermissionBean)

                                //是否显示体测记录
                                val testListSymbol = payPermissionBean.isTestList
                                // As in the other paths, the preference flag is only updated when
                                // an unlock-status object exists. This path writes no
                                // OthermodelVo.
                                SharePreferenceUtil.setPosTestRecordLength(testListSymbol)
                            }

                            //授权权限菜单
                            try {
                                val permissionBeans = homePageModelVO.menuModelList
                                PermissionUtils.getInstance()
                                    .savePermissionMenu(activity, permissionBeans)
                            } catch (e: Exception) {
                                // Menu errors are printed and swallowed, so preferences are still
                                // written and the main screen still opens.
                                e.printStackTrace()
                            }
                            //登录成功后，保存 phone、用户信息及登录方式
                            SharePreferenceUtil.setPhone(result.mobile)
                            // Preferences are written after the database here, the reverse of the
                            // club and workroom account paths. The preference user id is
                            // result.userId, while the stored User row took teamUserId.
                            SharePreferenceUtil.setUserId(result.userId)
                            SharePreferenceUtil.setUserRole(result.role)
                            // Despite its name, loginType is a Boolean: true when the response's
                            // loginTime is null or empty, false otherwise, and setLoginTime stores
                            // that flag.
                            val loginType = TextUtils.isEmpty(result.loginTime)
                            SharePreferenceUtil.setLoginTime(loginType)
                            // Stores coachLoginType, which is 3 unless the caller passes another
                            // value. exitLogin maps 3 to the single-coach login screen and 6 to
                            // lottoLoginActivity.
                            SharePreferenceUtil.setLoginType(coachLoginType)

                            //跳转到主页面
                            val intent = mainIntent
                            // Flags are added to the mainIntent object itself. The default
                            // argument is evaluated again on each call, so the default Intent is
                            // never shared between calls.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            activity.startActivity(intent)
                            activity.finish()
                        }

                        override fun onFail(msg: String) {
                            listener?.fail()
                            ToastUtil.showText(activity, msg)
                        }
                    })
            } else {
                ToastUtil.showText(activity, "密码不能少于6位")
            }
        } else {
            ToastUtil.showText(activity, "手机号和密码不能为空")
        }
    }

    /**
     * 独立教练版 微信登录
     */
    fun singleWxLogin(
        activity: FragmentActivity,
        param: Map<String, String>,
        listener: LoginCallBack
    ) {
        // There is no input check: startLogin is called immediately and param is sent unchanged to
        // HttpManager.wxLogin.
        listener.startLogin()
        HttpManager.wxLogin(
            param,
            object : ResponseObserver<AccountLoginResponseBody>(activity.lifecycle) {
                // RetrofitClient.init runs before saveUserInfo, matching the order used in
                // loginToSingleCoach.
                override fun onSuccess(result: AccountLoginResponseBody) {
                    RetrofitClient.init(activity)
                    // saveUserInfo stores the session with login type 3 before success is
                    // reported. This method starts no screen, so the caller's success callback
                    // decides where to go next.
                    saveUserInfo(result)
                    listener?.success(result)
                }

                // On failure nothing has been stored; fail is reported and the message is shown.
                override fun onFail(msg: String) {
                    listener?.fail()
                    ToastUtil.showText(activity, msg)
                }
            })
    }


    //**********************************app通用退出登录操作***************************************/
    /**
     * 退出登录
     */
    fun exitLogin(context: Context) {
        //1. 清除用户数据  切断与推送关系
        DBManager.getInstance().clearUser() //清除用户
        // Local data is wiped before any navigation: the user, unlock-permission, other-model and
        // role tables, then the club name and phone preferences, and finally the statistics
        // account is released.
        DBManager.getInstance().clearPayPermission() //清除解锁状态权限等数据
        DBManager.getInstance().clearOthermodelVo()
        DBManager.getInstance().clearRoleVoBean()
        // Marks that user info has been cleared; the login type is still intact at this point.
        SharePreferenceUtil.setHasClearUserInfo(true)
        SharePreferenceUtil.setClubName("")
        SharePreferenceUtil.setPhone("")
        UmengUtils.exitStatisticAccount() //取消用户统计账号

        //2. 启动相应Activity退出当前账号
        when (SharePreferenceUtil.getLoginType()) {
            // The login type must be read before setLoginType(0) below. Each value reopens the
            // login screen for the way the user signed in, and 1 to 5 add CLEAR_TASK with NEW_TASK
            // to drop the existing stack. A 0, or any value outside 1 to 6, starts no screen, but
            // the app still exits.
            1 -> {
                //启动俱乐部版账号登录页面
                val intent =
                    Intent("com.prinero.club_account_login")
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK) //启动的意图不为空，为清除前面任务栈上所有页面
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }
            // Club phone logins (type 2) return to the club phone login screen, not the club
            // account screen.
            2 -> {
                //启动俱乐部版手机登录页面
                val intent =
                    Intent("com.prinero.club_phone_login")
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK) //启动的意图不为空，为清除前面任务栈上所有页面
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }
            // Type 3, written by the independent-coach and wx paths, reopens the single-coach
            // login screen with both flags combined in one call.
            3 -> context.startActivity(
                Intent(
                    "com.prinero.single_coach_login"
                ).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
            )

            // Types 4 and 5 mirror 1 and 2 for the workroom screens.
            4 -> {
                //启动工作室版账号登录页面
                val intent =
                    Intent("com.prinero.workroom_account_login")
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }
            5 -> {
                //启动工作室版手机登录页面
                val intent =
                    Intent("com.prinero.workroom_phone_login")
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }
            6 -> {
                // Type 6 uses the Intent built by BuildIntentUtils.lottoLoginActivity; no flags
                // are added here.
                context.startActivity(BuildIntentUtils.lottoLoginActivity())
            }
        }
        // Resetting to 0 after the when makes isLogin false. Doing it before the when would send
        // every logout to the branch that starts no screen.
        SharePreferenceUtil.setLoginType(0)

        //3.退出App
        BaseApplication.getInstance().exitApp()
    }


    /**
     * 清除登录相关数据，但是不退出app,不跳转到登录页面
     */
    fun clearLoginData() {
        //1. 清除用户数据  切断推送关系
        DBManager.getInstance().clearUser() //清除用户
        // Performs the same wipe as exitLogin's first step and resets the login type, but starts
        // no screen and does not call exitApp, so the caller decides what comes next.
        DBManager.getInstance().clearPayPermission() //清除解锁状态权限等数据
        DBManager.getInstance().clearOthermodelVo()
        DBManager.getInstance().clearRoleVoBean()
        SharePreferenceUtil.setHasClearUserInfo(true)
        SharePreferenceUtil.setClubName("")
        SharePreferenceUtil.setPhone("")
        UmengUtils.exitStatisticAccount() //取消用户统计
        // Once this is 0, a later exitLogin can no longer tell which login screen to reopen.
        SharePreferenceUtil.setLoginType(0)
    }


    /**
     * 更新登录数据
     */
    fun saveUserInfo(result: AccountLoginResponseBody) {
        //添加用户到数据库
        val roleVoBean = result.roleVo ?: AccountLoginResponseBody.RoleVoBean()
        // Builds the same User row as loginToSingleCoach, including userId taken from teamUserId.
        val user = User()
        //独立教练保存字段
        user.appLoginParamsId = result.appLoginParamsId
        // These independent-coach fields are copied as-is; wx logins rely on them being present on
        // the stored User.
        user.isBindWx = result.isBindWx
        user.isNewUser = result.isNewUser
        user.needBind = result.isNeedBind
        user.wxNickName = result.wxNickName

        user.age = result.age
        user.birthday = result.birthday
        user.departmentId = result.departmentId
        user.headImg = result.headImg
        user.faceRecognitionType = result.faceRecognitionType
        user.headImg = result.headImg
        user.merchantId = result.merchantId

        // mobile is kept as-is when null or empty. It becomes "" when every char is <= ' '
        // (whitespace or control characters), and is otherwise kept untrimmed: for example "   "
        // becomes "" and " 12 " stays " 12 ".
        user.mobile = if (result.mobile == null || result.mobile.isEmpty()) {
            result.mobile
        } else {
            if (result.mobile.trim { it <= ' ' }.isEmpty()) {
                ""
            } else {
                result.mobile
            }
        }

        user.name = result.name
        user.nickName = result.nickName
        user.role = result.role
        user.sex = result.sex
        user.shopId = result.shopId
        user.teamId
        user.token = result.token
        user.tokenAge = result.tokenAge
        user.userId = result.teamUserId //独立教练 id 独立教练使用teamUserId
        user.teamId = result.teamId
        user.isTeamModel = result.isTeamModel
        //默认为免费版
        user.versionType = result.versionType ?: 1 //HomeConstant.FITNESS_FREE
        user.invitationCode = result.invitationCode
        user.roleCode = roleVoBean.roleCode
        // The user row is written before the role row, the same order as every login path.
        DBManager.getInstance().insertOrReplaceUser(user) //用户数据存到数据库中
        DBManager.getInstance().insertOrReplaceRoleVoBean(
            RoleVoBean(
                roleVoBean.classification, roleVoBean.roleCode,
                roleVoBean.roleId, roleVoBean.roleName
            )
        )

        //将 读写解锁状态权限 添加到数据库中
        val homePageModelVO =
            result.homePageModelVO ?: AccountLoginResponseBody.HomePageModelVOBean()
        // A null homePageModelVO is replaced by a default HomePageModelVOBean, so the code below
        // reads that bean's own fields instead of failing on null.
        val coachUnlockStatusVo = homePageModelVO.coachUnlockStatusVo
        if (coachUnlockStatusVo != null) {
            val payPermissionBean = PayPermissionBean().also {
                it.actionEvalStatus = coachUnlockStatusVo.actionEvalStatus
                it.perfectDimeStatus = coachUnlockStatusVo.perfectDimeStatus
                it.sportPerfStatus = coachUnlockStatusVo.sportPerfStatus
                it.staticAsseStatus = coachUnlockStatusVo.staticAsseStatus
                it.physFitnEvalStatus = coachUnlockStatusVo.physFitnEvalStatus
                it.bodyCompositionStatus =
                    coachUnlockStatusVo.bodyCompositionStatus
                it.setAllFree(coachUnlockStatusVo.isAllFree)
                it.setIsTestList(coachUnlockStatusVo.isTestList)
            }
            // Written only when the unlock-status object exists, as in the other paths.
            DBManager.getInstance().insertOrReplacePayPermission(payPermissionBean)

            //是否显示体测记录
            val testListSymbol = payPermissionBean.isTestList
            SharePreferenceUtil.setPosTestRecordLength(testListSymbol)
        }

        //授权权限菜单
        try {
            val permissionBeans = homePageModelVO.menuModelList
            // PermissionUtils gets the application instance as its context because this method has
            // no activity parameter.
            PermissionUtils.getInstance()
                .savePermissionMenu(BaseApplication.getInstance(), permissionBeans)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        //登录成功后，保存 phone、用户信息及登录方式
        SharePreferenceUtil.setPhone(result.mobile)
        // The preference user id is result.userId, while the User row above uses teamUserId.
        SharePreferenceUtil.setUserId(result.userId)
        SharePreferenceUtil.setUserRole(result.role)
        val loginType = TextUtils.isEmpty(result.loginTime)
        // Like loginToSingleCoach, this stores true when loginTime is null or empty.
        SharePreferenceUtil.setLoginTime(loginType)
        // The login type is fixed at 3 here, unlike loginToSingleCoach's coachLoginType parameter,
        // so exitLogin treats a wx login like an independent-coach password login.
        SharePreferenceUtil.setLoginType(3)
    }

    /**
     * 是否打开首页
     *
     * @param activity
     */
    fun startToMain(activity: Activity) {
        // Only when this activity is the first one in its task is the independent-coach main
        // screen started. No flags are added and this activity is not finished.
        if (activity.isTaskRoot) {
            val intentToMain = Intent("com.prinero.singlecoach_mainactivity")
            activity.startActivity(intentToMain)
        }
    }


    /**
     * 登录回调
     */
    interface LoginCallBack {
        /**
         * Called once the input checks pass, just before the request is sent; singleWxLogin calls
         * it with no check at all.
         */
        fun startLogin()
        /**
         * result is the account-login response for account and wx logins, and null for phone-code
         * logins. Some paths call it before storing state, so it signals a server reply rather
         * than a finished local session.
         */
        fun success(result: AccountLoginResponseBody?)
        /**
         * Called only from a request's onFail; empty-input toasts never reach it.
         */
        fun fail()
    }

}
