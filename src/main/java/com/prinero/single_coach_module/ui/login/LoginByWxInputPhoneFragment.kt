/*
 * Collects the phone number for the WeChat bind flow and asks the server whether it is already
 * bound before moving on. Next is enabled only while the field is non-blank, and clicking it
 * checks the format locally first. A false answer makes the host, cast to NewBindPhoneActivity,
 * switch to the code step with the number. A true answer shows a toast and stays on this step, and
 * a null answer does nothing.
 */
package com.prinero.single_coach_module.ui.login

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RelativeLayout
import com.prinero.commonlib.base.mvc.MvcBaseFragment
import com.prinero.commonlib.net.httpmanager.response.ResultBooleanObserver
import com.prinero.commonlib.util.CommonUtil
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.net.httpmanager.HttpManager

/**
 * 手机号输入
 */
class LoginByWxInputPhoneFragment : MvcBaseFragment(), View.OnClickListener {

    override fun initView() {
        requireView().findViewById<Button>(R.id.btn_next).setOnClickListener(this)
        requireView().findViewById<EditText>(R.id.et_phone)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    // Runs after each edit, so input made only of whitespace also keeps Next
                    // disabled.
                    requireView().findViewById<Button>(R.id.btn_next).isEnabled = !s.isNullOrBlank()
                }
            })
        // Focus is shown by changing the background of the surrounding rel_phone container, not of
        // the EditText itself.
        requireView().findViewById<EditText>(R.id.et_phone)
            .onFocusChangeListener =
            View.OnFocusChangeListener { _, hasFoucs ->
                requireView().findViewById<RelativeLayout>(R.id.rel_phone)
                    .setBackgroundResource(if (hasFoucs) R.drawable.bg_edit_sel else R.drawable.bg_edit_normal)
            }
    }

    override fun getLayoutId() = R.layout.fragment_login_by_wx_input_phone

    companion object {
        @JvmStatic
        fun newInstance() = LoginByWxInputPhoneFragment().apply { arguments = Bundle().apply {} }
    }

    override fun onClick(v: View) {
        when (v.id) {
            requireView().findViewById<Button>(R.id.btn_next).id -> {
                val phone = requireView().findViewById<EditText>(R.id.et_phone).text.toString()
                if (TextUtils.isEmpty(phone)) {
                    showToast("手机号不能为空")
                } else if (!CommonUtil.isPhoneFormat(phone)) {
                    showToast("手机号格式不正确")
                } else {
                    checkMobileIsBind(phone)
                }
            }
        }
    }

    /**
     * The number is sent unencrypted under bindMobile. A failure only shows the server message, or
     * an empty toast when the message is null.
     */
    fun checkMobileIsBind(phone: String) {
        val params = HashMap<String, Any>()
        params["bindMobile"] = phone
        HttpManager.checkMobeilIsBind(
            params,
            object : ResultBooleanObserver(lifecycle) {
                override fun onSuccess(bean: Boolean?) {
                    if (null != bean) {
                        if (!bean) {
                            (activity as NewBindPhoneActivity).changePhoneCodeFragment(phone)
                        } else {
                            showToast("该手机已绑定其它微信，不能同时绑定多个微信")
                        }
                    }
                }

                override fun onFail(msg: String?) {
                    showToast(msg?:"")
                }

            }
        )
    }
}
