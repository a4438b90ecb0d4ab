/*
 * Verifies a phone number by SMS code during the WeChat bind-phone flow, then either logs the user
 * in or hands off to account selection. initView reads the number and ids from the arguments that
 * newInstance sets. It shows the number in tv_phone and sends a code at once when a number was
 * given. From then on, tv_phone is where both the send path and the submit path read the number.
 * The submit button is enabled only once the code input reports a finished code, and the new-user
 * flag from the local user record picks which server call runs. Results go to the host activity,
 * which must be a NewBindPhoneActivity because every callback casts to it.
 */
package com.prinero.lotto_module.ui.login

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.prinero.commonlib.base.mvc.MvcBaseFragment
import com.prinero.commonlib.db.DBManager
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.net.responsebody.AccountLoginResponseBody
import com.prinero.commonlib.util.AESUtils
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.CountDownTimerUtils
import com.prinero.commonlib.widget.PhoneCode
import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.SelectAccountInfoBean
import com.prinero.lotto_module.net.httpmanager.HttpManager
import kotlinx.android.synthetic.main.lt_fragment_login_by_wx_input_code.*
import org.json.JSONObject
import java.util.HashMap

private const val ARG_PHONE = "phone"
private const val ARG_PAGETYPE = "pageType"
private const val ARG_APPLOGINPARAMSID = "appLoginParamsId"


class LoginByWxInputCodeFragment : MvcBaseFragment(), View.OnClickListener {
    private val TAG = LoginByWxInputCodeFragment::class.java.simpleName

    /**
     * Empty when no number was passed, which also stops the automatic code send in initView.
     */
    var wxPhone = ""
    /**
     * Stays -1 when the argument is missing, the same default getInt uses in initView.
     */
    var pageType = -1
    var appLoginParamsId = ""
    /**
     * A new timer replaces this one on each send that passes validation, so the failure callback
     * always acts on the latest timer.
     */
    var countDownTimerUtils: CountDownTimerUtils? = null
    /**
     * Set once in initView from the stored user record: true sends submit through
     * newUserBindPhone, false through checkPhoneIsRegister.
     */
    var isNewUser = false

    override fun getLayoutId(): Int = R.layout.lt_fragment_login_by_wx_input_code

    override fun onClick(v: View) {
        when (v.id) {
            btn_next.id -> {
                //完成按钮
                val code = phonecode.phoneCode
                val phoneNumber = tv_phone.text.toString()
                // Checks run top to bottom and stop at the first failure, so an empty number
                // reports only the empty case and not the format one.
                when {
                    //手机号码为空
                    TextUtils.isEmpty(phoneNumber) -> showToast("手机号不能为空")
                    //手机号格式不正确
                    !CommonUtil.isPhoneFormat(phoneNumber) -> showToast("手机号格式不正确")
                    //验证码为空
                    code.isNullOrBlank() -> showToast("验证码不能为空")
                    else -> {
                        if (isNewUser) {
                            newUserBindPhone() //新用户绑定手机号
                        } else {
                            checkPhoneIsRegister(phoneNumber, code) //通过手机号查询账号是否存在
                        }
                    }
                }
            }
            tv_resetCode.id -> {
                sendRegistCode()
            }
        }
    }

    override fun initView() {
        // The locally stored user record marks a new user with isNewUser equal to 1; any other
        // value counts as an existing user.
        val queryUser = DBManager.getInstance().queryUser()
        isNewUser = queryUser.isNewUser == 1

        arguments?.let {
            wxPhone = it.getString(ARG_PHONE) ?: ""
            pageType = it.getInt(ARG_PAGETYPE, -1)
            appLoginParamsId = it.getString(ARG_APPLOGINPARAMSID) ?: ""
        }
        tv_phone.text = wxPhone
        btn_next.setOnClickListener(this)
        tv_resetCode.setOnClickListener(this)
        // A code is sent right away only when the arguments held a number; otherwise the user must
        // tap tv_resetCode.
        if (wxPhone.isNotBlank()) {
            sendRegistCode()
        }

        // Disables btn_next while digits are being typed and enables it when the input reports
        // success, so submit can only be reached with a finished code.
        phonecode.setOnInputListener(object : PhoneCode.OnInputListener {
            override fun onInput() {
                btn_next.isEnabled = false
            }

            override fun onSucess(code: String?) {
                btn_next.isEnabled = true
            }
        })
    }


    fun updatePhone(phone:String){
        // The new number is shown first, since sendRegistCode reads it from tv_phone. Resending
        // only while the resend view is enabled keeps a running countdown from being restarted;
        // the null checks let this be called before the layout exists.
        tv_phone?.setText(phone)
        if (tv_resetCode!=null && tv_resetCode.isEnabled){
            sendRegistCode()
        }
        phonecode?.clearData()
        wxPhone = arguments?.getString(ARG_PHONE) ?: ""
    }

