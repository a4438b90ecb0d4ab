/*
 * Runs a phone-binding flow in one activity by swapping fragments inside a single container. The
 * type_page extra picks the first fragment, and every later switch goes through changeFragment.
 * changeFragment records the fragment in fragmentStatck, hides all known fragments and shows the
 * target in one transaction. Back navigation pops that stack and shows the new top, finishing when
 * the stack is empty. When an account is chosen, selectAccount sends the choice to the server,
 * saveWxLoginUserInfo copies the response into the database and preferences, and finishActivity
 * either restarts the main screen or posts an event and closes, depending on pageTtype.
 */
package com.prinero.single_coach_module.ui.login

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.db.DBManager
import com.prinero.commonlib.db.bean.PayPermissionBean
import com.prinero.commonlib.db.bean.RoleVoBean
import com.prinero.commonlib.db.bean.User
import com.prinero.commonlib.event.FinishBindPhoneLoginEvent
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.net.responsebody.AccountLoginResponseBody
import com.prinero.commonlib.permission.PermissionUtils
import com.prinero.commonlib.prefs.SharePreferenceUtil
import com.prinero.commonlib.rx.RxBus
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.LoginUtils
import com.prinero.commonlib.widget.NewStyleNavigationBar
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.SelectAccountInfoBean
import com.prinero.single_coach_module.event.BindWxPhoneEvent
import com.prinero.single_coach_module.net.httpmanager.HttpManager
import org.json.JSONObject
import java.util.LinkedList

/**
 * @Description 换绑手机号 / 绑定手机号
 */
class NewBindPhoneActivity : MvcBaseActivity() {
    // 入口类型
    var pageTtype = -1
    /**
     * Stays empty unless the intent carries appLoginParamsId; it is passed to the code fragment
     * only when that fragment is first created.
     */
    var appLoginParamsId = ""
    /**
     * serviceTel and wxConsumterService are only passed on when the first page is the
     * select-account fragment (type_2).
     */
    var serviceTel = ""
    var wxConsumterService = ""
    /**
     * Null when the extra is absent; initShowFragment then passes an empty SelectAccountInfoBean
     * instead.
     */
    var selectAccountInfo: SelectAccountInfoBean? = null

    /**
     * Navigation history with the newest fragment last; changeFragment never adds a fragment
     * already in it, so each fragment appears at most once. It is created in initView and must
     * exist before any switch or back press.
     */
    lateinit var fragmentStatck: LinkedList<Fragment>
    /**
     * Created on first access; hideAllFragment reads it on every switch, so it is created even
     * when the flow starts on another page.
     */
    val phoneInputFragment by lazy { LoginByWxInputPhoneFragment.newInstance() }
    /**
     * The code, select-account and bind fragments are each created once on first use and then
     * reused, so they keep their state across switches.
     */
    var phoneCodeFragment: LoginByWxInputCodeFragment? = null
    var loginByWxSelectAccountFragment: LoginByWxSelectAccountFragment? = null

    var bindPhoneAndPwdFragment: BindPhoneAndPwdFragment? = null

    /**
     * Values for the type_page extra. type_0 and type_other both start at phone input, and any
     * other value shows no fragment at all.
     */
    companion object {
        val type_0: Int = 0
        val type_1: Int = 1
        val type_2: Int = 2
        val type_other: Int = -1
    }

    override fun getLayoutID(): Int = R.layout.activity_login_by_wx_bind_phone

