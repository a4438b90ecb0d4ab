/*
 * Drives a password-reset screen: the user enters a phone number, requests a verification code,
 * types a new password twice and submits all four values to the server. Four text watchers copy
 * the trimmed field contents into valueMap and enable the submit button only while none of them is
 * empty. onClick sends each tap to the code request, the submit, or one of the two show/hide
 * toggles. getCode and post each re-read the fields, check them in a fixed order with a toast on
 * the first failure, and call HttpManager with an observer built from the activity lifecycle.
 */
package com.prinero.single_coach_module.ui.forgetpassword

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
import com.prinero.single_coach_module.R

import org.json.JSONObject

/**
 * Set in initView as the click listener for the navigation bar's back control, the code button,
 * the submit button and both eye icons, so all of these taps reach onClick.
 */
class IndependentForgetPasswordActivity : MvcBaseActivity(), View.OnClickListener {


    /**
     * Holds the trimmed text of the four input fields, keyed by field name. A field holding only
     * spaces trims to "", so it keeps the submit button disabled just like an empty field.
     */
    var valueMap = HashMap<String, String>()
    /**
     * True while the new-password field shows plain text; false means the next tap on its eye icon
     * unmasks it.
     */
    var showPassword1 = false
    /**
     * Same flag for the confirmation field, kept separately so the two fields toggle
     * independently.
     */
    var showPassword2 = false

    override fun getLayoutID(): Int {
        return R.layout.activity_forget_password_coach_pos
    }

