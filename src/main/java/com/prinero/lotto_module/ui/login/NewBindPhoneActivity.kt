/*
 * Runs the phone-binding login flow as several fragments swapped inside one container, picking the
 * first screen from the "type_page" intent extra. Each change method creates its fragment once and
 * hands it to changeFragment, which records it in fragmentStatck, hides every known fragment and
 * shows the target in one transaction. onBackPressed pops that stack and shows the new top.
 * selectAccount sends the chosen account to the server; on success saveWxLoginUserInfo writes
 * user, role, pay-permission and menu data to the database and preferences, then finishActivity
 * ends the flow. finishActivity and onBackPressed read fragmentStatck, so initView must run first.
 */
package com.prinero.lotto_module.ui.login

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
import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.SelectAccountInfoBean
import com.prinero.lotto_module.event.BindWxPhoneEvent
import com.prinero.lotto_module.net.httpmanager.HttpManager
import com.prinero.lotto_module.ui.main.LottoMainActivity
import org.json.JSONObject
import java.util.HashMap
import java.util.LinkedList

class NewBindPhoneActivity : MvcBaseActivity() {

    /**
     * Read from the intent and passed on to the select-account fragment; a null value is replaced
     * with an empty bean when that fragment is built.
     */
    var selectAccountInfo: SelectAccountInfoBean? = null
    var loginByWxSelectAccountFragment: LoginByWxSelectAccountFragment? = null
    var bindPhoneAndPwdFragment: BindPhoneAndPwdFragment? = null
    var phoneCodeFragment: LoginByWxInputCodeFragment? = null
    /**
     * These three keep their empty defaults when the intent lacks the matching extra;
     * appLoginParamsId reaches the code fragment only when that fragment is first created.
     */
    var serviceTel: String = ""
    var wxConsumterService: String = ""
    var appLoginParamsId: String = ""

    // 1 代表 绑定手机号并填写密码流程
    // 0 代表 用户输入手机号号码 ，再输入验证码的流程
    // 2 代表 微信登录 后选择账号的流程
    var pageTtype = -1

    /**
     * initShowFragment compares pageTtype against these values; -1 equals the default of
     * pageTtype, so an intent without "type_page" falls to the phone-input screen.
     */
    companion object {
        val type_0 = 0
        var type_1 = 1
        var type_2 = 2
        var type_other = -1
    }

    /**
     * Built on first access. hideAllFragment reads this property, so the instance is created on
     * the first switch in every flow, but it is added to the container only when it is shown.
     */
    val phoneInputFragment by lazy {
        LoginByWxInputPhoneFragment.newInstance()
    }

    override fun getLayoutID(): Int {
        return R.layout.lt_activity_login_by_wx_bind_phone
    }

    /**
     * Extras are read before initShowFragment so the chosen fragment gets the intent values.
     */
    override fun initView(savedInstanceState: Bundle?) {
        findViewById<NewStyleNavigationBar>(R.id.view_nav_bindphone).apply {
            setBackOnClickListener {
                onBackPressed()
            }
            val color = CommonUtil.getColorByTheme(this@NewBindPhoneActivity, R.attr.bg0)
            setNavigationBarBackgroudColor(color)
            this@NewBindPhoneActivity.setStatusBarColor(color)
        }
        // Must be set before initShowFragment, because changeFragment adds to this list.
        fragmentStatck = LinkedList<Fragment>()

        if (intent.hasExtra("type_page")) {
            pageTtype = intent.getIntExtra("type_page", -1)
        }
        if (intent.hasExtra("appLoginParamsId")) {
            appLoginParamsId = intent.getStringExtra("appLoginParamsId")!!
        }
        if (intent.hasExtra("serviceTel")) {
            serviceTel = intent.getStringExtra("serviceTel")!!
        }
        if (intent.hasExtra("wxConsumterService")) {
            wxConsumterService = intent.getStringExtra("wxConsumterService")!!
        }
        if (intent.hasExtra("selectAccountInfo")) {
            // The cast accepts null, so a null extra leaves selectAccountInfo null.
            selectAccountInfo = intent.getSerializableExtra("selectAccountInfo") as SelectAccountInfoBean?
        }

        initShowFragment()

    }

    /**
     * Reading this before initView assigns it throws UninitializedPropertyAccessException.
     */
    lateinit var fragmentStatck: LinkedList<Fragment>


    fun initShowFragment() {
        // A type_page value other than 0, 1, 2 or -1 matches no branch, so no fragment is shown.
        when (pageTtype) {
            type_0 -> {
                changePhoneInputFragment()
            }
            type_1 -> {
                changeBindPhoneAndPwdFragment()
            }
            type_2 -> {
                changeLoginByWxSelectAccountFragment(
                    serviceTel, wxConsumterService, selectAccountInfo ?: SelectAccountInfoBean()
                )
            }
            type_other -> {
                changePhoneInputFragment()
            }
        }
    }