    /**
     * Sets the bar and status colours, creates the stack, then reads each optional extra, keeping
     * the field default when an extra is missing.
     */
    override fun initView(saveInstanceState: Bundle?) {
        var navBar: NewStyleNavigationBar = findViewById(R.id.view_nav_bindphone)
        navBar.setBackOnClickListener {
            // The back arrow uses onBackPressed, so it pops the fragment stack instead of closing
            // the screen directly.
            onBackPressed()
        }
        // 背景色
        val colorByTheme = CommonUtil.getColorByTheme(
                this, R.attr.bg0)
        navBar.setNavigationBarBackgroudColor(colorByTheme)
        setStatusBarColor(colorByTheme)
        fragmentStatck = LinkedList()
        if (intent.hasExtra("type_page")) {
            pageTtype = intent.getIntExtra("type_page", -1)
        }
        if (intent.hasExtra("appLoginParamsId")) {
            appLoginParamsId = intent.getStringExtra("appLoginParamsId")
        }
        if (intent.hasExtra("serviceTel")) {
            serviceTel = intent.getStringExtra("serviceTel")
        }
        if (intent.hasExtra("wxConsumterService")) {
            wxConsumterService = intent.getStringExtra("wxConsumterService")
        }
        if (intent.hasExtra("selectAccountInfo")) {
            selectAccountInfo = intent.getSerializableExtra("selectAccountInfo") as SelectAccountInfoBean?
        }
        // Runs last because the choice of first fragment depends on pageTtype and the extras read
        // above.
        initShowFragment()
    }

    fun initShowFragment() {
        when (pageTtype) {
            type_0 -> {
                changePhoneInputFragment()
            }
            type_1 -> {
                changeBindPhoneAndPwdFragment()
            }
            type_2 -> {
                // A null selectAccountInfo becomes an empty bean, so the factory always receives a
                // non-null value.
                changeLoginByWxSelectAccountFragment(serviceTel, wxConsumterService, selectAccountInfo
                        ?: SelectAccountInfoBean())
            }
            type_other -> {
                changePhoneInputFragment()
            }
        }

    }

    fun changeFragment(fragment: Fragment) {
        // 栈中没有此 fragment 时加入栈顶
        if (!fragmentStatck.contains(fragment)) {
            // Re-showing a fragment already in the stack does not move it. For example, with stack
            // [input, code], changeFragment(input) leaves the stack as it is and shows input.
            fragmentStatck.add(fragment)
        }
        // 隐藏键盘
        window.decorView.apply {
            hideKeyBoard(this)
        }

        val traction = supportFragmentManager.beginTransaction()
        // Hides every created select-account, code, bind and phone-input fragment in the same
        // transaction before the target is shown.
        hideAllFragment(traction)
        // A fragment that is already added is only shown; a new one is first added to fl_content,
        // so each fragment is added to the container only once.
        if (fragment.isAdded) {
            traction.show(fragment)
        } else {
            traction.add(R.id.fl_content, fragment)
            traction.show(fragment)
        }
        // commitAllowingStateLoss lets the switch run even after state has been saved, but the
        // change may be lost if the activity is recreated.
        traction.commitAllowingStateLoss()
    }

    // 输入手机号
    fun changePhoneInputFragment() {
        changeFragment(phoneInputFragment!!)
    }

    // 输入验证码
    fun changePhoneCodeFragment(phone: String) {
        window.decorView.apply {
            hideKeyBoard(this)
        }
        if (null == phoneCodeFragment) {
            // Phone, pageTtype and appLoginParamsId are fixed at creation. On later calls the new
            // number reaches the reused fragment through updatePhone after the switch.
            phoneCodeFragment = LoginByWxInputCodeFragment.newInstance(phone, pageTtype, appLoginParamsId)
        }
        changeFragment(phoneCodeFragment!!)
        phoneCodeFragment?.updatePhone(phone)

    }

    // 选择账号
    fun changeLoginByWxSelectAccountFragment(serviceTel: String, wxConsumterService: String
                                             , selectAccountInfo: SelectAccountInfoBean) {
        window.decorView.apply {
            hideKeyBoard(this)
        }
        if (null == loginByWxSelectAccountFragment) {
            // The arguments are used only on first creation; a later call with different values
            // reuses the existing fragment unchanged.
            loginByWxSelectAccountFragment = LoginByWxSelectAccountFragment.newInstance(serviceTel, wxConsumterService
                    , selectAccountInfo)
        }
        changeFragment(loginByWxSelectAccountFragment!!)

    }

