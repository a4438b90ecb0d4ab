/*
 * Lets a user reset a password by phone verification in two steps: request a code for a phone
 * number, then submit the username, phone, code and a twice-typed new password. A map holding the
 * trimmed text of the five inputs is updated by a watcher on each field. Each watcher sets the
 * submit button to state 3 while any entry is empty and to state 2 once all are filled. The code
 * button starts a 60-second countdown before its request and ends it early on failure. The submit
 * button re-checks every field, sends the reset request, and closes the screen on success.
 */
package com.prinero.clubmodule.ui.forgetpassword

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.prinero.clubmodule.R
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.net.httpmanager.HttpManager
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.net.requestbody.ResetPasswordRequestBody
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.CountDownTimerUtils
import com.prinero.commonlib.widget.LoadingButton
import com.prinero.commonlib.widget.NavigationBar
import com.prinero.commonlib.widget.PasswordEditText

import org.json.JSONObject

class ForgetPasswordActivity : MvcBaseActivity(), View.OnClickListener {

    /**
     * Read from the intent extra "type" (default 1) at the end of initView: 1 shows the account
     * row, 3 hides it, and any other value leaves the row as the layout sets it.
     */
    var type = 1

    /**
     * Each flag is true while its password field shows plain text; both start false, so the first
     * tap on an eye icon reveals the text.
     */
    var showPassword1 = false
    var showPassword2 = false

    override fun getLayoutID(): Int {
        return R.layout.activity_forget_password
    }

