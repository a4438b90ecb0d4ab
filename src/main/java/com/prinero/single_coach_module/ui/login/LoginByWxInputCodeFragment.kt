/*
 * Drives the verification-code step of binding a phone number during WeChat login. The number
 * arrives through the arguments set by newInstance, and a code is requested as soon as the view is
 * ready. The Next button stays disabled until the PhoneCode widget reports a complete code. The
 * number sent is always re-read from tv_phone rather than wxPhone, so updatePhone changes what is
 * sent. On Next, a stored user with isNewUser == 1 goes through loginOrRegisterByPhone and any
 * other user through checkBindMobileSelectAccount. Both results are handed to the host activity,
 * which the code casts to NewBindPhoneActivity.
 */
package com.prinero.single_coach_module.ui.login

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.prinero.commonlib.base.mvc.MvcBaseFragment
import com.prinero.commonlib.db.DBManager
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.net.responsebody.AccountLoginResponseBody
import com.prinero.commonlib.util.AESUtils
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.CountDownTimerUtils
import com.prinero.commonlib.widget.PhoneCode
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.SelectAccountInfoBean
import com.prinero.single_coach_module.net.httpmanager.HttpManager
import org.json.JSONObject

private const val ARG_APPLOGINPARAMSID = "appLoginParamsId"
private const val ARG_PHONE = "phone"
private const val ARG_PAGETYPE = "pageType"

/** 验证码绑定手机号 */
class LoginByWxInputCodeFragment : MvcBaseFragment(), View.OnClickListener {
    private val TAG = LoginByWxInputCodeFragment::class.java.simpleName

    /**
     * A new timer replaces this one on every sendRegistCode call; onFail dereferences it with !!,
     * which holds because it is assigned before the request is sent.
     */
    var countDownTimerUtils: CountDownTimerUtils? = null
    var wxPhone = ""
    var pageType = -1
    var appLoginParamsId = ""
    /**
     * Read once in initView from the stored user, and it alone decides which bind request Next
     * issues.
     */
    var isNewUser = false

    override fun initView() {
        // 1 = 新用户
        isNewUser = DBManager.getInstance().queryUser().isNewUser == 1
        if (null != arguments) {
            wxPhone = arguments?.getString(ARG_PHONE) ?: ""
            pageType = arguments?.getInt(ARG_PAGETYPE, -1) ?: -1
            appLoginParamsId = arguments?.getString(ARG_APPLOGINPARAMSID) ?: ""
        }
        requireView().findViewById<TextView>(R.id.tv_phone).text = wxPhone
        requireView().findViewById<Button>(R.id.btn_next).setOnClickListener(this@LoginByWxInputCodeFragment)
        requireView().findViewById<TextView>(R.id.tv_resetCode).setOnClickListener(this@LoginByWxInputCodeFragment)
        // An empty number skips the automatic request; tapping tv_resetCode then fails validation
        // with a toast instead.
        if (wxPhone.isNotBlank())
            sendRegistCode()
        // onSucess enables Next once the code is complete and onInput disables it again, so Next
        // is clickable only after a full code has been reported.
        requireView().findViewById<PhoneCode>(R.id.phonecode).setOnInputListener(object : PhoneCode.OnInputListener {
            override fun onSucess(code: String?) {
                requireView().findViewById<Button>(R.id.btn_next).isEnabled = true
            }

            override fun onInput() {
                requireView().findViewById<Button>(R.id.btn_next).isEnabled = false
            }
        })
    }

    fun updatePhone(phone: String) {
        // Shown first, since sendRegistCode reads the number from tv_phone. Before the layout
        // exists (first call, commit still pending) there is nothing to update.
        view?.findViewById<TextView?>(R.id.tv_phone)?.text = phone
        // sendRegistCode disables tv_resetCode, so while it stays disabled the new number is
        // displayed but no code is requested for it.
        if (view?.findViewById<TextView?>(R.id.tv_resetCode) != null) {
            if (requireView().findViewById<TextView>(R.id.tv_resetCode).isEnabled) {
                sendRegistCode()
            }
        }
        // Digits typed for the previous number are cleared so they cannot be submitted with the
        // new one.
        view?.findViewById<PhoneCode?>(R.id.phonecode)?.clearData()
        wxPhone = arguments?.getString(ARG_PHONE) ?: ""
    }

    fun sendRegistCode() {
        // The displayed text, not wxPhone, is the number that is validated and sent.
        val registPhone = requireView().findViewById<TextView>(R.id.tv_phone).text.toString()
        if (registPhone.isBlank()) {
            showToast("手机号不能为空!")
            return
        }
        if (!CommonUtil.isPhoneFormat(registPhone)) {
            showToast("手机号格式不正确")
            return
        }
//        修改按钮状态
        requireView().findViewById<TextView>(R.id.tv_resetCode).isEnabled = false
        // 60000 ms in total with a tick every 1000 ms, which gives a 60-second countdown drawn on
        // tv_resetCode.
        countDownTimerUtils =
            CountDownTimerUtils(requireView().findViewById<TextView>(R.id.tv_resetCode), 60000, 1000)
        countDownTimerUtils?.setEndColor("#21B8C5")
        countDownTimerUtils?.start()
        val parms = HashMap<String, Any>()
        // Only this request encrypts the number; checkPhoneIsRegister and newUserBindPhone send it
        // in plain form.
        parms["mobile"] = AESUtils.encrypt(AESUtils.KEY, registPhone)
        HttpManager.sendPhoneCode(parms, object : ResultJSONObjectObserver(lifecycle) {
            override fun onSuccess(bean: JSONObject) {
                showToast("验证码已发送!")
            }

            // The countdown was started before the request, so a failure undoes it: resend is
            // re-enabled, the timer is cancelled, and onFinish is called directly to put
            // tv_resetCode into its finished state at once.
            override fun onFail(msg: String) {
                requireView().findViewById<TextView>(R.id.tv_resetCode).isEnabled = true
                countDownTimerUtils!!.cancel()
                countDownTimerUtils!!.onFinish()
                showToast(msg)
            }

        })
    }

