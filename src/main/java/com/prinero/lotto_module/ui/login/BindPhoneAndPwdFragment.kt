/*
 * Drives a screen that either binds a phone number to the locally stored user or, when that user
 * already has a mobile, changes the password. initView loads the user from DBManager, and whether
 * its mobile is blank picks the mode, which sets the labels and locks the phone field. Both
 * buttons go through sendCodeOrBindPhone: in bind mode the server is first asked whether the
 * number is taken, and only a free number goes on to sendCode or bindPhone. A successful submit
 * either hands an account choice to NewBindPhoneActivity or saves the returned login and finishes
 * that activity.
 */
package com.prinero.lotto_module.ui.login

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.Button

import com.prinero.commonlib.base.mvc.MvcBaseFragment
import com.prinero.commonlib.db.DBManager
import com.prinero.commonlib.db.bean.User
import com.prinero.commonlib.net.httpmanager.response.ResultBooleanObserver
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.net.responsebody.AccountLoginResponseBody
import com.prinero.commonlib.util.AESUtils
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.CountDownTimerUtils
import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.SelectAccountInfoBean
import com.prinero.lotto_module.net.httpmanager.HttpManager

import java.util.HashMap

import kotlin.jvm.JvmStatic

import kotlinx.android.synthetic.main.lt_fragment_bind_phone_and_pwd.*

import org.json.JSONObject

class BindPhoneAndPwdFragment : MvcBaseFragment(), View.OnClickListener {
    /**
     * Each showPwd call reads this flag and then flips it: while true, the next call reveals the
     * password; while false, it masks it.
     */
    var showPassword = true
    /**
     * Assigned only in initView; onClick and every mode check read it, so they depend on initView
     * having run first.
     */
    lateinit var user: User
    override fun getLayoutId(): Int {
        return R.layout.lt_fragment_bind_phone_and_pwd
    }

    companion object {
        @JvmStatic
        fun newInstance(): BindPhoneAndPwdFragment {
            val fragment = BindPhoneAndPwdFragment()
            fragment.arguments = Bundle()
            return fragment
        }
    }