    /**
     * Registers this activity for the clicks, seeds the field map and attaches one watcher per
     * input; the watchers differ only in the map key they write.
     */
    override fun initView(savedInstanceState: Bundle?) {

        val navigationBar: NavigationBar = findViewById(R.id.forget_password_activity_navigation_bar)
        navigationBar.setTitle("重置密码")
        navigationBar.hideLeftSecondIv()
        navigationBar.setBackClickListener(this)

        findViewById<TextView>(R.id.tv_getcode).setOnClickListener(this)
        findViewById<LoadingButton>(R.id.btn_send).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_password_state1).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_password_state2).setOnClickListener(this)
        // All three state labels are the same, and the button starts in state 3 because no field
        // has text yet.
        findViewById<LoadingButton>(R.id.btn_send).setStateName("完成", "完成", "完成")
        findViewById<LoadingButton>(R.id.btn_send).setState(3)

        // Seeding every key with "" is what makes containsValue("") report an untouched field as
        // empty; with four fields filled and et_passwd2 never typed in, the button stays in state
        // 3.
        valueMap["et_username"] = ""
        valueMap["et_phone"] = ""
        valueMap["et_code"] = ""
        valueMap["et_passwd1"] = ""
        valueMap["et_passwd2"] = ""

        findViewById<EditText>(R.id.et_username).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Text is trimmed before storing, so a field holding only spaces still counts as
                // empty and keeps the button in state 3.
                valueMap["et_username"] = s.toString().trim()
                if (valueMap.containsValue("")) {
                    findViewById<LoadingButton>(R.id.btn_send).setState(3)
                } else {
                    findViewById<LoadingButton>(R.id.btn_send).setState(2)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

        findViewById<EditText>(R.id.et_phone).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                valueMap["et_phone"] = s.toString().trim()
                if (valueMap.containsValue("")) {
                    findViewById<LoadingButton>(R.id.btn_send).setState(3)
                } else {
                    findViewById<LoadingButton>(R.id.btn_send).setState(2)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

        findViewById<EditText>(R.id.et_code).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                valueMap["et_code"] = s.toString().trim()
                if (valueMap.containsValue("")) {
                    findViewById<LoadingButton>(R.id.btn_send).setState(3)
                } else {
                    findViewById<LoadingButton>(R.id.btn_send).setState(2)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

        findViewById<PasswordEditText>(R.id.et_passwd1).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                valueMap["et_passwd1"] = s.toString().trim()
                if (valueMap.containsValue("")) {
                    findViewById<LoadingButton>(R.id.btn_send).setState(3)
                } else {
                    findViewById<LoadingButton>(R.id.btn_send).setState(2)

                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

        findViewById<PasswordEditText>(R.id.et_passwd2).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                valueMap["et_passwd2"] = s.toString().trim()
                if (valueMap.containsValue("")) {
                    findViewById<LoadingButton>(R.id.btn_send).setState(3)
                } else {
                    findViewById<LoadingButton>(R.id.btn_send).setState(2)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

        // Runs after the watchers are attached; changing visibility does not touch the map, so a
        // hidden account row still needs a username to enable the button.
        type = intent.getIntExtra("type",1)
        if (type == 1){
            findViewById<LinearLayout>(R.id.ll_account).visibility  = View.VISIBLE
        }else if (type == 3){
            findViewById<LinearLayout>(R.id.ll_account).visibility  = View.GONE
        }
    }

    /**
     * Declared after initView but assigned when the activity is constructed, so it exists before
     * any watcher writes to it; keys are the five field id names.
     */
    var valueMap: HashMap<String, String> = HashMap<String, String>()

    /**
     * The first two branches look up their views only to read the id, which matches comparing
     * against R.id directly; a click matching none of the four ids does nothing here.
     */
    override fun onClick(view: View) {
        if (view.id == findViewById<ImageView>(R.id.iv_password_state1).id) {
            changePassWord1Visiable()
        } else if (view.id == findViewById<ImageView>(R.id.iv_password_state2).id) {
            changePassWord2Visiable()
        } else if (view.id == R.id.tv_getcode) {
            getCode()
        } else if (view.id == R.id.btn_send) {
            post()
        }
    }

    /**
     * Each tap flips between plain and masked text, swapping the eye icon to match. The cursor is
     * moved back to the end because replacing the transformation method resets the selection.
     */
    private fun changePassWord1Visiable() {

        if (!showPassword1) {
            findViewById<ImageView>(R.id.iv_password_state1).setImageDrawable(resources.getDrawable(R.mipmap.alone_show))
            findViewById<PasswordEditText>(R.id.et_passwd1).transformationMethod = HideReturnsTransformationMethod.getInstance()
            findViewById<PasswordEditText>(R.id.et_passwd1).setSelection(findViewById<PasswordEditText>(R.id.et_passwd1).text.toString().length)
            showPassword1 = !showPassword1
        } else {
            findViewById<ImageView>(R.id.iv_password_state1).setImageDrawable(resources.getDrawable(R.mipmap.alone_hide))
            findViewById<PasswordEditText>(R.id.et_passwd1).transformationMethod = PasswordTransformationMethod.getInstance()
            findViewById<PasswordEditText>(R.id.et_passwd1).setSelection(findViewById<PasswordEditText>(R.id.et_passwd1).text.toString().length)
            showPassword1 = !showPassword1
        }

    }

    /**
     * Same toggle as the first password field, applied to et_passwd2 and its own flag.
     */
    private fun changePassWord2Visiable() {

        if (!showPassword2) {
            findViewById<ImageView>(R.id.iv_password_state2).setImageDrawable(resources.getDrawable(R.mipmap.alone_show))
            findViewById<PasswordEditText>(R.id.et_passwd2).transformationMethod = HideReturnsTransformationMethod.getInstance()
            findViewById<PasswordEditText>(R.id.et_passwd2).setSelection(findViewById<PasswordEditText>(R.id.et_passwd2).text.toString().length)
            showPassword2 = !showPassword2
        } else {
            findViewById<ImageView>(R.id.iv_password_state2).setImageDrawable(resources.getDrawable(R.mipmap.alone_hide))
            findViewById<PasswordEditText>(R.id.et_passwd2).transformationMethod = PasswordTransformationMethod.getInstance()
            findViewById<PasswordEditText>(R.id.et_passwd2).setSelection(findViewById<PasswordEditText>(R.id.et_passwd2).text.toString().length)
            showPassword2 = !showPassword2
        }
    }

    /**
     * Checks the phone first (empty, then format), then the username only for emptiness. Only the
     * phone is sent, so the username check just blocks the request.
     */
    private fun getCode() {
        var phone1 = findViewById<EditText>(R.id.et_phone).text.toString()
        // Trimming every char up to ' ' removes spaces and control characters from both ends, as
        // in the post checks.
        phone1 = phone1.trim { it <= ' ' }
        if (TextUtils.isEmpty(phone1)) {
            showToast("手机号不能为空!")
            return
        }
        if (CommonUtil.isPhoneFormat(phone1)) {
            val name = findViewById<EditText>(R.id.et_username).text.toString()
            if (TextUtils.isEmpty(name)) {
                showToast("账户名不能为空!")
                return
            }
            // The button is disabled and the countdown started before the request, so repeat taps
            // cannot send again while it is in flight.
            findViewById<TextView>(R.id.tv_getcode).isEnabled = false
            // 60000 ms with 1000 ms ticks gives 60 ticks before the timer finishes on its own.
            val verificationCountDownTimerUtils = CountDownTimerUtils(findViewById<TextView>(R.id.tv_getcode), 60000, 1000)
            verificationCountDownTimerUtils.start()
            showLoading()

            val params = java.util.HashMap<String, String>()
            params["cellPhone"] = phone1

            HttpManager.getVerificationCode(params, object : ResultJSONObjectObserver(lifecycle) {
                // On success the countdown keeps running, so a new code can be requested only
                // after the 60 s end.
                override fun onSuccess(result: JSONObject) {
                    showToast("验证码已发送!")
                    hideLoading()
                }

                override fun onFail(msg: String) {
                    // Let the user request a new code right away
                    findViewById<TextView>(R.id.tv_getcode).isEnabled = true
                    // onFinish is called directly right after cancel, so the timer's end-of-count
                    // handling runs now instead of when the 60 s would have run out.
                    verificationCountDownTimerUtils.cancel()
                    verificationCountDownTimerUtils.onFinish()
                    showToast(msg)
                    hideLoading()
                }
            })

        } else {
            showToast("输入的手机号不正确,请重新输入!")
        }
    }

    /**
     * Validates in a fixed order: username, phone empty, code, either password empty, the two
     * passwords differ, each password's format, and phone format last. The first failure shows its
     * message and returns before any request. Values are read from the views rather than from
     * valueMap.
     */
    private fun post() {

        val code = findViewById<EditText>(R.id.et_code).text.toString().trim { it <= ' ' }

        val phone1 = findViewById<EditText>(R.id.et_phone).text.toString().trim { it <= ' ' }
        // The field read from et_passwd1 is named confirmPwd and the one from et_passwd2 is named
        // newPwd.
        val confirmPwd = findViewById<PasswordEditText>(R.id.et_passwd1).text.toString().trim { it <= ' ' }
        val newPwd = findViewById<PasswordEditText>(R.id.et_passwd2).text.toString().trim { it <= ' ' }
        val username = findViewById<EditText>(R.id.et_username).text.toString().trim { it <= ' ' }



        if (TextUtils.isEmpty(username)) {
            showToast("账户名不能为空!")
            return
        }

        if (TextUtils.isEmpty(phone1)) {
            showToast("手机号不能为空!")
            return
        }


        if (TextUtils.isEmpty(code)) {
            showToast("验证码不能为空!")
            return
        }


        if (TextUtils.isEmpty(confirmPwd) || TextUtils.isEmpty(newPwd)) {
            showToast("密码不能为空!")
            return
        }

        // From here on both passwords hold the same string, so the two format checks below give
        // the same result.
        if (confirmPwd != newPwd) {
            showToast("2次输入的密码不同!")
            return
        }

        if (!CommonUtil.isPassWordFormat(confirmPwd)) {
            showToast("新密码格式不正确,密码是数字和字母的6-20位组合！")
            return
        }

        if (!CommonUtil.isPassWordFormat(newPwd)) {
            showToast("确认密码格式不正确，密码是数字和字母的6-20位组合！")
            return
        }

        if (!CommonUtil.isPhoneFormat(phone1)) {
            showToast("输入的手机号不正确,请重新输入！")
            return
        }


        // Loading is shown only after every check passes; both callbacks below hide it.
        showLoading()
        val requestBody = ResetPasswordRequestBody()
        requestBody.setUsername(username)
        requestBody.setTelephone(phone1)
        requestBody.setVerificationCode(code)
        // et_passwd1's text goes into the new-password setter and et_passwd2's into the
        // confirmation setter; the match check above makes both values equal.
        requestBody.setNewPwd(confirmPwd)
        requestBody.setConfirmPwd(newPwd)



        // Success closes the screen; failure shows the message from the observer and keeps the
        // screen open with all input intact so the user can correct and resend.
        HttpManager.resetPassword(requestBody, object : ResultJSONObjectObserver(lifecycle) {

            override fun onSuccess(result: JSONObject) {
                hideLoading()
                finish()
            }

            override fun onFail(msg: String) {
                showToast(msg)
                hideLoading()
            }
        })
    }
}
