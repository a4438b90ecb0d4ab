/*
 * A password-reset screen that collects a phone number, an SMS verification code and a new
 * password typed twice, requests the code, then submits the reset. Four text watchers copy each
 * trimmed field into valueMap and enable the send button only while no entry is empty. onClick
 * sends the two eye icons to the visibility toggles, the code link to getCode and the send button
 * to post. getCode starts a countdown on the link before its request and reverses it on failure,
 * while post re-checks every field in a fixed order before building a ResetPasswordRequestBody and
 * closing the screen on success.
 */
package com.prinero.lotto_module.ui.forgetpassword

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.net.httpmanager.HttpManager
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.net.requestbody.ResetPasswordRequestBody
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.CountDownTimerUtils
import com.prinero.commonlib.widget.NavigationBar
import com.prinero.lotto_module.R
import org.json.JSONObject

class IndependentForgetPasswordActivity : MvcBaseActivity(), View.OnClickListener {
    override fun getLayoutID(): Int =
        R.layout.lt_activity_forget_password_coach_pos

    /**
     * Tracks whether et_passwd1 is currently shown in plain text; false means the next tap on
     * iv_password_state1 reveals it. It flips at the end of each branch of
     * changePassWord1Visiable, and showPassword2 does the same for et_passwd2.
     */
    var showPassword1 = false
    var showPassword2 = false

    /**
     * Maps each input's id name to its latest trimmed text; btn_send is enabled exactly when none
     * of the four values is empty.
     */
    var valueMap = HashMap<String, String>()

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<NavigationBar>(R.id.forget_password_activity_navigation_bar).apply {
            setTitle("重置密码")
            hideLeftSecondIv()
            setBackClickListener(this@IndependentForgetPasswordActivity)
        }
        // The code link and the send button both route into onClick, which tells them apart by
        // view id.
        findViewById<TextView>(R.id.tv_getcode).setOnClickListener(this)
        findViewById<Button>(R.id.btn_send).setOnClickListener(this)

