/*
 * Runs the whole login flow in one activity, swapping a phone-entry, an SMS-code and an
 * account/password fragment inside fl_content, with phone entry shown first. Every switch goes
 * through changeFragment, which hides the known fragments, adds the target if needed and appends
 * it to fragmentStatck; onBackPressed reads the last entry. On start and on each new intent,
 * changeConfig rewrites the stored host URLs and the link data is routed through JMLink, whose
 * listener may fill invitationCode. WeChat login has two steps: wxToLogin starts authorization and
 * shows loading, then a WXEntryResult event on RxBus carries the outcome into the login request.
 */
package com.prinero.lotto_module.ui.login

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Log
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import cn.jiguang.jmlinksdk.api.JMLinkAPI
import cn.jiguang.jmlinksdk.api.JMLinkResponse
import cn.jiguang.jmlinksdk.api.JMLinkResponseObj
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.constant.Constant
import com.prinero.commonlib.event.FinishBindPhoneLoginEvent
import com.prinero.commonlib.event.WXEntryResult
import com.prinero.commonlib.net.responsebody.AccountLoginResponseBody
import com.prinero.commonlib.prefs.SharePreferenceUtil
import com.prinero.commonlib.rx.RxBus
import com.prinero.commonlib.umeng.UmengUtils
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.LoginUtils
import com.prinero.commonlib.util.ToastUtil
import com.prinero.commonlib.wechat.WXUtil
import com.prinero.lotto_module.R
import com.prinero.lotto_module.ui.main.LottoMainActivity
import com.prinero.lotto_module.util.LottoBuildIntentUtils
import io.reactivex.functions.Consumer
import java.util.LinkedList

class LottoLoginActivity : MvcBaseActivity() {
    val accountPwdLoginFragment: AccountPwdLoginFragment by lazy { AccountPwdLoginFragment.newInstance() }
    /**
     * Created on the first changePhoneCodeFragment call with that phone and the current
     * invitationCode, then reused; later phones reach it only through updatePhone.
     */
    var phoneCodeFragment: PhoneCodeFragment? = null
    val phoneInputFragment: PhoneInputFragment by lazy { PhoneInputFragment.newInstance() }
    /**
     * Created in initView before any fragment switch; changeFragment appends on every switch and
     * nothing here removes entries.
     */
    lateinit var fragmentStatck: LinkedList<Fragment>
    /**
     * Empty until a JMLink response carries "invitationcode"; sent as invateCode in WeChat login
     * only when non-empty.
     */
    var invitationCode=""

    private fun addFinishEvent(){
        // Bound to the activity lifecycle, so the subscription ends with this screen.
        RxBus.getDefault().toDefaultFlowable(FinishBindPhoneLoginEvent::class.java,lifecycle, Consumer {
            finish()
        })
    }

    /**
     * WeChat's answer to wxToLogin, posted by the WeChat entry activity: 0 carries the auth code,
     * -1 a failure or cancel.
     */
    private fun addWxEntryResultEvent() {
        RxBus.getDefault().toDefaultFlowable(WXEntryResult::class.java, lifecycle, Consumer { t ->
            when (t.respCode) {
                0 -> {
                    // The login request is sent 1000 ms after the success event arrives.
                    Handler().postDelayed({
                        val hashMap = HashMap<String, String>()
                        hashMap["code"] = t.wechatCode
                        hashMap["appId"] = Constant.WECHAT_API_KEY
                        if (invitationCode.isNotEmpty()) {
                            hashMap["invateCode"] = invitationCode
                        }
                        // Loading shown by wxToLogin stays up until success or fail hides it.
                        LoginUtils().singleWxLogin(this, hashMap, object : LoginUtils.LoginCallBack {
                            override fun startLogin() {
                            }

                            override fun success(result: AccountLoginResponseBody?) {
                                hideLoading()
                                if (result == null) {
                                    showToast("登录系统繁忙")
                                    return
                                }
                                UmengUtils.statisticsAccount(result.userId)
                                // singleWxLogin stores the user as an independent coach; this is
                                // the coach app's login.
                                SharePreferenceUtil.setLoginType(6)
                                // A new user or one that still needs a phone goes to phone
                                // binding, whose end posts FinishBindPhoneLoginEvent.
                                if (result.isNewUser == 0 && !result.isNeedBind) {
                                    val intent = Intent(this@LottoLoginActivity, LottoMainActivity::class.java)
                                    // Starts the main screen as the root of a fresh task, so this
                                    // login activity and anything below it are cleared.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                    startActivity(intent)
                                    finish()
                                } else {
                                    // A null appLoginParamsId is passed as an empty string; this
                                    // screen stays open until FinishBindPhoneLoginEvent arrives.
                                    startActivity(LottoBuildIntentUtils.buildLoginByWxBindPhoneActivity_Lotto(
                                        this@LottoLoginActivity, NewBindPhoneActivity.type_0, result.appLoginParamsId ?: ""))
                                }
                            }

                            override fun fail() {
                                hideLoading()
                            }
                        })
                    }, 1000L)
                }
                -1 -> {
                    hideLoading()
                }
            }
        })
    }

    override fun getLayoutID(): Int {
        return R.layout.lt_activity_single_phone_login
    }