    override fun initView() {
        user = DBManager.getInstance().queryUser()
        // A null or blank mobile means bind mode; anything else means change-password mode. The
        // same test is repeated in sendCodeOrBindPhone and bindPhone.
        tv_label.text = if (user.mobile.isNullOrBlank()) "绑定手机号" else "修改密码"
        val btnSure: Button = btn_sure
        btnSure.text = if (user.mobile.isNullOrBlank()) "立即绑定" else "确认修改"
        btnSure.setOnClickListener(this)
        ll_password_state.setOnClickListener(this)
        btn_getcode.setOnClickListener(this)
        // In change-password mode the stored number is filled in and the field disabled, so the
        // code and new password always go with that number.
        if (!user.mobile.isNullOrBlank()) {
            et_phone.setEnabled(false)
            et_phone.setText(Editable.Factory.getInstance().newEditable(user.mobile))
        }
        // The three watchers keep one rule: confirm is enabled only while phone, code and password
        // are all non-blank. Each watcher checks its own new text plus the other two fields, so
        // clearing the code disables the button even if the other two are filled.
        et_phone.addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                btn_sure.isEnabled = !s.isNullOrBlank() && !et_code.text.isNullOrBlank() && !et_pwd.text.isNullOrBlank()
            }
        })
        et_code.addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                btn_sure.isEnabled = !s.isNullOrBlank() && !et_phone.text.isNullOrBlank() && !et_pwd.text.isNullOrBlank()

            }

        })
        et_pwd.addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                btn_sure.isEnabled = !s.isNullOrBlank() && !et_phone.text.isNullOrBlank() && !et_code.text.isNullOrBlank()
            }

        })
        // Only the background of the password row changes with focus; the text is untouched.
        et_pwd.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            rel_pwd.setBackgroundResource(if (hasFocus) R.drawable.bg_edit_sel else R.drawable.bg_edit_normal)
        }
    }

    /**
     * The get-code button and the confirm button share one routing path and differ only in the
     * isGetCode flag; the row tap toggles password visibility.
     */
    override fun onClick(v: View) {
        val id: Int = v.id
        if (id == btn_getcode.getId()) {
            sendCodeOrBindPhone(true)
            return
        }
        if (id == btn_sure.getId()) {
            sendCodeOrBindPhone(false)
            return
        }
        if (id == ll_password_state.getId()) showPwd()
    }

    fun showPwd() {
        if (showPassword) {
            iv_password_state.setImageDrawable(resources.getDrawable(R.mipmap.lt_icon_open_watch))
            et_pwd.transformationMethod = HideReturnsTransformationMethod.getInstance()
            // After the display mode changes, this puts the cursor back at the end of the text.
            et_pwd.setSelection(et_pwd.text.toString().length)
            showPassword = !showPassword
        } else {
            iv_password_state.setImageDrawable(resources.getDrawable(R.mipmap.lt_icon_close_watch))
            et_pwd.transformationMethod = PasswordTransformationMethod.getInstance()
            et_pwd.setSelection(et_pwd.text.toString().length)
            showPassword = !showPassword
        }
    }

    /**
     * Checks run in order and the first failure shows a toast and stops, e.g. a valid phone and
     * code with password "12345" fails only the length check, while "123456" passes.
     */
    fun bindPhone() {
        val code = et_code.text.toString()
        val phone = et_phone.text.toString()
        val pwd = et_pwd.text.toString()
        if (TextUtils.isEmpty(phone)) {
            showToast("手机号不能为空")
            return
        }
        if (!CommonUtil.isPhoneFormat(phone)) {
            showToast("手机号格式不正确")
            return
        }
        if (code.isBlank()) {
            showToast("验证码不能为空")
            return
        }
        if (pwd.isBlank()) {
            showToast("密码不能位空")
            return
        }
        if (pwd.length < 6) {
            showToast("密码不能少于6位")
            return
        }
        val update = !user.mobile.isNullOrBlank()
        val rootMap = HashMap<String, Any>()
        rootMap["userName"] = phone
        rootMap["verifyCode"] = code
        rootMap["newPwd"] = pwd
        // True in change-password mode, so the same request serves both binding and password
        // change.
        rootMap["updatePwd"] = update
        HttpManager.checkBindMobileSelectAccount(rootMap, object : ResultJSONObjectObserver(lifecycle) {
            override fun onSuccess(result: JSONObject?) {
                // A null result is ignored, with no toast and no navigation.
                if (result!=null){
                    val selectAccount = result.getBoolean("selectAccount")
                    if (selectAccount){//选择账号
                        // The server asks the user to pick an account: the info is converted with
                        // fastjson, the service phone and WeChat fields default to empty strings,
                        // and all three go to the host. The host must be NewBindPhoneActivity, or
                        // the cast throws ClassCastException.
                        val selectAccountInfo = com.alibaba.fastjson.JSONObject.parseObject(result.getJSONObject("selectAccountInfo").toString(), SelectAccountInfoBean::class.java)
                        val customerServiceContent = result.optString("serviceTel", "")
                        val customerServiceWx = result.optString("wxConsumterService", "")
                        (activity as NewBindPhoneActivity).changeLoginByWxSelectAccountFragment(customerServiceContent,customerServiceWx,selectAccountInfo)
                    }else{//不用选账号(成功登陆)
                        // The toast wording follows the mode read from the stored user.
                        if (user.mobile.isNullOrBlank()){
                            showToast("绑定成功")
                        }else{
                            showToast("修改密码成功")
                        }
                        val loginResultBAppVO = result.getJSONObject("loginResultBAppVO")
                        // The login body is parsed into AccountLoginResponseBody, saved by the
                        // host, and then the host finishes with the arguments false and true.
                        val loginUser = com.alibaba.fastjson.JSONObject.parseObject(loginResultBAppVO!!.toString(), AccountLoginResponseBody::class.java)
                        (activity as NewBindPhoneActivity).saveWxLoginUserInfo(loginUser)
                        (activity as NewBindPhoneActivity).finishActivity(false, true)
                    }
                }
            }

            override fun onFail(msg: String?) {
                // A null failure message shows an empty toast.
                showToast(msg?:"")
            }
        })

    }

    /**
     * Validates only the phone, with the same checks as bindPhone; code and password are not
     * needed to request a code.
     */
    fun sendCode() {
        val phone = et_phone.text.toString()
        if (TextUtils.isEmpty(phone)) {
            showToast("手机号不能为空")
            return
        }

        if (!CommonUtil.isPhoneFormat(phone)) {
            showToast("手机号格式不正确")
            return
        }
        // The button is disabled and a 60000 ms countdown with 1000 ms ticks (sixty one-second
        // steps) starts before the request, so repeated taps cannot send again while it is
        // pending.
        btn_getcode.isEnabled = false
        val countDownTimerUtils = CountDownTimerUtils(
            btn_getcode,
            60000, 1000
        )
        countDownTimerUtils.setEndColor("#ffffff")
        countDownTimerUtils.start()
        val map = HashMap<String, Any>()
        // The number is encrypted with AESUtils and its KEY before sending, whereas
        // checkMobileIsBind sends it unencrypted.
        map["mobile"] = AESUtils.encrypt(AESUtils.KEY,phone)
        HttpManager.sendPhoneCode(map, object : ResultJSONObjectObserver(lifecycle) {
            override fun onSuccess(result: JSONObject) {
                showToast("验证码已发送!")
            }

            override fun onFail(msg: String) {
                // On failure the button is re-enabled and the timer cancelled, and onFinish is
                // called directly so the button resets at once instead of after sixty seconds.
                btn_getcode.isEnabled = true
                countDownTimerUtils.cancel()
                countDownTimerUtils.onFinish()
                showToast(msg)
            }
        })
    }

    /**
     * With a stored mobile the action runs directly; in bind mode the server must first confirm
     * the typed number is not already bound.
     */
    fun sendCodeOrBindPhone(isGetCode: Boolean) {
        if (!user.mobile.isNullOrBlank()) {//已有手机号
            if (isGetCode) {
                sendCode()
            } else {
                bindPhone()
            }
        } else {//需要先判断手机号是否绑定
            checkMobileIsBind(isGetCode)
            return
        }
    }

    fun checkMobileIsBind(isGetCode: Boolean) {
        // The blank check trims whitespace, unlike the isEmpty check in sendCode, so "  " is
        // rejected here already.
        var phone = et_phone.text.toString()
        if (phone.isBlank()) {
            showToast("手机号不能为空!")
            return
        }
        if (!CommonUtil.isPhoneFormat(phone)) {
            showToast("手机号格式不正确")
            return
        }


        var map = HashMap<String,Any>()
        map["bindMobile"] = phone
        HttpManager.checkMobeilIsBind(map, object :ResultBooleanObserver(lifecycle){
            override fun onSuccess(bean: Boolean?) {
                // false means the number is free and the original action (code or submit)
                // continues; true blocks it with a toast that the phone is already bound to
                // another WeChat; null does nothing.
                if (bean!=null){
                    if(!bean){
                        if (isGetCode) {
                            sendCode()
                        } else {
                            bindPhone()
                        }
                    }else{
                        showToast("该手机已绑定其它微信，不能同时绑定多个微信")
                    }
                }
            }

            override fun onFail(msg: String?) {
                // As in bindPhone, a null message becomes an empty toast.
                showToast(msg?:"")
            }

        })
    }

}