    override fun initView(savedInstanceState: Bundle?) {
        var navigationBar = findViewById<NavigationBar>(R.id.forget_password_activity_navigation_bar)
        navigationBar.setTitle("重置密码")
        navigationBar.hideLeftSecondIv()
        navigationBar.setBackClickListener(this)

        findViewById<TextView>(R.id.tv_getcode).setOnClickListener(this)
        findViewById<Button>(R.id.btn_send).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_password_state1).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_password_state2).setOnClickListener(this)

        // Seeding all four keys with "" before any watcher fires makes containsValue("") treat
        // untouched fields as missing. Typing into one field alone therefore still leaves the
        // button disabled.
        valueMap["et_phone"] = ""
        valueMap["et_code"] = ""
        valueMap["et_passwd1"] = ""
        valueMap["et_passwd2"] = ""

        findViewById<EditText>(R.id.et_phone).addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(s: Editable?) {
                valueMap["et_phone"] = s.toString().trim()
                // Each watcher applies the same rule: btn_send is enabled only when no map value
                // is empty. For example, a filled phone and code with both passwords blank gives
                // isEnabled = false.
                findViewById<Button>(R.id.btn_send).isEnabled = !valueMap.containsValue("")
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        findViewById<EditText>(R.id.et_code).addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(s: Editable?) {
                valueMap["et_code"] = s.toString().trim()
                findViewById<Button>(R.id.btn_send).isEnabled = !valueMap.containsValue("")
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        findViewById<EditText>(R.id.et_passwd1).addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(s: Editable?) {
                valueMap["et_passwd1"] = s.toString().trim()
                findViewById<Button>(R.id.btn_send).isEnabled = !valueMap.containsValue("")
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        findViewById<EditText>(R.id.et_passwd2).addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(s: Editable?) {
                valueMap["et_passwd2"] = s.toString().trim()
                findViewById<Button>(R.id.btn_send).isEnabled = !valueMap.containsValue("")
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }

    override fun onClick(view: View) {

        val id = view.id
        // Comparing against the looked-up view's id gives the same result as comparing against
        // R.id.iv_password_state1. An id that matches none of the four branches leads to no action
        // here.
        if (id == findViewById<ImageView>(R.id.iv_password_state1).id) {
            changePassWord1Visiable()
        } else if (id == findViewById<ImageView>(R.id.iv_password_state2).id) {
            changePassWord2Visiable()
        } else if (id == R.id.tv_getcode) {
            //获取验证码
            getCode()
        } else if (id == R.id.btn_send) {
            //确认
            post()
        }
    }

    //改变新密码的显示与隐藏
    private fun changePassWord1Visiable() {
        // HideReturnsTransformationMethod shows the characters as typed, and
        // PasswordTransformationMethod masks them.
        if (!showPassword1) {
            findViewById<ImageView>(R.id.iv_password_state1).setImageDrawable(resources.getDrawable(R.mipmap.alone_show))
            findViewById<EditText>(R.id.et_passwd1).transformationMethod = HideReturnsTransformationMethod.getInstance()
            // Swapping the transformation method can move the caret, so it is placed back at the
            // end of the text for further typing.
            findViewById<EditText>(R.id.et_passwd1).setSelection(
                findViewById<EditText>(R.id.et_passwd1).text.toString().length
            )// 移动光标到最后
            // The flag flips only after the view change, so it always describes the state now on
            // screen.
            showPassword1 = !showPassword1
        } else {
            findViewById<ImageView>(R.id.iv_password_state1).setImageDrawable(resources.getDrawable(R.mipmap.alone_hide))
            findViewById<EditText>(R.id.et_passwd1).transformationMethod = PasswordTransformationMethod.getInstance()
            findViewById<EditText>(R.id.et_passwd1).setSelection(
                findViewById<EditText>(R.id.et_passwd1).text.toString().length
            )// 移动光标到最后
            showPassword1 = !showPassword1
        }
    }

    //改变确认密码的显示与隐藏
    private fun changePassWord2Visiable() {
        // Same toggle as changePassWord1Visiable, applied to the confirmation field, its eye icon
        // and showPassword2.
        if (!showPassword2) {
            findViewById<ImageView>(R.id.iv_password_state2).setImageDrawable(resources.getDrawable(R.mipmap.alone_show))
            findViewById<EditText>(R.id.et_passwd2).transformationMethod = HideReturnsTransformationMethod.getInstance()
            findViewById<EditText>(R.id.et_passwd2).setSelection(
                findViewById<EditText>(R.id.et_passwd2).text.toString().length
            )// 移动光标到最后
            showPassword2 = !showPassword2
        } else {
            findViewById<ImageView>(R.id.iv_password_state2).setImageDrawable(resources.getDrawable(R.mipmap.alone_hide))
            findViewById<EditText>(R.id.et_passwd2).transformationMethod = PasswordTransformationMethod.getInstance()
            findViewById<EditText>(R.id.et_passwd2).setSelection(
                findViewById<EditText>(R.id.et_passwd2).text.toString().length
            )// 移动光标到最后
            showPassword2 = !showPassword2
        }
    }


    /**
     * Checks the phone number, then disables the code button and starts its countdown before the
     * request is sent. This keeps a second tap from sending another request while the first is
     * pending.
     */
    private fun getCode() {
        val phone = findViewById<EditText>(R.id.et_phone).text.toString().trim()
        if (TextUtils.isEmpty(phone)) {
            showToast("手机号不能为空!")
            return
        }
        if (CommonUtil.isPhoneFormat(phone)) {
            findViewById<TextView>(R.id.tv_getcode).isEnabled = false
            val utils =
                CountDownTimerUtils(findViewById<TextView>(R.id.tv_getcode), 60000L, 1000L)
            utils.start()

            showLoading()
            val hashMap = HashMap<String, String>()
            // The server request carries only the trimmed phone number under the cellPhone key.
            hashMap["cellPhone"] = phone

            HttpManager.getVerificationCode(hashMap, object : ResultJSONObjectObserver(lifecycle) {
                override fun onSuccess(result: JSONObject) {
                    showToast("验证码已发送!")
                    // On success the code button stays disabled; in this method only onFail below
                    // enables it again.
                    hideLoading()
                }

                override fun onFail(msg: String) {
                    findViewById<TextView>(R.id.tv_getcode).isEnabled = true
                    // Stops the countdown and calls onFinish directly, so its end-of-countdown
                    // handling runs now rather than after the remaining seconds.
                    utils.cancel()
                    utils.onFinish()
                    showToast(msg)
                    hideLoading()
                }
            })
        } else {
            showToast("输入的手机号不正确,请重新输入!")
        }
    }


    /**
     * Checks run in this order, each showing a toast and stopping at the first failure: empty
     * phone, phone format, empty code, empty passwords, mismatch, then the format of each
     * password. For example, "abc123" and "abc124" stop at the mismatch toast before either format
     * check runs.
     */
    private fun post() {
        val authNum = findViewById<EditText>(R.id.et_code).text.toString().trim()
        val phone = findViewById<EditText>(R.id.et_phone).text.toString().trim()
        val passWord = findViewById<EditText>(R.id.et_passwd1).text.toString().trim()
        val confPassWord = findViewById<EditText>(R.id.et_passwd2).text.toString().trim()

        if (TextUtils.isEmpty(phone)) {
            showToast("手机号不能为空!")
            return
        }
        if (CommonUtil.isPhoneFormat(phone)) {
            if (TextUtils.isEmpty(authNum)) {
                showToast("验证码不能为空!")
                return
            }
            if (TextUtils.isEmpty(passWord) || TextUtils.isEmpty(confPassWord)) {
                showToast("密码不能为空!")
                return
            }
            // The two passwords are compared after trimming, so "abc123 " and "abc123" count as
            // equal and are sent in trimmed form.
            if (passWord != confPassWord) {
                showToast("2次输入的密码不同!")
                return
            }
            if (!CommonUtil.isPassWordFormat(passWord)) {
                showToast("新密码格式不正确,密码是数字和字母的6-20位组合！")
                return
            }
            if (!CommonUtil.isPassWordFormat(confPassWord)) {
                showToast("确认密码格式不正确，密码是数字和字母的6-20位组合！")
                return
            }
            // 提交重置后的用户密码
            if (CommonUtil.isPhoneFormat(phone)) {
                showLoading()
                var resetPasswordRequestBody = ResetPasswordRequestBody()
                // The phone number fills both username and telephone in the request body.
                resetPasswordRequestBody.username = phone
                resetPasswordRequestBody.telephone = phone
                resetPasswordRequestBody.verificationCode = authNum
                resetPasswordRequestBody.newPwd = passWord
                resetPasswordRequestBody.confirmPwd = confPassWord
                HttpManager.resetCoachPassword(
                    resetPasswordRequestBody,
                    object : ResultJSONObjectObserver(lifecycle) {
                        override fun onSuccess(result: JSONObject) {
                            hideLoading()
                            // A successful reset closes the screen without a toast.
                            finish()
                        }

                        override fun onFail(msg: String) {
                            // On failure the message passed to onFail is shown and the fields keep
                            // their contents, so the user can correct them and submit again.
                            showToast(msg)
                            hideLoading()
                        }
                    })
            } else {
                showToast("输入的手机号不正确,请重新输入！")
            }
        } else {
            showToast("输入的手机号不正确,请重新输入!")
        }
    }
}
