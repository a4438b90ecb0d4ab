/*
 * Collects a phone number for the WeChat bind-phone flow and asks the server whether it is already
 * bound before moving on. initView wires up the button and the input field. Submit checks the
 * number locally, and then checkMobileIsBind switches the host NewBindPhoneActivity to the code
 * entry screen only when the number is not yet bound.
 */
package com.prinero.lotto_module.ui.login

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import com.prinero.commonlib.base.mvc.MvcBaseFragment
import com.prinero.commonlib.net.httpmanager.response.ResultBooleanObserver
import com.prinero.commonlib.util.CommonUtil
import com.prinero.lotto_module.R
import com.prinero.lotto_module.net.httpmanager.HttpManager
import kotlinx.android.synthetic.main.lt_fragment_login_by_wx_input_phone.*
import java.util.HashMap

class LoginByWxInputPhoneFragment : MvcBaseFragment(), View.OnClickListener {


    override fun getLayoutId(): Int = R.layout.lt_fragment_login_by_wx_input_phone

    override fun onClick(v: View) {
        when (v.id) {
            btn_next.id -> {
                val phoneNumber = et_phone.text.toString()
                // Checks stop at the first failure, so only a non-empty, well-formed number
                // reaches the server.
                when {
                    TextUtils.isEmpty(phoneNumber) -> {
                        showToast("手机号不能为空")
                    }

                    !CommonUtil.isPhoneFormat(phoneNumber) -> {
                        showToast("手机号格式不正确")
                    }

                    else -> {
                        checkMobileIsBind(phoneNumber)
                    }
                }
            }
        }
    }

    override fun initView() {
        btn_next.setOnClickListener(this)
        et_phone.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // btn_next is enabled only for non-blank text, so input made only of spaces keeps
                // it disabled; the format check still runs on tap.
                btn_next.isEnabled = !s.isNullOrBlank()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

        et_phone.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(view: View?, hasFocus: Boolean) {
                //焦点改变事件
                rel_phone.setBackgroundResource(if (hasFocus) R.drawable.bg_edit_sel else R.drawable.bg_edit_normal)
            }
        }
    }

    fun checkMobileIsBind(phone: String) {
        val map = HashMap<String, Any>()
        map["bindMobile"] = phone

        // false opens the code entry screen through the activity, true shows the already-bound
        // toast, and a null result does nothing; the host must be a NewBindPhoneActivity or the
        // cast throws.
        HttpManager.checkMobeilIsBind(map, object : ResultBooleanObserver(lifecycle) {
            override fun onSuccess(result: Boolean?) {
                result?.let {
                    if (!it) {
                        //如果该手机号没有被绑定则跳转到输入验证码的界面
                        (activity as NewBindPhoneActivity).changePhoneCodeFragment(phone)
                    } else {
                        //否则提醒用户该手机号已绑定其它微信账号，不能同时绑定多个微信
                        showToast("该手机已绑定其它微信，不能同时绑定多个微信")
                    }
                }
            }

            override fun onFail(msg: String?) {
                showToast(msg ?: "")
            }
        })
    }

    companion object {
        @JvmStatic
        fun newInstance() =
            LoginByWxInputPhoneFragment().apply {
                // The bundle stays empty because this screen reads no arguments.
                arguments = Bundle().apply {
                }
            }
    }

}