    fun sendRegistCode() {
        //获取手机号码
        val phoneNumber = tv_phone.text.toString()
        // These are the same checks as submit; when either fails, no timer starts and the resend
        // view stays enabled.
        when {
            phoneNumber.isBlank() -> {
                showToast("手机号不能为空!")
            }

            !CommonUtil.isPhoneFormat(phoneNumber) -> {
                showToast("手机号格式不正确")
            }

            else -> {
                // Disabled before the request so repeated taps cannot send several codes;
                // updatePhone reads this flag to tell whether a countdown is running.
                tv_resetCode.isEnabled = false
                //重新获取验证码
                countDownTimerUtils =
                    CountDownTimerUtils(tv_resetCode, 60 * 1000, 1000)
                countDownTimerUtils!!.setEndColor("#21B8C5")
                countDownTimerUtils!!.start()

                val map = HashMap<String, Any>()
                // The number is sent AES encrypted with the shared key, while checkPhoneIsRegister
                // and newUserBindPhone send it as plain text.
                map["mobile"] = AESUtils.encrypt(AESUtils.KEY, phoneNumber)
                HttpManager.sendPhoneCode(map,
                    object : ResultJSONObjectObserver(lifecycle) {
                        override fun onSuccess(result: JSONObject) {
                            showToast("验证码已发送!")
                        }

                        override fun onFail(msg: String) {
                            // On failure the view is enabled again, the timer is cancelled and
                            // onFinish is called directly, so the end-of-countdown state applies
                            // now instead of after 60 seconds.
                            tv_resetCode.isEnabled = true
                            countDownTimerUtils!!.cancel()
                            countDownTimerUtils!!.onFinish()
                            showToast(msg)
                        }
                    })
            }
        }
    }

    /**
     * 通过手机号和验证码查询微信登录账号查询
     */
    fun checkPhoneIsRegister(phone: String, verCode: String) {
        // userName carries the plain number from tv_phone and verifyCode carries the code as
        // entered.
        val map = HashMap<String, Any>()
        map["userName"] = phone
        map["verifyCode"] = verCode

        HttpManager.checkBindMobileSelectAccount(map,
            object : ResultJSONObjectObserver(lifecycle) {
                override fun onSuccess(result: JSONObject?) {
                    result?.let {
                        // getBoolean throws JSONException when selectAccount is missing; a null
                        // result skips all handling and leaves the screen unchanged.
                        val bool = it.getBoolean("selectAccount")
                        // false means the number maps to a single account: the nested
                        // loginResultBAppVO is parsed with fastjson and saved through the
                        // activity, and then the activity finishes.
                        if (!bool) {
                            val fastJson = com.alibaba.fastjson.JSONObject.parseObject(
                                it.getJSONObject("loginResultBAppVO")
                                    .toString(), AccountLoginResponseBody::class.java
                            )
                            (activity as NewBindPhoneActivity).saveWxLoginUserInfo(fastJson)
                            (activity as NewBindPhoneActivity).finishActivity(
                                false,
                                false
                            )
                        } else {
                            // true means there are accounts to choose from: selectAccountInfo and
                            // the two optional service fields, which default to an empty string,
                            // go to the account selection screen.
                            val parseObject =
                                com.alibaba.fastjson.JSONObject.parseObject(
                                    it.getJSONObject("selectAccountInfo")
                                        .toString(), SelectAccountInfoBean::class.java
                                )
                            val serviceTel = it.optString("serviceTel", "")
                            val wxConsumerService = it.optString("wxConsumterService", "")
                            (activity as NewBindPhoneActivity).changeLoginByWxSelectAccountFragment(
                                serviceTel,
                                wxConsumerService,
                                parseObject
                            )
                        }
                    }
                }

                override fun onFail(msg: String?) {
                    showToast(msg ?: "")
                }
            })
    }

    /**
     * 新用户填写手机号绑定手机号
     */
    fun newUserBindPhone() {
        val mPhoneCode = phonecode.phoneCode
        val phoneNumber = tv_phone.text.toString()
        // Repeats the submit checks so the method stays guarded when it is called directly.
        when {
            //手机号码为空
            phoneNumber.isBlank() -> showToast("手机号不能为空!")
            //手机号格式不正确
            !CommonUtil.isPhoneFormat(phoneNumber) -> showToast("手机号格式不正确")
            //验证码为空
            TextUtils.isEmpty(mPhoneCode) -> showToast("验证码不正确")
            else -> {
                // Both callbacks clear the loading state; a null response still hides it but does
                // nothing else.
                showLoading()
                val map = HashMap<String, Any>()
                map["mobile"] = phoneNumber
                map["verifyCode"] = mPhoneCode
                // appLoginParamsId comes from the arguments and is an empty string if none was
                // passed.
                map["appLoginParamsId"] = appLoginParamsId
                HttpManager.loginOrRegisterByPhone(map,
                    object : ResultJSONObjectObserver(lifecycle) {
                        override fun onSuccess(resp: JSONObject?) {
                            hideLoading()
                            resp?.let {
                                // Here the whole response body is the login result, unlike
                                // checkPhoneIsRegister, where it sits under loginResultBAppVO.
                                val parseObject =
                                    com.alibaba.fastjson.JSONObject.parseObject(
                                        it.toString(),
                                        AccountLoginResponseBody::class.java
                                    )

                                (activity as NewBindPhoneActivity).saveWxLoginUserInfo(parseObject)
                                (activity as NewBindPhoneActivity).finishActivity(false, false)
                            }
                        }

                        override fun onFail(msg: String?) {
                            showToast(msg ?: "")
                            hideLoading()
                        }
                    })
            }
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(phone: String, pageType: Int, appLoginParamsId: String) =
            LoginByWxInputCodeFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_PHONE, phone)
                    putInt(ARG_PAGETYPE, pageType)
                    putString(ARG_APPLOGINPARAMSID, appLoginParamsId)
                }
            }
    }
}
