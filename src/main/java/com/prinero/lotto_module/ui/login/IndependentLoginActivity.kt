/*
 * Runs the coach sign-in screen. On creation it reads install-attribution data, writes fixed host
 * URLs to shared preferences, wires clicks and text watchers, and restores a remembered account
 * and encoded password. Password login goes through LoginUtils().loginToSingleCoach. WX login
 * takes two steps: a button tap starts authorization, then a WXEntryResult posted on RxBus
 * triggers singleWxLogin. The clearEncodePwd flag is shared by the watchers, the visibility toggle
 * and the login call, and tracks whether the password field still holds the stored encoded value.
 */
package com.prinero.lotto_module.ui.login

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.LinkMovementMethod
import android.text.method.PasswordTransformationMethod
import android.text.style.ClickableSpan
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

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
import com.prinero.commonlib.util.LoginUtils
import com.prinero.commonlib.wechat.WXUtil
import com.prinero.commonlib.widget.PasswordEditText
import com.prinero.lotto_module.R
import com.prinero.lotto_module.ui.register.RegisterActivity

import io.reactivex.functions.Consumer

import org.json.JSONObject

/**
 * 单体教练登录页
 */
class IndependentLoginActivity : MvcBaseActivity(), View.OnClickListener {
    private val TAG = IndependentLoginActivity::class.java.simpleName

    /**
     * True while the password is masked, so the next tap on ll_password_state reveals it; each tap
     * flips it after swapping the icon and transformation method.
     */
    var showPassword = true

    /**
     * False only while the fields still hold the remembered account and encoded password loaded in
     * initView. The first edit to either field, or revealing the password, sets it true, and
     * nothing here sets it back to false.
     */
    var clearEncodePwd: Boolean = false

    /**
     * Set only from install data through optString, which yields an empty string when the key is
     * missing; it stays empty when there is no data or parsing throws, and goes into the WX login
     * request only when non-empty.
     */
    var invitationCode = ""

    /**
     * The two ClickableSpan ranges in initView index into this 16-character text, so changing it
     * means recomputing both ranges.
     */
    val accept = "登录即代表同意用户协议和隐私政策"

