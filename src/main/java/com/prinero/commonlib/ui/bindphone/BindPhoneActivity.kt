/*
 * Binds a phone number to the current account in two steps. First, getCode checks the typed number
 * and requests a verification code while a countdown locks the code button. Then postBindPhone
 * sends the number and code together. Both clicks come through onClick, and both requests report
 * back through a ResultJSONObjectObserver tied to this activity's lifecycle. On a successful bind,
 * the phone and any account and password passed in as intent extras are stored in
 * SharePreferenceUtil; then an event is posted, the main screen is started by action name and this
 * screen closes.
 */
package com.prinero.commonlib.ui.bindphone

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.prinero.commonlib.R
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.event.FinishBindPhoneLoginEvent
import com.prinero.commonlib.net.httpmanager.HttpManager
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.net.requestbody.PhoneAndCodeBody
import com.prinero.commonlib.prefs.SharePreferenceUtil
import com.prinero.commonlib.rx.RxBus
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.CountDownTimerUtils
import com.prinero.commonlib.widget.NavigationBar
import org.json.JSONObject

/**
 * 绑定手机号
 */
class BindPhoneActivity : MvcBaseActivity(), View.OnClickListener {

    /**
     * Extra keys read from the launching intent after a successful bind; a caller that puts the
     * login account and password under them gets both saved.
     */
    companion object {
        var LOGINACCOUNT = "loginAccount"
        var LOGINPWD = "LoginPwd"
    }


    override fun getLayoutID(): Int = R.layout.activity_bind_phone

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)

        val navigationBar = findViewById<NavigationBar>(R.id.bind_phone_navigation_bar)
        navigationBar.setTitle("绑定手机号")
        navigationBar.setBackOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }

        })

        findViewById<TextView>(R.id.tv_getcode).setOnClickListener(this)
        findViewById<Button>(R.id.btn_commit).setOnClickListener(this)
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.tv_getcode -> {
                //获取验证码
                getCode()
            }
            R.id.btn_commit -> {
                //绑定手机号
                postBindPhone()
            }
        }
    }

    private fun postBindPhone() {
        // Both fields are only checked for emptiness here, and the phone is not trimmed as it is
        // in getCode, so the text goes to the server as typed.
        val phone = findViewById<EditText>(R.id.et_phone).text.toString()
        val codeInput = findViewById<EditText>(R.id.et_code).text.toString()
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(codeInput)) {
            showToast("手机号和验证码不能为空")
        } else {
            showLoading()
            HttpManager.postClubBindPhone(
                PhoneAndCodeBody(phone, codeInput),
                object : ResultJSONObjectObserver(lifecycle) {
                    override fun onSuccess(result: JSONObject) {
                        hideLoading()
                        //更新下本地手机
                        SharePreferenceUtil.setPhone(phone)

                        //储存下登录账号和登录密码
                        if (intent.hasExtra(LOGINACCOUNT)) {
                            SharePreferenceUtil.setClubAccount(intent.getStringExtra(LOGINACCOUNT))
                        }
                        if (intent.hasExtra(LOGINPWD)) {
                            SharePreferenceUtil.setClubEncodePwd(intent.getStringExtra(LOGINPWD))
                        }
                        //跳转到主界面
                        val intent = Intent("com.prinero.club_mainactivity")
                        intent.putExtra("LOGIN_TYPE", 1)
                        // The event is posted before the main screen starts and this activity
                        // finishes.
                        RxBus.getDefault().post(FinishBindPhoneLoginEvent())
                        startActivity(intent)
                        finish()
                    }

                    override fun onFail(msg: String) {
                        hideLoading()
                        showToast(msg)
                    }
                })
        }

    }

    private fun getCode() {
        // The trim drops spaces and control characters at or below ' ' from both ends before the
        // empty and format checks.
        val phone = findViewById<EditText>(R.id.et_phone).text.toString().trim { it <= ' ' }
        if (TextUtils.isEmpty(phone)) {
            showToast("手机号不能为空!")
            return
        }

        if (CommonUtil.isPhoneFormat(phone)) {
            // The button is locked and the timer started before the request goes out, so repeat
            // taps can't send a second request while the first is pending.
            findViewById<TextView>(R.id.tv_getcode).isEnabled = false
            val util = CountDownTimerUtils(findViewById<TextView>(R.id.tv_getcode), 1000 * 60, 1000)
            util.start()
            showLoading()
            val hashMap = HashMap<String, String>()
            hashMap["cellPhone"] = phone
            HttpManager.getVerificationCode(hashMap, object : ResultJSONObjectObserver(lifecycle) {
                override fun onSuccess(result: JSONObject) {
                    showToast("验证码已发送!")
                    hideLoading()
                }

                // A failed request undoes the lock: the button is re-enabled and the timer is
                // cancelled and finished by hand, so the user can retry at once.
                override fun onFail(msg: String) {
                    findViewById<TextView>(R.id.tv_getcode).isEnabled = true
                    util.cancel()
                    util.onFinish()
                    showToast(msg)
                    hideLoading()
                }
            })
        } else {
            showToast("输入的手机号不正确,请重新输入!")
        }

    }
}
