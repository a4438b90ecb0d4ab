/*
 * Runs the single-coach login screen, which supports a phone number with a password or WeChat
 * authorization. initView writes fixed host URLs to preferences, wires the click listeners,
 * restores a saved encoded password if one exists, and subscribes to two RxBus events tied to the
 * activity lifecycle. The clearEncodePwd flag tracks whether the password field still holds that
 * restored value. While it is false, login passes true as the fourth argument of
 * loginToSingleCoach, and the first edit or reveal empties the field. A WeChat tap only starts
 * authorization; the result comes back as a WXEntryResult event, which triggers the server login.
 */
package com.prinero.single_coach_module.ui.login

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.LinkMovementMethod
import android.text.method.PasswordTransformationMethod
import android.text.style.ClickableSpan
import android.util.Log
import android.view.View

import com.alibaba.android.arouter.launcher.ARouter
import com.fm.openinstall.OpenInstall
import com.fm.openinstall.listener.AppInstallAdapter
import com.fm.openinstall.model.AppData
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.constant.Constant
import com.prinero.commonlib.event.FinishBindPhoneLoginEvent
import com.prinero.commonlib.event.WXEntryResult
import com.prinero.commonlib.net.responsebody.AccountLoginResponseBody
import com.prinero.commonlib.prefs.SharePreferenceUtil
import com.prinero.commonlib.rx.RxBus
import com.prinero.commonlib.ui.selectroletologin.SelectRoleToLoginActivity
import com.prinero.commonlib.ui.webview.AcceptH5Activity
import com.prinero.commonlib.umeng.UmengUtils
import com.prinero.commonlib.util.BuildIntentUtils
import com.prinero.commonlib.util.LoginUtils
import com.prinero.commonlib.wechat.WXUtil
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.ui.register.RegisterActivity

import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.activity_independent_login.*

import org.json.JSONObject

class IndependentLoginActivity : MvcBaseActivity(), View.OnClickListener {
    private val TAG = IndependentLoginActivity::class.java.simpleName

    /**
     * False only while the password field shows the encoded password restored from preferences.
     * Every assignment in this class sets it to true, so once set it stays true for the life of
     * the screen.
     */
    var clearEncodePwd=false
    /**
     * True means the next tap on the eye toggle reveals the password. Each tap flips it.
     */
    var showPassword = true
    /**
     * Filled asynchronously by the OpenInstall callback. It stays empty if install data is missing
     * or fails to parse, and is then left out of the WeChat login parameters.
     */
    var invitationCode = ""

    /**
     * The clickable spans below index into this text by character: 7 to 11 covers the
     * user-agreement words and 12 to 16 the privacy-policy words. Changing the text means changing
     * those offsets.
     */
    val accept="登录即代表同意用户协议和隐私政策"