    /**
     * Because a fragment already in the stack is not added again, the stack keeps first-visit
     * order. Example: input, then code, then changePhoneInputFragment leaves [input, code], so the
     * top is still code.
     */
    fun changeFragment(fragment: Fragment) {
        //在Activity 层通过栈的方式维护fragment
        if (!fragmentStatck.contains(fragment)) {
            fragmentStatck.add(fragment)
        }

        // Hides the keyboard so it does not stay open over the next screen.
        hideKeyBoard(window.decorView)
        val traction = supportFragmentManager.beginTransaction()
        hideAllFragment(traction)
        // An already added fragment is only shown; adding it a second time to the container is
        // avoided.
        if (fragment.isAdded) {
            traction.show(fragment)
        } else {
            traction.add(R.id.fl_content, fragment)
            traction.show(fragment)
        }
        // Commits even after the activity state is saved, so the switch can be lost if the state
        // is restored.
        traction.commitAllowingStateLoss()
    }

    fun changePhoneInputFragment() {
        changeFragment(phoneInputFragment)
    }

    /**
     * The fragment is built once with the first phone; later phones reach it only through
     * updatePhone, called after the switch.
     */
    fun changePhoneCodeFragment(phone: String) {
        hideKeyBoard(window.decorView)
        if (phoneCodeFragment == null) {
            phoneCodeFragment = LoginByWxInputCodeFragment.newInstance(
                phone,
                pageTtype,
                appLoginParamsId
            )
        }
        changeFragment(phoneCodeFragment!!)
        phoneCodeFragment?.updatePhone(phone)
    }

    fun changeLoginByWxSelectAccountFragment(
        serviceTel: String,
        wxConsumterService: String,
        selectAccountInfo: SelectAccountInfoBean
    ) {
        hideKeyBoard(window.decorView)
        // Created only on the first call; later calls with other arguments still show the first
        // instance.
        if (loginByWxSelectAccountFragment == null) {
            loginByWxSelectAccountFragment = LoginByWxSelectAccountFragment.newInstance(
                serviceTel,
                wxConsumterService,
                selectAccountInfo
            )
        }
        changeFragment(loginByWxSelectAccountFragment!!)
    }

    fun changeBindPhoneAndPwdFragment() {
        hideKeyBoard(window.decorView)
        if (bindPhoneAndPwdFragment == null) {
            bindPhoneAndPwdFragment = BindPhoneAndPwdFragment.newInstance()
        }
        changeFragment(bindPhoneAndPwdFragment!!)
    }