    fun changeBindPhoneAndPwdFragment() {
        window.decorView.apply {
            hideKeyBoard(this)
        }
        if (null == bindPhoneAndPwdFragment) {
            bindPhoneAndPwdFragment = BindPhoneAndPwdFragment.newInstance()
        }
        changeFragment(bindPhoneAndPwdFragment!!)
    }

    fun hideAllFragment(traction: FragmentTransaction) {
        if (loginByWxSelectAccountFragment != null) {
            traction.hide(loginByWxSelectAccountFragment!!)
        }
        if (phoneCodeFragment != null) {
            traction.hide(phoneCodeFragment!!)
        }
        if (bindPhoneAndPwdFragment != null) {
            traction.hide(bindPhoneAndPwdFragment!!)
        }
        if (phoneInputFragment != null) {
            traction.hide(phoneInputFragment!!)
        }
    }

    // 选择账号
    fun selectAccount(selectAccountInfo: SelectAccountInfoBean?) {
        // Builds the request body from the chosen account. A missing bean or field gives true for
        // both logout flags and an empty string for every other key.
        var mHashMap = hashMapOf<String, Any>()
        mHashMap["logoutMobileAccount"] = selectAccountInfo?.isLogoutMobileAccount ?: true
        mHashMap["logoutWxAccount"] = selectAccountInfo?.isLogoutWxAccount ?: true
        mHashMap["mobileAccountHeadImg"] = selectAccountInfo?.mobileAccountHeadImg ?: ""
        mHashMap["mobileAccountId"] = selectAccountInfo?.mobileAccountId ?: ""
        mHashMap["mobileAccountName"] = selectAccountInfo?.mobileAccountName ?: ""
        mHashMap["wxAccountHeadImg"] = selectAccountInfo?.wxAccountHeadImg ?: ""
        mHashMap["wxAccountId"] = selectAccountInfo?.wxAccountId ?: ""
        mHashMap["wxAccountName"] = selectAccountInfo?.wxAccountName ?: ""
        HttpManager.enterSelectAccount(mHashMap, object : ResultJSONObjectObserver(lifecycle) {
            override fun onSuccess(`object`: JSONObject?) {
                `object`?.let {
                    // The response is converted through its string form into
                    // AccountLoginResponseBody. A null object skips the save, finish and toast
                    // steps.
                    var login = com.alibaba.fastjson.JSONObject.parseObject(`object`.toString(), AccountLoginResponseBody::class.java)
                    saveWxLoginUserInfo(login)
                    // With isLoginOut true and a non-type_0 page, having the select-account
                    // fragment on top triggers LoginUtils logout and returns early.
                    finishActivity(true, false)
                    showToast("绑定成功")
                }

            }

            override fun onFail(msg: String?) {
                // On failure only the message is shown; the activity and stack stay as they were.
                showToast(msg ?: "")
            }
        })
    }