    override fun getLayoutID(): Int {
        return R.layout.activity_independent_login
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.iv_back -> {
                finish()
            }
            R.id.btn_coachlogin -> {
                val mobile = et_mobile.text.toString()
                val pwd = et_pwd.text.toString()
                // The fourth argument is true only while the field still holds the restored
                // encoded value. The callback's startLogin shows the loading view, and success and
                // fail both hide it.
                LoginUtils().loginToSingleCoach(this, mobile, pwd,!clearEncodePwd, object : LoginUtils.LoginCallBack {
                    override fun success(result: AccountLoginResponseBody?) {
                        hideLoading()
                        UmengUtils.statisticsAccount(result!!.userId)
                        // The encoded password and account are stored only when the box is ticked
                        // and the server returned a non-empty encodePwd. Otherwise just the stored
                        // password is cleared and the saved account is left in place. result!!
                        // throws if the callback passes null.
                        if(ck_pwd.isChecked && !result.encodePwd.isNullOrEmpty()){
                            SharePreferenceUtil.setIndependenceEncodePwd(result.encodePwd)
                            SharePreferenceUtil.setIndependenceAccount(mobile)
                        }else{
                            SharePreferenceUtil.setIndependenceEncodePwd("")
                        }


                    }

                    override fun startLogin() {
                        showLoading()
                    }

                    override fun fail() {
                        hideLoading()
                    }
                })
            }
            R.id.tv_forgetpwd -> {
                jumpToForgetPassword()
            }
            // Replaces this screen with the role chooser, with no transition animation.
            R.id.ll_select_role_to_login -> {
                startActivity(Intent(this,SelectRoleToLoginActivity::class.java))
                finish()
                overridePendingTransition(0,0)
            }
            R.id.ll_password_state->{
                if (showPassword) {
                    iv_password_state.setImageDrawable(getResources().getDrawable(R.mipmap.alone_show))
                    et_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance())
                    et_pwd.setSelection(et_pwd.text.toString().length)
                    showPassword = !showPassword
                    // On the first reveal while the restored value is shown, the field is emptied.
                    // That setText fires the password watcher, which sees the flag still false,
                    // sets it and empties the field again before this line sets it too.
                    if(!clearEncodePwd){
                        if(!SharePreferenceUtil.getIndependenceEncodePwd().isNullOrEmpty()){
                            et_pwd.setText(Editable.Factory.getInstance().newEditable(""))
                        }
                    }
                    clearEncodePwd=true
                } else {
                    iv_password_state.setImageDrawable(getResources().getDrawable(R.mipmap.alone_hide))
                    et_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance())
                    et_pwd.setSelection(et_pwd.text.toString().length)
                    showPassword = !showPassword
                }
            }
            // The loading view stays up until a WXEntryResult event arrives. It is hidden on
            // respCode -1 or when the WeChat login call finishes.
            btn_wx.id -> {
                WXUtil().takeWxAuthorized(this)
                showLoading()
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        // Reads the "invitationcode" key from the install data's JSON. optString yields an empty
        // string when the key is absent, and any parsing exception is swallowed, leaving
        // invitationCode unchanged.
        OpenInstall.getInstall(object : AppInstallAdapter() {
            override fun onInstall(appData: AppData?) {
                if (appData != null) {
                    try {
                        appData.getChannel()
                        val bindData = appData.getData()
                        Log.d("OpenInstall", "getInstall : installData = $appData")
                        if (bindData != null && !TextUtils.isEmpty(bindData.toString())) {
                            val binddata = JSONObject(bindData.toString())
                            invitationCode = binddata.optString("invitationcode")
                        }
                    } catch (e: Exception) { }
                }
            }
        })
        // Both subscriptions are bound to this activity's lifecycle, so they end with the screen.
        addFinishEvent()
        addWxEntryResultEvent()
        setStatusBarColor(Color.parseColor("#2E3132"))
        // These host values are rewritten every time the screen is created, overwriting whatever
        // was stored before.
        SharePreferenceUtil.setWorkSpaceHost(false)
        SharePreferenceUtil.setWorkSpaceToPosHostUrl("https://bwebapp.coachapp.example/")
        SharePreferenceUtil.setHostUrl("https://bwebapp.coachapp.example/")
        SharePreferenceUtil.setImageUrl("http://img.coachapp.example/")
        SharePreferenceUtil.setH5Url("https://h5app.coachapp.example/")
        SharePreferenceUtil.setHostGroupH5("https://h5shop.coachapp.example/")
        btn_register.setOnClickListener { register() }
        btn_coachlogin.setOnClickListener(this)
        tv_forgetpwd.setOnClickListener(this)
        btn_coachlogin.setOnClickListener(this)
        ll_select_role_to_login.setOnClickListener(this)
        ll_password_state.setOnClickListener(this)
        btn_wx.setOnClickListener(this)
        iv_back.setOnClickListener(this)
        // A loginType of 0 hides the back button and shows the role-switch row; any other value
        // does the reverse.
        iv_back.visibility = if (SharePreferenceUtil.getLoginType() == 0) View.GONE else View.VISIBLE
        lin_exhcange.visibility = if (SharePreferenceUtil.getLoginType() == 0) View.VISIBLE else View.GONE
        //回显账号密码
        if(!SharePreferenceUtil.getIndependenceEncodePwd().isNullOrEmpty()){
            // This runs before the text watchers are attached, so restoring the saved values does
            // not trip them and clear the password.
            et_pwd.setText(Editable.Factory.getInstance().newEditable(SharePreferenceUtil.getIndependenceEncodePwd()))
            et_mobile.setText(Editable.Factory.getInstance().newEditable(SharePreferenceUtil.getIndependenceAccount()))
            ck_pwd.isChecked=true
        }else{
            clearEncodePwd=true
        }
        et_mobile.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }
            // Any change to the mobile number while the restored password is shown empties the
            // password field.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if(!clearEncodePwd){
                    clearEncodePwd=true
                    et_pwd.setText(Editable.Factory.getInstance().newEditable(""));
                }
            }
            override fun afterTextChanged(s: Editable?) {

            }
        })
        et_pwd.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // The first edit of a restored password replaces the whole field with empty text,
            // including the character just typed. The inner setText re-enters this watcher, but
            // the flag is already true, so it does not recurse further.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if(!clearEncodePwd){
                    clearEncodePwd=true
                    et_pwd.setText(Editable.Factory.getInstance().newEditable(""));
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })



        // Flag 18 on both spans is Spanned.SPAN_INCLUSIVE_INCLUSIVE.
        val ssBuilder = SpannableStringBuilder(accept)

        // LinkMovementMethod is what lets the ClickableSpans receive taps on tv_accept.
        tv_accept.setMovementMethod(LinkMovementMethod.getInstance())

        ssBuilder.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                AcceptH5Activity.startToAccepH5Activity(this@IndependentLoginActivity, "h5app/#/bapp-service-agreement-lotto")
            }

            // Keeps the default link drawing from the superclass, then overrides only the text
            // colour.
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                //设置文件颜色
                ds.color = Color.parseColor("#D6D6D6")
            }
        }, 7, 11, 18)

        tv_accept.setMovementMethod(LinkMovementMethod.getInstance())

        ssBuilder.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                AcceptH5Activity.startToAccepH5Activity(this@IndependentLoginActivity, "h5app/#/bapp-privacy-policy-lotto")
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                //设置文件颜色
                ds.color = Color.parseColor("#D6D6D6")
            }
        }, 12, 16, 18)

        tv_accept.setText(ssBuilder)

    }

    private fun addFinishEvent() {
        // The event closes this screen, for example after the bind-phone flow opened from WeChat
        // login completes.
        RxBus.getDefault().toDefaultFlowable(FinishBindPhoneLoginEvent::class.java, getLifecycle(), Consumer { finish() })
    }

    private fun addWxEntryResultEvent() {
        RxBus.getDefault().toDefaultFlowable(WXEntryResult::class.java, getLifecycle(), Consumer { result ->
            if (result.respCode == 0) {
                // The server login runs one second after the event, on a Handler created on the
                // current thread's looper.
                Handler().postDelayed({
                    val mapParam = hashMapOf<String, String>()
                    mapParam["code"] = result.wechatCode
                    mapParam["appId"] = Constant.WECHAT_API_KEY
                    // The invitation code is sent under the key "invateCode", and only when it is
                    // non-empty.
                    if(invitationCode.isNotEmpty()) mapParam["invateCode"] = invitationCode

                    LoginUtils().singleWxLogin(this, mapParam, object : LoginUtils.LoginCallBack {
                        override fun success(result: AccountLoginResponseBody?) {
                            hideLoading()
                            UmengUtils.statisticsAccount(result!!.userId)
                            // 新用户或仍需绑定时去绑定手机号，否则进入主页
                            if (result.isNewUser == 1 || result.isNeedBind) {
                                startActivity(BuildIntentUtils.buildLoginByWxBindPhoneActivity(NewBindPhoneActivity.type_0, result.appLoginParamsId ?: ""))
                            } else {
                                startActivity(Intent("com.prinero.singlecoach_mainactivity").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
                                finish()
                            }
                        }

                        override fun startLogin() {
                        }

                        override fun fail() {
                            hideLoading()
                        }
                    })

                }, 1000)
            } else if (result.respCode == -1) {
                hideLoading()
            }
        })
    }

    /**
     * Opens registration on top of this screen, without a transition animation.
     */
    fun register() {
        startActivity(Intent(this, RegisterActivity::class.java))
        overridePendingTransition(0,0)
    }

    /**
     * Navigates through ARouter to the reset-password route, passing type 3.
     */
    fun jumpToForgetPassword(){ ARouter.getInstance().build("/singlecoach/resetPassword").withInt("type", 3).navigation() }
}