    /**
     * Hides every fragment slot that exists; changeFragment then shows its target in the same
     * transaction, so only the target stays visible.
     */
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
            traction.hide(phoneInputFragment)
        }
    }


    /**
     * A null bean sends true for both logout flags and empty strings for the six text fields.
     */
    fun selectAccount(selectAccountInfo: SelectAccountInfoBean?) {
        val map = HashMap<String, Any>()
        map["logoutMobileAccount"] = selectAccountInfo?.isLogoutMobileAccount ?: true
        map["logoutWxAccount"] = selectAccountInfo?.isLogoutWxAccount ?: true
        map["mobileAccountHeadImg"] = selectAccountInfo?.mobileAccountHeadImg ?: ""
        map["mobileAccountId"] = selectAccountInfo?.mobileAccountId ?: ""
        map["mobileAccountName"] = selectAccountInfo?.mobileAccountName ?: ""
        map["wxAccountHeadImg"] = selectAccountInfo?.wxAccountHeadImg ?: ""
        map["wxAccountId"] = selectAccountInfo?.wxAccountId ?: ""
        map["wxAccountName"] = selectAccountInfo?.wxAccountName ?: ""
        HttpManager.enterSelectAccount(map, object : ResultJSONObjectObserver(lifecycle) {
            override fun onSuccess(result: JSONObject?) {
                // A null result does nothing: no data is saved, no toast appears and the activity
                // stays open.
                if (result != null) {
                    val resultObject = com.alibaba.fastjson.JSONObject.parseObject(
                        result.toString(),
                        AccountLoginResponseBody::class.java
                    )
                    // User data is stored before finishActivity, so the next screens can read it.
                    // Called with isLoginOut true, finishActivity calls LoginUtils().exitLogin
                    // when the select-account fragment is on top and pageTtype is not 0.
                    saveWxLoginUserInfo(resultObject)
                    finishActivity(true, false)
                    showToast("绑定成功")
                }
            }

            override fun onFail(msg: String?) {
                // A null failure message shows an empty toast.
                showToast(msg ?: "")
            }
        })

    }


    fun saveWxLoginUserInfo(result: AccountLoginResponseBody) {
        // A missing roleVo or homePageModelVO is replaced with an empty bean, so the fields below
        // can be read without null checks.
        val roleVoBean = result.roleVo ?: AccountLoginResponseBody.RoleVoBean()
        //保存到数据库
        val user = User()
        user.appLoginParamsId = result.appLoginParamsId
        user.isBindWx = result.isBindWx
        user.isNewUser = result.isNewUser
        user.isNeedBind = result.isNeedBind
        user.wxNickName = result.wxNickName
        user.age = result.age
        user.birthday = result.birthday
        user.departmentId = result.departmentId
        user.headImg = result.headImg
        user.faceRecognitionType = result.faceRecognitionType
        user.headImg = result.headImg
        user.merchantId = result.merchantId
        // 只含空白的手机号存为空串
        user.mobile = if (!TextUtils.isEmpty(result.mobile)) {
            // Example: " " becomes "", while a non-blank number is stored untrimmed; a null or
            // empty mobile passes through the else branch unchanged.
            if (result.mobile.trim().isNullOrEmpty()) "" else result.mobile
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
        // The database user id comes from teamUserId, while preferences below store result.userId.
        user.userId = result.teamUserId
        user.teamId = result.teamId
        user.isTeamModel = result.isTeamModel
        // A null versionType is stored as 1.
        user.versionType = result.versionType?.toInt() ?: 1
        user.invitationCode = result.invitationCode
        user.roleCode = roleVoBean.roleCode
        // Insert-or-replace lets a repeated login overwrite the stored user.
        DBManager.getInstance().insertOrReplaceUser(user)
        //保存roleVo 数据到数据库
        val bean = RoleVoBean(
            roleVoBean.classification,
            roleVoBean.roleCode,
            roleVoBean.roleId,
            roleVoBean.roleName
        )
        DBManager.getInstance().insertOrReplaceRoleVoBean(bean)

        val homePageModelVO =
            result.homePageModelVO ?: AccountLoginResponseBody.HomePageModelVOBean()

        //保存主页权限的付费状态信息到数据库
        val coachUnlockStatusVo = homePageModelVO.coachUnlockStatusVo
        // The pay-permission record is written only when the server sends one; otherwise the
        // stored record is left as it was.
        if (coachUnlockStatusVo != null) {
            val payPermissionBean = PayPermissionBean()
            payPermissionBean.actionEvalStatus =
                coachUnlockStatusVo.actionEvalStatus //动作评估入库
            payPermissionBean.perfectDimeStatus =
                coachUnlockStatusVo.perfectDimeStatus //完美维度入库
            payPermissionBean.sportPerfStatus =
                coachUnlockStatusVo.sportPerfStatus //运动表现入库
            payPermissionBean.staticAsseStatus =
                coachUnlockStatusVo.staticAsseStatus //静态评估入库
            payPermissionBean.physFitnEvalStatus =
                coachUnlockStatusVo.physFitnEvalStatus // 体能评估入库
            payPermissionBean.allFree = coachUnlockStatusVo.isAllFree
            payPermissionBean.isTestList = coachUnlockStatusVo.isTestList //是否有体测记录
            DBManager.getInstance().insertOrReplacePayPermission(payPermissionBean)
            SharePreferenceUtil.setPosTestRecordLength(payPermissionBean.isTestList)
        }
        //保存主页权限到数据库
        try {
            val menuModelList = homePageModelVO.menuModelList
            PermissionUtils.getInstance().savePermissionMenu(this, menuModelList)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        //保存登录信息到sharePerferce
        SharePreferenceUtil.setPhone(result.mobile)
        SharePreferenceUtil.setUserId(result.userId)
        SharePreferenceUtil.setUserRole(result.role)
        // Passes whether loginTime is empty, not the time itself.
        SharePreferenceUtil.setLoginTime(TextUtils.isEmpty(result.loginTime))
        SharePreferenceUtil.setLoginType(6)
    }

    /**
     * isCancel only suppresses the success toast; isLoginOut matters only outside the type_0 flow.
     */
    fun finishActivity(isLoginOut: Boolean, isCancel: Boolean) {
        if (pageTtype == type_0) {
            //来自 用户输入手机号 验证码 的流程
            RxBus.getDefault().post(FinishBindPhoneLoginEvent())
            // The two flags clear the task, so the main screen becomes its only activity.
            val intent = Intent(this, LottoMainActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
            finish()

        } else {
            // Reads the top of the stack, which is the fragment shown last by changeFragment
            // unless it was already on the stack.
            val stack = fragmentStatck[fragmentStatck.size - 1]
            if (stack is LoginByWxSelectAccountFragment && isLoginOut) {
                //主动退出
                LoginUtils().exitLogin(this)
                return
            }
            // Listeners get BindWxPhoneEvent before this activity closes.
            RxBus.getDefault().post(BindWxPhoneEvent())
            if (!isCancel) {
                showToast("绑定成功")
            }
            finish()
        }

    }

    override fun onBackPressed() {

        // Pops the top fragment without calling super. Example: [input, code] becomes [input] and
        // input is shown again; popping the last entry closes the activity.
        fragmentStatck.removeAt(fragmentStatck.size - 1)
        if (fragmentStatck.size <= 0) {
            //没有fragment了
            finish()
        } else {
            changeFragment(fragmentStatck[fragmentStatck.size - 1])
        }
    }


}