    override fun getLayoutID(): Int = R.layout.lt_activity_independent_login

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        //获取安装数据
        OpenInstall.getInstall(object : AppInstallAdapter() {
            override fun onInstall(appData: AppData?) {
                if (appData != null) {
                    try {
                        appData.channel
                        val data: String? = appData.data
                        Log.d("OpenInstall", "getInstall : installData = $appData")
                        if (data != null && !TextUtils.isEmpty(data.toString())) {
                            val jsonObject = JSONObject(data.toString())
                            invitationCode = jsonObject.optString("invitationcode")
                        }
                    } catch (e: java.lang.Exception) {
                    }
                }
            }
        })
        // Both RxBus subscriptions are registered with the activity lifecycle before any button
        // can be tapped, so a WX result or finish event posted after that reaches this screen.
        addFinishEvent()
        addWxEntryResultEvent()
        setStatusBarColor(Color.parseColor("#2E3132"))
        // Overwrites the workspace flag and every host, image and H5 base URL with fixed values
        // each time this screen is created, replacing whatever was stored before.
        SharePreferenceUtil.setWorkSpaceHost(false)
        SharePreferenceUtil.setWorkSpaceToPosHostUrl("https://bwebapp.coachapp.example/")
        SharePreferenceUtil.setHostUrl("https://bwebapp.coachapp.example/")
        SharePreferenceUtil.setImageUrl("http://img.coachapp.example/")
        SharePreferenceUtil.setH5Url("https://h5app.coachapp.example/")
        SharePreferenceUtil.setHostGroupH5("https://h5shop.coachshop.example/")
        findViewById<Button>(R.id.btn_register)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    register()
                }

            })
        findViewById<Button>(R.id.btn_coachlogin).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_forgetpwd).setOnClickListener(this)
        findViewById<Button>(R.id.btn_coachlogin).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_select_role_to_login).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_password_state).setOnClickListener(this)
        findViewById<ImageView>(R.id.btn_wx).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
        // Login type 0 hides the back arrow and shows lin_exhcange; any other value does the
        // opposite.
        findViewById<ImageView>(R.id.iv_back).visibility =
            if (SharePreferenceUtil.getLoginType() == 0) View.GONE else View.VISIBLE
        findViewById<LinearLayout>(R.id.lin_exhcange).visibility =
            if (SharePreferenceUtil.getLoginType() == 0) View.VISIBLE else View.GONE
        // Prefilling happens before the text watchers below are attached, so loading the stored
        // values does not trip the clearing logic. With nothing stored, clearEncodePwd starts true
        // and the fields keep their layout contents.
        if (SharePreferenceUtil.getIndependenceEncodePwd().isNullOrEmpty()) {
            clearEncodePwd = true
        } else {
            findViewById<PasswordEditText>(R.id.et_pwd).text = Editable.Factory.getInstance()
                .newEditable(SharePreferenceUtil.getIndependenceEncodePwd())
            findViewById<EditText>(R.id.et_mobile).text = Editable.Factory.getInstance()
                .newEditable(SharePreferenceUtil.getIndependenceAccount())
            findViewById<CheckBox>(R.id.ck_pwd).isChecked = true
        }
        findViewById<EditText>(R.id.et_mobile).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // The first change to the mobile field after a prefill discards the encoded password,
            // since it belongs to the remembered account; afterwards the flag is true and this
            // does nothing.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (!clearEncodePwd) {
                    clearEncodePwd = true
                    findViewById<PasswordEditText>(R.id.et_pwd).text =
                        Editable.Factory.getInstance().newEditable("")
                }
            }

        })
        findViewById<PasswordEditText>(R.id.et_pwd).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Setting the flag before replacing the text stops the re-entrant onTextChanged,
                // fired by that replacement, from clearing again. Example: with a prefilled
                // password, typing one character wipes the whole field, including that character.
                if (!clearEncodePwd) {
                    clearEncodePwd = true
                    findViewById<PasswordEditText>(R.id.et_pwd).text =
                        Editable.Factory.getInstance().newEditable("")
                }
            }

        })
        // Span ends are exclusive: 7..11 marks characters 7 to 10 and 12..16 marks 12 to 15,
        // leaving character 11 unlinked. Each span opens AcceptH5Activity with its own path and
        // draws in light grey.
        var mSpannableStringBuilder = SpannableStringBuilder(accept)
        // LinkMovementMethod is what delivers taps on tv_accept to the ClickableSpan onClick
        // handlers.
        findViewById<TextView>(R.id.tv_accept).movementMethod = LinkMovementMethod.getInstance()
        mSpannableStringBuilder.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                AcceptH5Activity.startToAccepH5Activity(
                    this@IndependentLoginActivity, "h5app/#/bapp-service-agreement-lotto"
                )
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = Color.parseColor("#D6D6D6")
            }

        }, 7, 11, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        findViewById<TextView>(R.id.tv_accept).movementMethod = LinkMovementMethod.getInstance()
        mSpannableStringBuilder.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                AcceptH5Activity.startToAccepH5Activity(
                    this@IndependentLoginActivity, "h5app/#/bapp-privacy-policy-lotto"
                )
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = Color.parseColor("#D6D6D6")
            }

        }, 12, 16, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        findViewById<TextView>(R.id.tv_accept).text = mSpannableStringBuilder
    }

    /**
     * Closes this screen whenever any FinishBindPhoneLoginEvent is posted, without looking at the
     * event's contents.
     */
    private fun addFinishEvent() {
        RxBus.getDefault()
            .toDefaultFlowable(FinishBindPhoneLoginEvent::class.java, this.lifecycle,
                object : Consumer<FinishBindPhoneLoginEvent> {
                    override fun accept(event: FinishBindPhoneLoginEvent) {
                        finish()
                    }
                })
    }

    private fun addWxEntryResultEvent() {
        RxBus.getDefault().toDefaultFlowable(WXEntryResult::class.java, this.lifecycle,
            object : Consumer<WXEntryResult> {
                override fun accept(result: WXEntryResult) {
                    // Code 0 runs the server login after a 1000 ms delay. Code -1 only hides the
                    // loading shown by the WX button tap; any other code leaves the loading
                    // indicator showing.
                    if (result.respCode == 0) {
                        Handler().postDelayed({
                            // The request carries the WX code and app id, plus invateCode only
                            // when an invitation code was read from install data.
                            val map = HashMap<String, String>()
                            map["code"] = result.wechatCode
                            map["appId"] = Constant.WECHAT_API_KEY
                            if (!invitationCode.isNullOrEmpty()) {
                                map["invateCode"] = invitationCode
                            }
                            LoginUtils().singleWxLogin(this@IndependentLoginActivity,
                                map, object : LoginUtils.LoginCallBack {
                                    override fun success(body: AccountLoginResponseBody?) {
                                        hideLoading()
                                        UmengUtils.statisticsAccount(body!!.userId)
                                    }

                                    // Does nothing because showLoading was already called when the
                                    // WX button was tapped.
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

                }
            })
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.iv_back -> finish()
            R.id.btn_coachlogin -> {//单体教练登录
                val mobile = findViewById<EditText>(R.id.et_mobile).text.toString()
                val pwd = findViewById<PasswordEditText>(R.id.et_pwd).text.toString()
                // The fourth argument is true only while the password field still holds the
                // untouched stored encoded password, in which case pwd is that encoded value
                // rather than typed text.
                LoginUtils().loginToSingleCoach(this, mobile, pwd, !clearEncodePwd, object : LoginUtils.LoginCallBack {
                    override fun success(result: AccountLoginResponseBody?) {
                        hideLoading()
                        UmengUtils.statisticsAccount(result!!.userId)
                        // Remembering needs both the checkbox and a non-empty encodePwd in the
                        // response. Otherwise the stored password is blanked but the stored
                        // account is kept, so the next initView prefills nothing because it checks
                        // only the password.
                        if (findViewById<CheckBox>(R.id.ck_pwd).isChecked && !result.encodePwd.isNullOrEmpty()) {
                            SharePreferenceUtil.setIndependenceEncodePwd(result.encodePwd)
                            SharePreferenceUtil.setIndependenceAccount(mobile)
                        } else {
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
            R.id.tv_forgetpwd -> {//忘记密码
                jumpToForgetPassword()
            }
            R.id.ll_select_role_to_login -> {
                // Replaces this screen with role selection; overridePendingTransition(0, 0)
                // suppresses the transition animation.
                startActivity(Intent(this, SelectRoleToLoginActivity::class.java))
                finish()
                overridePendingTransition(0, 0)
            }
            R.id.ll_password_state -> {//切换密码是否显示
                if (showPassword) {
                    findViewById<ImageView>(R.id.iv_password_state).setImageDrawable(
                        resources.getDrawable(R.mipmap.alone_show)
                    )
                    findViewById<PasswordEditText>(R.id.et_pwd).transformationMethod =
                        HideReturnsTransformationMethod.getInstance()
                    // Places the cursor after the last character once the transformation method
                    // has changed.
                    findViewById<PasswordEditText>(R.id.et_pwd).setSelection(
                        findViewById<PasswordEditText>(R.id.et_pwd).text.toString().length
                    )
                    showPassword = !showPassword
                    // Revealing a prefilled password first blanks the field, so the stored encoded
                    // value is never shown as plain text. The flag then becomes true, and
                    // loginToSingleCoach is no longer told the field is encoded.
                    if (!clearEncodePwd) {
                        if (!SharePreferenceUtil.getIndependenceEncodePwd().isNullOrEmpty()) {
                            findViewById<PasswordEditText>(
                                R.id.et_pwd
                            ).text = Editable.Factory.getInstance()
                                .newEditable("")
                        }
                    }
                    clearEncodePwd = true
                } else {
                    findViewById<ImageView>(R.id.iv_password_state).setImageDrawable(
                        resources.getDrawable(R.mipmap.alone_hide)
                    )
                    findViewById<PasswordEditText>(R.id.et_pwd).transformationMethod =
                        PasswordTransformationMethod.getInstance()
                    findViewById<PasswordEditText>(R.id.et_pwd).setSelection(
                        findViewById<PasswordEditText>(R.id.et_pwd).text.toString().length
                    )
                    showPassword = !showPassword
                }
            }
            // The branch value is btn_wx's own id, read at click time. The tap starts WX
            // authorization and shows loading, and the outcome arrives later through
            // addWxEntryResultEvent.
            findViewById<ImageView>(R.id.btn_wx).id -> {//跳转微信登录
                WXUtil().takeWxAuthorized(this)
                showLoading()
            }
        }
    }

    /**
     * Opens registration without finishing this screen, so it stays beneath it, and without a
     * transition animation.
     */
    fun register() {
        startActivity(Intent(this, RegisterActivity::class.java))
        overridePendingTransition(0, 0)
    }

    fun jumpToForgetPassword() {
        // Navigates by route path to the reset-password screen with type 6; this screen stays
        // open.
        ARouter.getInstance().build("/lotto/resetPassword")
            .withInt("type", 6)
            .navigation()
    }
}
