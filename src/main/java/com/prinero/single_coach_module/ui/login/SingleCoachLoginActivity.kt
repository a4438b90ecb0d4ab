/*
 * Hosts the login screen, swapping an account-password fragment, a phone-input fragment and a
 * phone-code fragment inside one container, and running WeChat sign-in and deep-link handling. On
 * start, initView writes fixed server hosts to preferences, registers the deep-link listener,
 * creates the fragment history list and shows the phone-input fragment. The invitation code from a
 * deep link is shared state: WeChat login parameters and the phone-code fragment both read it.
 * wxToLogin starts WeChat authorization and shows loading. The result comes back later as an RxBus
 * event, which either sends the login request or hides the loading.
 */
package com.prinero.single_coach_module.ui.login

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
import com.prinero.commonlib.util.BuildIntentUtils
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.LoginUtils
import com.prinero.commonlib.util.ToastUtil
import com.prinero.commonlib.wechat.WXUtil
import com.prinero.single_coach_module.R
import io.reactivex.functions.Consumer
import java.util.HashMap
import java.util.LinkedList

class SingleCoachLoginActivity :MvcBaseActivity() {

    /**
     * Created on first access and then reused, so its state is kept when the user switches
     * fragments.
     */
    val accountPwdLoginFragment by lazy {
        AccountPwdLoginFragment.newInstance()
    }

    val phoneInputFragment by lazy {
        PhoneInputFragment.newInstance()
    }
    /**
     * Built on the first changePhoneCodeFragment call with the phone and invitation code known at
     * that moment; later calls reuse it and only pass the new phone.
     */
    var phoneCodeFragment: PhoneCodeFragment? = null

    /**
     * Each changeFragment call appends the fragment shown; onBackPressed reads only the last
     * entry.
     */
    lateinit var fragmentStatck: LinkedList<Fragment>
    override fun getLayoutID(): Int =R.layout.activity_single_phone_login

    /**
     * Set by the deep-link callback; while empty it is left out of the WeChat login parameters.
     */
    var invitationCode :String=""
    override fun initView(savedInstanceState: Bundle?) {
        changeConfig()
        registJpushLink()
        SharePreferenceUtil.SetFirstInstallUse(false)
        // Must come before changePhoneInputFragment, because changeFragment appends to this list.
        fragmentStatck = LinkedList()
        addFinishEvent()
        addWxEntryResultEvent()
        changePhoneInputFragment()
    }


    private fun addFinishEvent() {
        // Bound to this activity's lifecycle; when another screen posts the event, this login
        // screen closes.
        RxBus.getDefault().toDefaultFlowable(FinishBindPhoneLoginEvent::class.java, lifecycle, Consumer {
            finish()
        })
    }