    override fun initView(savedInstanceState: Bundle?) {
        registJpushLink()
        SharePreferenceUtil.SetFirstInstallUse(false)
        // Must exist before changePhoneInputFragment, since changeFragment appends to it.
        fragmentStatck = LinkedList<Fragment>()
        changeConfig()
        addFinishEvent()
        addWxEntryResultEvent()
        //默认显手机输入页
        changePhoneInputFragment()
    }

    fun changeAccountPwdLoginFragment() {
        changeFragment(accountPwdLoginFragment, "accountPwdLoginFragment")
    }


    fun changePhoneInputFragment() {
        changeFragment(phoneInputFragment, "phoneInputFragment")
    }

    fun changePhoneCodeFragment(phone:String) {
        val wakeupWindow = window.decorView
        // Hides the keyboard before building the fragment, and changeFragment hides it again.
        hideKeyBoard(wakeupWindow)
        phoneCodeFragment ?: run {
            phoneCodeFragment = PhoneCodeFragment.newInstance(phone,invitationCode)
        }
        changeFragment(phoneCodeFragment!!, "phoneCodeFragment")
        phoneCodeFragment?.updatePhone(phone)
    }

    fun changeFragment(fragment: Fragment, tag: String) {
        var bgColor = CommonUtil.getColorByTheme(
            this, R.attr.bg1)
        var statusNavColor = CommonUtil.getColorByTheme(
            this, R.attr.bg1)
        // Status bar and navigation bar both take the theme's bg1 colour.
        setStatusNavBar(statusNavColor, bgColor)

        fragmentStatck.add(fragment)
        val wakeupWindow = window.decorView
        hideKeyBoard(wakeupWindow)
        val traction = supportFragmentManager.beginTransaction()
            .apply {
                hideAllFragment(this)
                // An already added fragment is only shown; otherwise it is added under its tag and
                // shown; hideAllFragment runs first, so only the target stays visible.
                if (fragment.isAdded) {
                    show(fragment)
                } else {
                    add(R.id.fl_content, fragment, tag)
                    show(fragment)
                }
            }
        // Allows the commit even after state has been saved, at the cost that the switch may not
        // survive a restore.
        traction.commitAllowingStateLoss()
    }

    fun hideAllFragment(traction: FragmentTransaction) {
        // The two lazy fragments are never null, so these calls always run and create them if they
        // did not exist yet; phoneCodeFragment is skipped until it is created.
        accountPwdLoginFragment?.let {
            traction.hide(it)
        }

        phoneCodeFragment?.let {
            traction.hide(it)
        }

        phoneInputFragment?.let {
            traction.hide(it)
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Host settings are rewritten before the new link data is routed.
        changeConfig()
        val data = intent?.data
        Log.e("TAG", "data = " + data)
        JMLinkAPI.getInstance().routerV2(data)
    }

    fun changeConfig(){
        SharePreferenceUtil.setWorkSpaceHost(false)
        SharePreferenceUtil.setWorkSpaceToPosHostUrl("https://webapp.example/")
        SharePreferenceUtil.setHostUrl("https://webapp.example/")
        SharePreferenceUtil.setImageUrl("http://img.example/")
        SharePreferenceUtil.setVideoUrl("http://file.example/")
        SharePreferenceUtil.setH5Url("https://h5app.example/")
        SharePreferenceUtil.setHostGroupH5("https://h5shop.example/")

    }

    fun wxToLogin() {
        // Without WeChat installed, only a toast is shown and no loading starts.
        if (!UmengUtils.isWeChatAppInstalled(this)) {
            ToastUtil.showText(this, "未安装微信,请前往应用商店下载安装")
            return
        }
        WXUtil().takeWxAuthorized(this)
        showLoading()
    }

    override fun onBackPressed() {
        // With stack [phoneInput, phoneCode], back shows phone input and appends it again; with
        // phoneInput or the password page last, the activity finishes.
        if (fragmentStatck[fragmentStatck.size - 1] is PhoneCodeFragment) {
            changePhoneInputFragment()
        } else {
            finish()
        }
    }

    /**
     * 极光短链 注册
     */
    fun registJpushLink(){
        val intent = intent
        val data = intent.data
        // 设置监听
        JMLinkAPI.getInstance().register(object: JMLinkResponse {
            override fun response(jmLinkResponseObj: JMLinkResponseObj?) {
                Log.e("TAG", "replay = " + jmLinkResponseObj?.paramMap + " "
                        + jmLinkResponseObj?.uri + " " + jmLinkResponseObj?.source + " ")
                // The invitation code is replaced only when the map is non-empty and has the key;
                // a null value becomes an empty string, and otherwise the previous code is kept.
                if (jmLinkResponseObj?.paramMap?.isNullOrEmpty()==false &&
                        jmLinkResponseObj?.paramMap?.containsKey("invitationcode")==true){
                    invitationCode = jmLinkResponseObj?.paramMap?.get("invitationcode") ?: ""
                }
                Log.e("TAG", "invitationCode = " + invitationCode)
            }
        })
        //routerV2 分析跳转
        JMLinkAPI.getInstance().routerV2(data)
    }

}
