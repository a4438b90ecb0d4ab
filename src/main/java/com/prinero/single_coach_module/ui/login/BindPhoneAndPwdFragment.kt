/*
 * Lets the signed-in user either bind a phone number or, if the stored user already has one,
 * change the password using an SMS code. initView loads the User from the local database, and one
 * test decides the mode for the whole screen: whether that user's mobile is blank. The same test
 * sets the title, the button label, whether the phone field is locked and the updatePwd flag sent
 * with the final request. Clicks go through sendCodeOrBindPhone. For an unbound user it first asks
 * the server whether the typed number is already bound, then calls sendCode or bindPhone. After a
 * successful bind, the host NewBindPhoneActivity either shows an account-selection screen or saves
 * the returned login and finishes.
 */
package com.prinero.single_coach_module.ui.login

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
import android.widget.LinearLayout
import android.widget.TextView
import com.prinero.commonlib.base.mvc.MvcBaseFragment
import com.prinero.commonlib.db.DBManager
import com.prinero.commonlib.db.bean.User
import com.prinero.commonlib.net.httpmanager.response.ResultBooleanObserver
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.net.responsebody.AccountLoginResponseBody
import com.prinero.commonlib.util.AESUtils
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.CountDownTimerUtils
import com.prinero.commonlib.widget.PasswordEditText
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.SelectAccountInfoBean
import com.prinero.single_coach_module.net.httpmanager.HttpManager
import org.json.JSONObject

class BindPhoneAndPwdFragment : MvcBaseFragment(),View.OnClickListener {

    /**
     * Set in initView before any listener is attached; every later mode check reads its mobile
     * field.
     */
    lateinit var user : User
    /**
     * True means the next tap on the eye toggle reveals the password; each tap flips it.
     */
    var showPassword = true