    private fun addWxEntryResultEvent() {
        RxBus.getDefault().toDefaultFlowable(WXEntryResult::class.java, lifecycle, Consumer { t ->
            //登录
            when (t.respCode) {
                0 -> {
                    // The request is sent one second after the event, posted through a Handler on
                    // the current thread's looper.
                    Handler().postDelayed(Runnable {
                        val hashMap = HashMap<String, String>()
                        hashMap["code"] = t.wechatCode
                        hashMap["appId"] = Constant.WECHAT_API_KEY
                        if (!invitationCode.isNullOrEmpty()){
                            hashMap["invateCode"] = invitationCode
                        }
                        LoginUtils().singleWxLogin(this, hashMap, object : LoginUtils.LoginCallBack {
                            override fun startLogin() {
                            }

                            override fun success(result: AccountLoginResponseBody?) {
                                hideLoading()
                                if (result != null) {
                                    val bind = result.isNewUser
                                    // For isNewUser 0 the user goes to the bind-phone screen if
                                    // isNeedBind is set, else to the main screen. For 1 the user
                                    // always goes to the bind-phone screen. Other values open
                                    // nothing.
                                    when (bind) {
                                        0 -> {
                                            if (result.isNeedBind) {
                                                startActivity(BuildIntentUtils.buildLoginByWxBindPhoneActivity(NewBindPhoneActivity.type_0, result?.appLoginParamsId ?: ""))
                                            } else {
                                                // Started by action string; NEW_TASK with CLEAR_TASK
                                                // clears the existing task, so Back cannot return to
                                                // this login screen.
                                                val mainAty = Intent("com.prinero.singlecoach_mainactivity")
                                                mainAty.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                                startActivity(mainAty)
                                                finish()
                                            }
                                        }
                                        1 -> {
                                            startActivity(BuildIntentUtils.buildLoginByWxBindPhoneActivity(NewBindPhoneActivity.type_0, result?.appLoginParamsId ?: ""))
                                        }
                                    }
                                } else {
                                    showToast("登录系统繁忙")
                                }
                                // Runs for every non-null result, whichever branch was taken
                                // above.
                                if (result != null) {
                                    UmengUtils.statisticsAccount(result.userId)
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

    fun changeAccountPwdLoginFragment(){
        changeFragment(accountPwdLoginFragment,"accountPwdLoginFragment")
    }

    fun changePhoneInputFragment(){
        changeFragment(phoneInputFragment,"phoneInputFragment")
    }

    fun changePhoneCodeFragment(phone :String){
        hideKeyBoard(window.decorView)
        if (phoneCodeFragment==null){
            phoneCodeFragment = PhoneCodeFragment.newInstance(phone,invitationCode)
        }
        changeFragment(phoneCodeFragment!!,"phoneCodeFragment")
        phoneCodeFragment?.updatePhone(phone)
    }

    /**
     * Records the fragment, then one transaction hides all three fragments and shows the target.
     * The fragment is added to fl_content under its tag only if it is not yet attached.
     */
    fun changeFragment(fragment: Fragment,tag :String){
        val color = CommonUtil.getColorByTheme(this, R.attr.bg1)
        setStatusNavBar(CommonUtil.getColorByTheme(this, R.attr.bg1),color)
        fragmentStatck.add(fragment)
        hideKeyBoard(window.decorView)
        val traction = supportFragmentManager.beginTransaction()
        hideAllFragment(traction)
        if (fragment.isAdded) {
            traction.show(fragment)
        } else {
            traction.add(R.id.fl_content, fragment,tag)
            traction.show(fragment)
        }
        // Allows the commit even after the state has been saved; such a change may be lost if the
        // activity is restored.
        traction.commitAllowingStateLoss()
    }

    fun hideAllFragment(traction: FragmentTransaction) {
        if (accountPwdLoginFragment != null) {
            traction.hide(accountPwdLoginFragment)
        }
        if (phoneCodeFragment != null) {
            traction.hide(phoneCodeFragment!!)
        }

        if (phoneInputFragment != null) {
            traction.hide(phoneInputFragment)
        }
    }


    /**
     * An intent delivered to this existing instance is handled here: host config is written again
     * and its data is routed to the deep-link SDK, which then calls the listener set in
     * registJpushLink.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        changeConfig()
        val data = intent?.data
        Log.e("TAG", "data = $data")
        JMLinkAPI.getInstance().routerV2(data)
    }

    fun registJpushLink() {
        val intent = intent
        // 获取Intent中的data数据
        val data = intent.data
        // The listener is registered before routerV2, so a link in the launch intent reaches this
        // callback.
        JMLinkAPI.getInstance().register(object : JMLinkResponse{
            override fun response(obj: JMLinkResponseObj?) {
                Log.e("TAG", "replay = " + obj?.paramMap + " " + obj?.uri + " " + obj?.source + " ")
                // Only an "invitationcode" key in a non-empty param map updates the code; a null
                // value there becomes an empty string.
                if(obj?.paramMap != null && !obj.paramMap?.isEmpty()!!){
                    if (obj.paramMap?.containsKey("invitationcode")!!) {
                        invitationCode =  obj.paramMap?.get("invitationcode") ?: ""
                    }
                }
                Log.e("TAG","invitationCode = ${invitationCode}")
            }
        })
        // 尝试唤起应用 这里data数据为uri
        JMLinkAPI.getInstance().routerV2(data)
    }

    /**
     * Writes fixed host, image, video and H5 URLs to preferences each time it runs, replacing any
     * stored values.
     */
    fun changeConfig(){
        SharePreferenceUtil.setWorkSpaceHost(false)
        SharePreferenceUtil.setWorkSpaceToPosHostUrl("https://bwebapp.coachapp.example/")
        SharePreferenceUtil.setHostUrl("https://bwebapp.coachapp.example/")
        SharePreferenceUtil.setImageUrl("http://img.coachapp.example/")
        SharePreferenceUtil.setVideoUrl("http://file.coachapp.example/")
        SharePreferenceUtil.setH5Url("https://h5app.coachapp.example/")
        SharePreferenceUtil.setHostGroupH5("https://h5shop.coachapp.example/")
    }

    fun wxToLogin(){
        // Without WeChat installed, a toast is shown and neither authorization nor loading starts.
        if (!UmengUtils.isWeChatAppInstalled(this)){
            ToastUtil.showText(this, "未安装微信,请前往应用商店下载安装")
            return
        }
        WXUtil().takeWxAuthorized(this)
        showLoading()
    }

    override fun onBackPressed() {
        // From the phone-code fragment, Back returns to phone input (appending it again); from any
        // other fragment it closes the activity.
        val peek = fragmentStatck.get(fragmentStatck.size-1)
        if (peek is PhoneCodeFragment){
            changePhoneInputFragment()
        }else{
            finish()
        }
    }
}
