/*
 * Runs the phone-number and verification-code login screen. initView attaches this activity as the
 * click listener, binds a 60-second countdown to the get-code label and uses the stored login type
 * to choose between the back arrow and the exchange row. Tapping get-code checks the phone number,
 * starts the countdown and requests a code from HttpManager. Tapping commit passes the phone
 * number and code to LoginUtils. The remaining taps open the account-login or role-selection
 * screen and close this one without a transition animation.
 */
package com.prinero.clubmodule.ui.login.clubphone.login

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.prinero.clubmodule.R
import com.prinero.clubmodule.ui.login.clubaccount.login.ClubAccountLoginActivity
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.net.httpmanager.HttpManager
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.net.responsebody.AccountLoginResponseBody
import com.prinero.commonlib.prefs.SharePreferenceUtil
import com.prinero.commonlib.ui.selectroletologin.SelectRoleToLoginActivity
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.CountDownTimerUtils
import com.prinero.commonlib.util.LoginUtils

import org.json.JSONObject

import java.util.HashMap

class ClubPhoneLoginActivity : MvcBaseActivity(), View.OnClickListener {


    private val TAG: String = ClubPhoneLoginActivity::class.java.simpleName


    override fun getLayoutID(): Int {
        return R.layout.activity_club_phone_login
    }

    /**
     * Assigned in initView. The click handlers that use it can only fire after initView has
     * attached them, so it is always set before getCode reads it.
     */
    lateinit var countDownTimerUtils: CountDownTimerUtils


    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_getcode).setOnClickListener(this)
        findViewById<Button>(R.id.btn_commit).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_to_club_account_login).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_select_role_to_login).setOnClickListener(this)
        // The total is 60000 ms and the tick is 1000 ms, so one run gives 60 ticks before it
        // finishes.
        countDownTimerUtils = CountDownTimerUtils(
            findViewById<TextView>(R.id.tv_getcode),
            60000,
            1000
        )

        setStatusBarColor(Color.parseColor("#2E3132"))
        // Login type 0 hides the back arrow and shows lin_exhcange. Any other value does the
        // reverse, so exactly one of the two is visible.
        findViewById<ImageView>(R.id.iv_back).visibility =
            if (SharePreferenceUtil.getLoginType() == 0) View.GONE else View.VISIBLE
        findViewById<LinearLayout>(R.id.lin_exhcange).visibility =
            if (SharePreferenceUtil.getLoginType() == 0) View.VISIBLE else View.GONE

    }

    override fun onClick(v: View) {
        when (v.id) {
            // This is the id of the view found by R.id.iv_back, so it matches the same click as
            // that constant.
            findViewById<ImageView>(R.id.iv_back).id -> {
                finish()
            }
            R.id.btn_commit -> {
                var phone =
                    findViewById<EditText>(R.id.et_phone).getText().toString()
                var verificationCode = findViewById<EditText>(
                    R.id.et_code
                ).getText().toString()
                // Phone and code are passed untrimmed, unlike in getCode. The callbacks here only
                // show and hide the loading indicator, and the result given to success is not read
                // on this screen.
                LoginUtils().loginToClubPhone(
                    this, phone, verificationCode,
                    object : LoginUtils.LoginCallBack {
                        override fun success(result: AccountLoginResponseBody?) {
                            hideLoading()
                        }

                        override fun startLogin() {
                            showLoading()
                        }

                        override fun fail() {
                            hideLoading()
                        }
                    })
            }
            R.id.tv_getcode -> {
                getCode()
            }
            R.id.tv_to_club_account_login -> {
                toClubAccountLogin()
            }
            R.id.ll_select_role_to_login -> {
                startActivity(Intent(this, SelectRoleToLoginActivity::class.java))
                finish()
                // Passing zero for both animations turns off the transition that finish and
                // startActivity would otherwise play.
                overridePendingTransition(0, 0);
            }

        }
    }

    override fun onResume() {
        super.onResume()
        // When the preferences report that user info was cleared, the old code is wiped from the
        // field. This happens every time the screen comes back to the foreground.
        if (SharePreferenceUtil.isHasClearUserInfo()) {
            findViewById<EditText>(R.id.et_code).setText("")
        }
    }


    private fun getCode() {
        var phone =
            findViewById<EditText>(R.id.et_phone).getText().toString()
                .trim { it <= ' ' }
        if (TextUtils.isEmpty(phone)) {
            showToast("手机号不能为空!")
            return
        }
        if (CommonUtil.isPhoneFormat(phone)) {
            // The label is disabled and the countdown started before the request is sent. This
            // blocks a second request while the first one is pending.
            findViewById<TextView>(R.id.tv_getcode).setEnabled(false)
            countDownTimerUtils.start()
            showLoading()
            var map: HashMap<String, String> = HashMap<String, String>()
            map["cellPhone"] = phone
            HttpManager.getVerificationCode(map, object :
                ResultJSONObjectObserver(lifecycle) {
                override fun onSuccess(result: JSONObject) {
                    showToast("验证码已发送!")
                    hideLoading()
                }

                override fun onFail(error: String) {
                    // On failure the label is enabled again and the timer is cancelled. onFinish
                    // is called directly so that its end-of-countdown handling runs now instead of
                    // after the remaining seconds.
                    findViewById<TextView>(R.id.tv_getcode).setEnabled(true)
                    countDownTimerUtils.cancel()
                    countDownTimerUtils.onFinish()
                    showToast(error)
                    hideLoading()
                }
            })
        } else {
            showToast("输入的手机号不正确,请重新输入!")
        }
    }

    /**
     * Works like the role-selection branch: it opens the account-login screen, closes this one and
     * turns off the transition.
     */
    fun toClubAccountLogin() {
        startActivity(Intent(this, ClubAccountLoginActivity::class.java))
        finish()
        overridePendingTransition(0, 0);
    }

}