    companion object {
        @JvmStatic
        fun newInstance(): BindPhoneAndPwdFragment {
            // The argument bundle carries no values; all state comes from the local database in
            // initView.
            return BindPhoneAndPwdFragment().apply {
                arguments = Bundle().apply {

                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_bind_phone_and_pwd
    }

    override fun initView() {
        user = DBManager.getInstance().queryUser()
        var tvTitle = requireView().findViewById<TextView>(R.id.tv_label)
        // A null or blank mobile means bind mode; otherwise it is change-password mode.
        tvTitle.text = if (user.mobile.isNullOrBlank()) "绑定手机号" else "修改密码"
        var btnSure = requireView().findViewById<Button>(R.id.btn_sure)
        btnSure.text = if (user.mobile.isNullOrBlank()) "立即绑定" else "确认修改"

        requireView().findViewById<Button>(R.id.btn_sure).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll_password_state).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.btn_getcode).setOnClickListener(this)

        //当前用户已经绑定过手机号,进行设置密码界面绑定手机号码显示出来
        if (!user.mobile.isNullOrBlank()){
            // In change-password mode, the stored number is written into the field and the field
            // is disabled. The code is then sent to, and checked against, the number already
            // bound.
            requireView().findViewById<EditText>(R.id.et_phone).run {
                isEnabled = false
                text = Editable.Factory.getInstance().newEditable(user.mobile.toString())
            }
        }

        // All three watchers enforce one rule: the confirm button is enabled only when phone, code
        // and password are all non-blank. Each watcher tests its own new text plus the other two
        // fields. The prefill above happens before this watcher is attached, so the button keeps
        // its layout state until one of the fields is edited.
        requireView().findViewById<EditText>(R.id.et_phone).addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(text: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(text: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun afterTextChanged(text: Editable?) {
                requireView().findViewById<Button>(R.id.btn_sure).isEnabled = !text.isNullOrBlank()&&
                        !requireView().findViewById<EditText>(R.id.et_code).text.isNullOrBlank()&&
                        !requireView().findViewById<PasswordEditText>(R.id.et_pwd).text.isNullOrBlank()
            }

        })
        requireView().findViewById<EditText>(R.id.et_code).addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(text: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(text: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun afterTextChanged(text: Editable?) {
                requireView().findViewById<Button>(R.id.btn_sure).isEnabled = !text.isNullOrBlank()&&
                        !requireView().findViewById<EditText>(R.id.et_phone).text.isNullOrBlank()&&
                        !requireView().findViewById<PasswordEditText>(R.id.et_pwd).text.isNullOrBlank()
            }

        })
        requireView().findViewById<PasswordEditText>(R.id.et_pwd).addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(text: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(text: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun afterTextChanged(text: Editable?) {
                requireView().findViewById<Button>(R.id.btn_sure).isEnabled = !text.isNullOrBlank()&&
                        !requireView().findViewById<EditText>(R.id.et_phone).text.isNullOrBlank()&&
                        !requireView().findViewById<EditText>(R.id.et_code).text.isNullOrBlank()
            }

        })
        // Focus changes only swap the background of the password row container, not the field
        // itself.
        requireView().findViewById<PasswordEditText>(R.id.et_pwd).setOnFocusChangeListener { _, hasFocus ->
            requireView().findViewById<LinearLayout>(R.id.rel_pwd).setBackgroundResource(
                if (hasFocus) R.drawable.bg_edit_sel
                else R.drawable.bg_edit_normal)
        }
    }

    override fun onClick(v: View) {
        // Each branch matches the clicked view's id. The code button and the confirm button go to
        // the same router with a different flag.
        when(v.id){
            requireView().findViewById<TextView>(R.id.btn_getcode).id ->{
                sendCodeOrBindPhone(isGetCode = true)
            }
            requireView().findViewById<Button>(R.id.btn_sure).id ->{
                sendCodeOrBindPhone(isGetCode = false)
            }
            requireView().findViewById<LinearLayout>(R.id.ll_password_state).id ->{
                showPwd()
            }
        }
    }

    //密码是否显示
    fun showPwd(){
        // Swapping the transformation method shows or masks the characters. The cursor is then
        // placed after the last character, and the eye icon is changed to match.
        if (showPassword){
            requireView().findViewById<ImageView>(R.id.iv_password_state).setImageDrawable(resources.getDrawable(R.mipmap.icon_open_watch))
            requireView().findViewById<PasswordEditText>(R.id.et_pwd).transformationMethod = HideReturnsTransformationMethod.getInstance()
            requireView().findViewById<PasswordEditText>(R.id.et_pwd).setSelection(requireView().findViewById<PasswordEditText>(R.id.et_pwd).text.toString().length)
            showPassword = !showPassword
        }else{
            requireView().findViewById<ImageView>(R.id.iv_password_state).setImageDrawable(resources.getDrawable(R.mipmap.icon_close_watch))
            requireView().findViewById<PasswordEditText>(R.id.et_pwd).transformationMethod = PasswordTransformationMethod.getInstance()
            requireView().findViewById<PasswordEditText>(R.id.et_pwd).setSelection(requireView().findViewById<PasswordEditText>(R.id.et_pwd).text.toString().length)
            showPassword = !showPassword
        }
    }

    /**
     *绑定手机号
     */
    fun bindPhone() {
        // The checks run in a fixed order and the first failure shows a toast and returns without
        // any request. The order is: empty phone, bad format, blank code, blank password, password
        // shorter than 6. For example, password "12345" has length 5 and stops at the last check.
        val code = requireView().findViewById<EditText>(R.id.et_code).text.toString()
        val mobile = requireView().findViewById<EditText>(R.id.et_phone).text.toString()
        var password = requireView().findViewById<PasswordEditText>(R.id.et_pwd).text.toString()
        if (TextUtils.isEmpty(mobile)) {
            showToast("手机号不能为空")
            return
        }

        if (!CommonUtil.isPhoneFormat(mobile)) {
            showToast("手机号格式不正确")
            return
        }
        if (code.isBlank()) {
            showToast("验证码不能为空")
            return
        }

        if (password.isBlank()) {
            showToast("密码不能位空")
            return
        }
        if (password.length < 6) {
            showToast("密码不能少于6位")
            return
        }

        // True only when the stored user already has a mobile. It is sent as updatePwd, so the
        // same endpoint serves both modes.
        var isUpdatePwd = !user.mobile.isNullOrBlank()

        val params = HashMap<String, Any>()
        params["userName"] = mobile
        params["verifyCode"] = code
        params["newPwd"] = password
        params["updatePwd"] = isUpdatePwd

        // A null result is ignored silently. Otherwise getBoolean and getJSONObject throw on a
        // missing key, while optString falls back to an empty string.
        HttpManager.checkBindMobileSelectAccount(params,object : ResultJSONObjectObserver(lifecycle){
            override fun onSuccess(jsonResult: JSONObject?) {
                if (jsonResult == null) return
                if (jsonResult.getBoolean("selectAccount")) {
                    //selectAccount为true，弹出选择账号界面
                    val selectAccountInfoBean = com.alibaba.fastjson.JSONObject.parseObject(jsonResult.getJSONObject("selectAccountInfo").toString(), SelectAccountInfoBean::class.java)
                    (activity as NewBindPhoneActivity).changeLoginByWxSelectAccountFragment(jsonResult.optString("serviceTel", ""), jsonResult.optString("wxConsumterService", ""), selectAccountInfoBean)
                } else {
                    // The success toast follows the same blank-mobile test as the title.
                    if (user.mobile.isNullOrBlank()) {
                        showToast("绑定成功")
                    } else {
                        showToast("修改密码成功")
                    }
                    // The loginResultBAppVO object is parsed into the login body, saved by the
                    // host, and the activity is then finished with the flags false, true.
                    val accountLoginResponseBody = com.alibaba.fastjson.JSONObject.parseObject(jsonResult.getJSONObject("loginResultBAppVO").toString(), AccountLoginResponseBody::class.java)
                    (activity as NewBindPhoneActivity).saveWxLoginUserInfo(accountLoginResponseBody)
                    (activity as NewBindPhoneActivity).finishActivity(false, true)
                }
            }

            // A null message becomes an empty toast.
            override fun onFail(msg: String?) {
                showToast(msg?:"")
            }

        })
    }

    /**
     *发送验证码
     */
    fun sendCode() {
        // The phone checks are repeated here because in change-password mode this method is
        // reached directly, without checkMobileIsBind.
        val phone = requireView().findViewById<EditText>(R.id.et_phone).text.toString()
        if (TextUtils.isEmpty(phone)) {
            showToast("手机号不能为空")
            return
        }

        if (!CommonUtil.isPhoneFormat(phone)) {
            showToast("手机号格式不正确")
            return
        }
        // The button is disabled and the countdown starts before the request is made. A total of
        // 60000 ms at a 1000 ms interval gives 60 ticks, so repeated taps are blocked while
        // waiting.
        requireView().findViewById<TextView>(R.id.btn_getcode).isEnabled = false
        var timerUtils = CountDownTimerUtils(requireView().findViewById(R.id.btn_getcode), 60000, 1000)
        timerUtils.setEndColor("#ffffff")
        timerUtils.start()

        val mobile = HashMap<String, Any>()
        // Only this request sends the number encrypted through AESUtils. bindPhone and
        // checkMobileIsBind send it as typed.
        mobile["mobile"] = AESUtils.encrypt(AESUtils.KEY, phone)
        HttpManager.sendPhoneCode(mobile,object : ResultJSONObjectObserver(lifecycle){
            override fun onSuccess(result: JSONObject) {
                showToast("验证码已发送!")
            }

            // On failure, cancel stops the ticks and onFinish is called by hand. This runs the
            // end-of-countdown step at once, and the re-enabled button can be tapped again.
            override fun onFail(msg: String) {
                requireView().findViewById<TextView>(R.id.btn_getcode).isEnabled = true
                timerUtils.cancel()
                timerUtils.onFinish()
                showToast(msg)
            }

        })
    }

    /**
     * Routing: with a stored mobile, both buttons act directly. Without one, the typed number is
     * first checked for an existing binding. For example, an unbound user tapping confirm reaches
     * bindPhone only after the server answers false.
     */
    fun sendCodeOrBindPhone(isGetCode: Boolean){
        if (!user.mobile.isNullOrBlank()) {
            if (isGetCode){ //userInfo中有手机号且是点击获取验证码，说明当前手机号已绑定
                sendCode()
            }else{//userInfo中有手机号且是点击确认绑定，说明当前手机号已绑定
                bindPhone()
            }
        } else {
            checkMobileIsBind(isGetCode)
        }
    }

    fun checkMobileIsBind(isGetCode: Boolean) {
        val phone = requireView().findViewById<EditText>(R.id.et_phone).text.toString()
        // A blank or badly formatted number shows a toast and sends no request.
        var mobile = phone
        if (mobile.isBlank()) {
            showToast("手机号不能为空!")
        } else {
            if (!CommonUtil.isPhoneFormat(mobile)) {
                showToast("手机号格式不正确")
            } else {
                val map = HashMap<String, Any>()
                map["bindMobile"] = phone
                HttpManager.checkMobeilIsBind(map,object : ResultBooleanObserver(lifecycle){
                    // False means the number is free, so the original action runs. True means it
                    // is bound to another account, so the user is told and nothing proceeds. Null
                    // does nothing.
                    override fun onSuccess(jsonResult: Boolean?) {
                        if (jsonResult != null)
                            if (!jsonResult) {
                                if (isGetCode) {
                                    sendCode()
                                } else {
                                    bindPhone()
                                }
                            } else {
                                showToast("该手机已绑定其它微信，不能同时绑定多个微信")
                            }
                    }

                    // A null message becomes an empty toast.
                    override fun onFail(msg: String?) {
                        showToast(msg?:"")
                    }

                })
            }
        }
    }
}