    fun saveWxLoginUserInfo(result: AccountLoginResponseBody) {
        // A missing roleVo becomes an empty bean, so a role row is still written from that bean's
        // values.
        var roleVo = result.roleVo ?: AccountLoginResponseBody.RoleVoBean()
        var user = User()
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
        // A mobile made only of whitespace, such as "  ", is stored as ""; anything else,
        // including null, is stored as returned.
        user.mobile = if (!result.mobile.isNullOrEmpty() && result.mobile.trim().isEmpty()) {
            ""
        } else {
            result.mobile
        }
        user.name = result.name
        user.nickName = result.nickName
        user.role = result.role
        user.sex = result.sex
        user.shopId = result.shopId
        user.token = result.token
        user.tokenAge = result.tokenAge
        // The user row takes teamUserId, while the preferences below receive result.userId, so the
        // two stores can hold different ids.
        user.userId = result.teamUserId
        user.teamId = result.teamId
        user.isTeamModel = result.isTeamModel
        // A null versionType is stored as 1.
        user.versionType = result.versionType ?: 1
        user.invitationCode = result.invitationCode
        user.roleCode = roleVo.roleCode

        DBManager.getInstance().insertOrReplaceUser(user)
        DBManager.getInstance().insertOrReplaceRoleVoBean(RoleVoBean(roleVo.classification, roleVo.roleCode, roleVo.roleId, roleVo.roleName))

        var homePageModelVO = result.homePageModelVO ?: AccountLoginResponseBody.HomePageModelVOBean()

        // 权限
        var coachUnlockStatusVoBean = homePageModelVO.coachUnlockStatusVo
        // Pay permissions are written only when the response contains coachUnlockStatusVo;
        // otherwise nothing is written here.
        if (coachUnlockStatusVoBean != null) {
            var p = PayPermissionBean()
            p.actionEvalStatus = coachUnlockStatusVoBean.actionEvalStatus
            p.perfectDimeStatus = coachUnlockStatusVoBean.perfectDimeStatus
            p.sportPerfStatus = coachUnlockStatusVoBean.sportPerfStatus
            p.staticAsseStatus = coachUnlockStatusVoBean.staticAsseStatus
            p.physFitnEvalStatus = coachUnlockStatusVoBean.physFitnEvalStatus
            p.bodyCompositionStatus = coachUnlockStatusVoBean.bodyCompositionStatus
            p.isAllFree = coachUnlockStatusVoBean.isAllFree
            p.isTestList = coachUnlockStatusVoBean.isTestList
            DBManager.getInstance().insertOrReplacePayPermission(p)
            SharePreferenceUtil.setPosTestRecordLength(p.isTestList)
        }

        // 菜单权限
        try {
            // Any exception while saving menu permissions is printed and swallowed, so the
            // preference writes below still run.
            var menuModel = homePageModelVO?.menuModelList
            PermissionUtils.getInstance().savePermissionMenu(this, menuModel)
        } catch (px: Exception) {
            px.printStackTrace()
        }

        SharePreferenceUtil.setPhone(result.mobile)
        SharePreferenceUtil.setUserId(result.userId)
        SharePreferenceUtil.setUserRole(result.role)
        // Stores whether loginTime is empty rather than the time itself; a null or empty loginTime
        // stores true.
        SharePreferenceUtil.setLoginTime(TextUtils.isEmpty(result.loginTime))
        SharePreferenceUtil.setLoginType(3)

    }

    /**
     * isCancel only suppresses the success toast; isLoginOut matters only when the select-account
     * fragment is on top.
     */
    fun finishActivity(isLoginOut: Boolean, isCancel: Boolean) {
        if (pageTtype == type_0) {
            RxBus.getDefault().post(FinishBindPhoneLoginEvent())
            val intent = Intent("com.prinero.singlecoach_mainactivity")
            // NEW_TASK together with CLEAR_TASK clears the task, so the main screen starts as its
            // only activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(intent)
            finish()
        } else {
            // Reads the top of the stack, which must not be empty here.
            var lastFragment = fragmentStatck.get(fragmentStatck.size - 1)
            if (lastFragment is LoginByWxSelectAccountFragment && isLoginOut) {
                LoginUtils().exitLogin(this)
                return
            }
            // The event is posted before finish, so listeners learn of the binding whether or not
            // a toast is shown.
            RxBus.getDefault().post(BindWxPhoneEvent())
            if (!isCancel) {
                showToast("绑定成功")
            }
            finish()
        }


    }

    /**
     * Pops the current fragment and shows the new top through changeFragment. For example, [input,
     * code] becomes [input]. Popping the last fragment finishes the activity, so the stack must
     * hold at least one entry when back is pressed.
     */
    override fun onBackPressed() {
        fragmentStatck.removeAt(fragmentStatck.size - 1)
        if (fragmentStatck.size <= 0) {
            finish()
        } else {
            var lastFragmnet = fragmentStatck.get(fragmentStatck.size - 1)
            changeFragment(lastFragmnet)
        }
    }

}