        findViewById<ImageView>(R.id.iv_password_state1).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_password_state2).setOnClickListener(this)
        // Seeding all four keys with empty values keeps containsValue("") true until every field
        // has text. Without the seed, a field never typed in would be missing from the map and
        // could not block the button. For example, typing only a phone number leaves three empty
        // entries, so the button stays disabled.
        valueMap["et_phone"] = ""
        valueMap["et_code"] = ""
        valueMap["et_passwd1"] = ""
        valueMap["et_passwd2"] = ""
        findViewById<EditText>(R.id.et_phone).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                // Trimming means a field holding only spaces still counts as empty and keeps the
                // button disabled.
                valueMap["et_phone"] = p0.toString().trim()
                findViewById<Button>(R.id.btn_send).isEnabled = !valueMap.containsValue("")
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

        })
        findViewById<EditText>(R.id.et_code).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                valueMap["et_code"] = p0.toString().trim()
                findViewById<Button>(R.id.btn_send).isEnabled = !valueMap.containsValue("")
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

        })
        findViewById<EditText>(R.id.et_passwd1).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                valueMap["et_passwd1"] = p0.toString().trim()
                findViewById<Button>(R.id.btn_send).isEnabled = !valueMap.containsValue("")
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

        })
        findViewById<EditText>(R.id.et_passwd2).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                valueMap["et_passwd2"] = p0.toString().trim()
                findViewById<Button>(R.id.btn_send).isEnabled = !valueMap.containsValue("")
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

        })
    }

    /**
     * The first two branches look up the eye icons only to read their ids, so they compare the
     * same way as the R.id branches below.
     */
    override fun onClick(view: View) {
        when (view.id) {
            findViewById<ImageView>(R.id.iv_password_state1).id -> {//密码显示与否
                changePassWord1Visiable()
            }
            findViewById<ImageView>(R.id.iv_password_state2).id -> {//密码显示与否
                changePassWord2Visiable()
            }
            R.id.tv_getcode -> {
                getCode()
            }
            R.id.btn_send -> {
                post()
            }
        }
    }

    /**
     * 改变密码是否显示
     */
    private fun changePassWord1Visiable() {
        // Swapping the transformation method only changes how the text is drawn, never the text
        // itself. setSelection then puts the caret back at the end of the current text.
        if (!showPassword1) {//显示密码
            findViewById<ImageView>(R.id.iv_password_state1).setImageDrawable(resources.getDrawable(R.mipmap.alone_show))//修改图标
            findViewById<EditText>(R.id.et_passwd1).transformationMethod =
                HideReturnsTransformationMethod.getInstance()//显示密码
            findViewById<EditText>(R.id.et_passwd1).setSelection(findViewById<EditText>(R.id.et_passwd1).text.toString().length)//移动光标
            showPassword1 = !showPassword1
        } else {//隐藏密码
            findViewById<ImageView>(R.id.iv_password_state1).setImageDrawable(resources.getDrawable(R.mipmap.alone_hide))//修改图标
            findViewById<EditText>(R.id.et_passwd1).transformationMethod =
                PasswordTransformationMethod.getInstance()//隐藏密码
            findViewById<EditText>(R.id.et_passwd1).setSelection(findViewById<EditText>(R.id.et_passwd1).text.toString().length)//移动光标
            showPassword1 = !showPassword1
        }
    }

    /**
     * 改变密码是否显示
     */
    private fun changePassWord2Visiable() {
        // Same toggle as changePassWord1Visiable, but applied to the confirmation field and its
        // own flag.
        if (!showPassword2) {//显示密码
            findViewById<ImageView>(R.id.iv_password_state2).setImageDrawable(resources.getDrawable(R.mipmap.alone_show))//修改图标
            findViewById<EditText>(R.id.et_passwd2).transformationMethod =
                HideReturnsTransformationMethod.getInstance()//显示密码
            findViewById<EditText>(R.id.et_passwd2).setSelection(findViewById<EditText>(R.id.et_passwd2).text.toString().length)//移动光标
            showPassword2 = !showPassword2
        } else {//隐藏密码
            findViewById<ImageView>(R.id.iv_password_state2).setImageDrawable(resources.getDrawable(R.mipmap.alone_hide))//修改图标
            findViewById<EditText>(R.id.et_passwd2).transformationMethod =
                PasswordTransformationMethod.getInstance()//隐藏密码
            findViewById<EditText>(R.id.et_passwd2).setSelection(findViewById<EditText>(R.id.et_passwd2).text.toString().length)//移动光标
            showPassword2 = !showPassword2
        }
    }

    /**
     * Checks the phone number in two steps, first that it is non-empty and then that
     * CommonUtil.isPhoneFormat accepts it. Only after both checks pass does it request a
     * verification code for that number.
     */
    private fun getCode() {
        val phone = findViewById<EditText>(R.id.et_phone).text.toString().trim()
        if (TextUtils.isEmpty(phone)) {
            showToast("手机号不能为空!")
            return
        } else {
            if (CommonUtil.isPhoneFormat(phone)) {//手机号格式正确
                // The link is disabled and the countdown started before the request goes out, so
                // repeated taps cannot fire a second request while the first is pending. The
                // countdown runs 60000 ms in total with a 1000 ms interval, which gives 60 ticks.
                findViewById<TextView>(R.id.tv_getcode).isEnabled =false
                val timer = CountDownTimerUtils(findViewById<TextView>(R.id.tv_getcode), 60000, 1000)
                timer.start()
                showLoading()
                val map = HashMap<String, String>()
                map["cellPhone"] = phone
                HttpManager.getVerificationCode(map, object :
                    ResultJSONObjectObserver(lifecycle) {
                    // On success the link stays disabled and the countdown keeps running.
                    override fun onSuccess(result: JSONObject) {
                        showToast("验证码已发送!")
                        hideLoading()
                    }

                    override fun onFail(msg: String) {
                        // On failure the link is enabled again and the countdown cancelled.
                        // onFinish is then called directly, so the timer's end-of-countdown
                        // handling runs at once instead of after 60 seconds.
                        findViewById<TextView>(R.id.tv_getcode).isEnabled =true
                        timer.cancel()
                        timer.onFinish()
                        showToast(msg)
                        hideLoading()
                    }
                })
            } else {
                showToast("输入的手机号不正确,请重新输入!")
            }
        }
    }

    /**
     * Validates in a fixed order and shows the toast for the first failing check. The order is:
     * phone empty, phone format, code empty, either password empty, passwords differ, then
     * password format. For example, a valid phone, code "123", pwd1 "abc123" and pwd2 "abc124"
     * stop at the mismatch toast without a request.
     */
    private fun post() {
        val code = findViewById<EditText>(R.id.et_code).text.toString().trim()
        val phone = findViewById<EditText>(R.id.et_phone).text.toString().trim()
        val pwd1 = findViewById<EditText>(R.id.et_passwd1).text.toString().trim()
        val pwd2 = findViewById<EditText>(R.id.et_passwd2).text.toString().trim()
        if (TextUtils.isEmpty(phone)) {
            showToast("手机号不能为空!")
            return
        } else {
            if (CommonUtil.isPhoneFormat(phone)) {//手机号格式正确
                if (TextUtils.isEmpty(code)) {
                    showToast("验证码不能为空!")
                    return
                } else {
                    if (TextUtils.isEmpty(pwd1) || TextUtils.isEmpty(pwd2)) {
                        showToast("密码不能为空!")
                        return
                    } else {
                        if (pwd1 != pwd2) {
                            showToast("2次输入的密码不同!")
                            return
                        } else {
                            if (!CommonUtil.isPassWordFormat(pwd1))
                                showToast("新密码格式不正确,密码是数字和字母的6-20位组合！")
                            else if (!CommonUtil.isPassWordFormat(pwd2))
                                showToast("确认密码格式不正确，密码是数字和字母的6-20位组合！")
                            else {
                                if (CommonUtil.isPhoneFormat(phone)) {//手机号格式正确
                                    showLoading()
                                    // The phone number fills both the username and the telephone
                                    // fields, and both password entries are sent as new and
                                    // confirm values.
                                    val body = ResetPasswordRequestBody()
                                    body.setUsername(phone)
                                    body.telephone = phone
                                    body.verificationCode = code
                                    body.setNewPwd(pwd1)
                                    body.setConfirmPwd(pwd2)
                                    HttpManager.resetCoachPassword(body, object :
                                        ResultJSONObjectObserver(lifecycle) {
                                        // Success shows no message; it hides the loading indicator
                                        // and closes the activity.
                                        override fun onSuccess(result: JSONObject) {
                                            hideLoading()
                                            finish()

                                        }

                                        override fun onFail(msg: String) {
                                            // On failure the screen stays open with the entered
                                            // values, so the user can correct them and submit
                                            // again.
                                            showToast(msg)
                                            hideLoading()
                                        }
                                    })
                                } else {
                                    showToast("输入的手机号不正确,请重新输入！")
                                }
                            }

                        }
                    }
                }
            } else {
                showToast("输入的手机号不正确,请重新输入!")
            }
        }
    }
}