    override fun getLayoutId() = R.layout.fragment_login_by_wx_input_code

    companion object {
        /**
         * Packs phone, pageType and appLoginParamsId into the arguments that initView reads back;
         * there, pageType falls back to -1 and the strings to empty when absent.
         */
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

    override fun onClick(v: View) {
        when (v.id) {
            requireView().findViewById<Button>(R.id.btn_next).id -> {
                val phoneCode = requireView().findViewById<PhoneCode>(R.id.phonecode).phoneCode
                val phone = requireView().findViewById<TextView>(R.id.tv_phone).text.toString()
                if (TextUtils.isEmpty(phone)) {
                    showToast("手机号不能为空")
                } else if (!CommonUtil.isPhoneFormat(phone)) {
                    showToast("手机号格式不正确")
                } else if (phoneCode.isNullOrBlank()) {
                    showToast("验证码不能为空")
                } else {
                    // newUserBindPhone re-reads and re-validates the phone and code itself, so the
                    // checks above guard mainly the returning-user path.
                    if (isNewUser) {//新用户，新用户绑定手机号
                        newUserBindPhone()
                    } else {//老用户，根据验证码绑定手机号
                        checkPhoneIsRegister(phone, phoneCode)
                    }
                }
            }
            requireView().findViewById<TextView>(R.id.tv_resetCode).id -> {
                sendRegistCode()
            }
        }
    }

    /**
     * Sends the number and code unencrypted. When selectAccount is false, the response holds a
     * login result under loginResultBAppVO, which is saved before the activity is finished. When
     * it is true, the response holds account choices under selectAccountInfo plus service
     * contacts, and the host switches to the account-selection step. A null response does nothing.
     */
    fun checkPhoneIsRegister(phone: String, verCode: String) {
        val parms = HashMap<String, Any>()
        parms["userName"] = phone
        parms["verifyCode"] = verCode
        HttpManager.checkBindMobileSelectAccount(
            parms,
            object : ResultJSONObjectObserver(lifecycle) {
                override fun onSuccess(bean: JSONObject?) {
                    if (null != bean) {
                        if (!bean.getBoolean("selectAccount")) {//普通登录
                            (activity as NewBindPhoneActivity).saveWxLoginUserInfo(
                                JSON.parseObject(
                                    bean.getJSONObject("loginResultBAppVO").toString(),
                                    AccountLoginResponseBody::class.java
                                )
                            )
                            (activity as NewBindPhoneActivity).finishActivity(false, false)
                        } else {//需选择账号
                            // serviceTel and wxConsumterService fall back to empty strings, while
                            // selectAccountInfo is read with getJSONObject, which throws if the
                            // key is missing.
                            val info = JSON.parseObject(
                                bean.getJSONObject("selectAccountInfo").toString(),
                                SelectAccountInfoBean::class.java
                            )
                            (activity as NewBindPhoneActivity).changeLoginByWxSelectAccountFragment(
                                bean.optString("serviceTel", ""),
                                bean.optString("wxConsumterService", ""),
                                info
                            )
                        }
                    }
                }

                // A null message yields an empty toast, and no other state is reset on failure.
                override fun onFail(msg: String?) {
                    showToast(msg?:"")
                }

            })
    }

    //新用户绑定手机号
    fun newUserBindPhone() {
        val phoneCode = requireView().findViewById<PhoneCode>(R.id.phonecode).phoneCode
        val phone = requireView().findViewById<TextView>(R.id.tv_phone).text.toString()
        if (phone.isBlank()) {
            showToast("手机号不能为空!")
            return
        }
        if (!CommonUtil.isPhoneFormat(phone)) {
            showToast("手机号格式不正确")
            return
        }
        if (TextUtils.isEmpty(phoneCode)) {
            showToast("验证码不正确")
            return
        }
        // The loading indicator appears only after validation passes, and both callbacks hide it.
        // On success the whole response, not a nested object, is parsed as the login result.
        showLoading()
        val parms = HashMap<String, Any>()
        parms["mobile"] = phone
        parms["verifyCode"] = phoneCode
        // appLoginParamsId comes only from the arguments and is sent only by this request.
        parms["appLoginParamsId"] = appLoginParamsId
        HttpManager.loginOrRegisterByPhone(
            parms,
            object : ResultJSONObjectObserver(lifecycle) {
                override fun onSuccess(resp: JSONObject?) {
                    hideLoading()
                    if (null != resp) {
                        (activity as NewBindPhoneActivity).saveWxLoginUserInfo(
                            JSON.parseObject(
                                resp.toString(),
                                AccountLoginResponseBody::class.java
                            )
                        )
                        (activity as NewBindPhoneActivity).finishActivity(false, false)
                    }
                }

                override fun onFail(msg: String?) {
                    showToast(msg?:"")
                    hideLoading()
                }
            })
    }
}
