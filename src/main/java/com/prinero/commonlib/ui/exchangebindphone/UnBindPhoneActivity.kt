/*
 * Changes the bound phone in two verified steps: a code sent to the current number and a code sent
 * to the new number, then a single submit. initView injects isReplaceAll from the route and fills
 * in the current phone. It then requests the first code right away. getCode checks the number,
 * locks its button under a 60 s countdown and asks for a code, undoing the lock if the request
 * fails. postChangeBindPhone checks the inputs, wraps the old and new bindings plus isReplaceAll
 * in one request body and posts it. On success it calls LoginUtils.exitLogin.
 */
package com.prinero.commonlib.ui.exchangebindphone

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.prinero.commonlib.R
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.net.httpmanager.HttpManager
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.net.requestbody.ChangeBindPhoneRequestBody
import com.prinero.commonlib.prefs.SharePreferenceUtil
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.CountDownTimerUtils
import com.prinero.commonlib.util.LoginUtils

import kotlinx.android.synthetic.main.activity_un_bind_phone.*

import org.json.JSONObject

@Route(path = "/common/unbind_phone")
class UnBindPhoneActivity : MvcBaseActivity(), View.OnClickListener {
    @JvmField
    @Autowired
    var isReplaceAll: Boolean = false
    override fun getLayoutID(): Int {
        return R.layout.activity_un_bind_phone
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Must run before postChangeBindPhone reads isReplaceAll, otherwise the default false
        // would be sent.
        ARouter.getInstance().inject(this)
        navigationBar.setTitle("更换绑定")
        navigationBar.setBackClickListener(this)
        navigationBar.hideLeftSecondIv()
        tv_phone.setText(SharePreferenceUtil.getPhone())
        tv_exchange_phone.setOnClickListener(this)
        tv_getoldcode.setOnClickListener(this)
        tv_getnewcode.setOnClickListener(this)
        // The code for the current number is requested without a tap, so tv_getoldcode starts out
        // disabled and counting down.
        getCode(SharePreferenceUtil.getPhone(), tv_getoldcode)
    }

    override fun onClick(v: View?) {
        when (v!!.id) {

            R.id.tv_exchange_phone -> {
                postChangeBindPhone()
            }

            R.id.tv_getoldcode -> {
                getCode(SharePreferenceUtil.getPhone(), tv_getoldcode);
            }

            R.id.tv_getnewcode -> {
                // The lambda trim drops every char up to and including space at both ends, e.g. "
                // 138...\t" loses the space and the tab.
                getCode(et_phone.text.toString().trim { it <= ' ' }, tv_getnewcode);
            }
        }
    }

    /**
     * Shared by both code buttons. tv_getcode is the button that gets locked, so each number has
     * its own countdown.
     */
    private fun getCode(telephone: String, tv_getcode: TextView) {
        if (TextUtils.isEmpty(telephone)) {
            showToast("手机号不能为空!")
            return
        }
        if (CommonUtil.isPhoneFormat(telephone)) {
            //1.发送验证码按钮
            tv_getcode.isEnabled = false
            val countDownTimerUtils = CountDownTimerUtils(tv_getcode, 60000, 1000)
            countDownTimerUtils.start()
            showLoading()
            var map: HashMap<String, String> = HashMap<String, String>()
            // "cellPhone" is the request key the number is sent under.
            map.put("cellPhone", telephone)
            HttpManager.getVerificationCode(map, object : ResultJSONObjectObserver(lifecycle) {
                override fun onSuccess(result: JSONObject) {
                    showToast("验证码已发送!")
                    hideLoading()
                }

                // Reverses the optimistic lock: the button is enabled again and the timer
                // cancelled. onFinish is then called by hand, so its end-of-countdown work runs
                // now instead of after the remaining time.
                override fun onFail(msg: String) {
                    tv_getcode.isEnabled = true
                    countDownTimerUtils.cancel()
                    countDownTimerUtils.onFinish()
                    showToast(msg)
                    hideLoading()
                }
            })
        } else {
            showToast("输入的手机号不正确,请重新输入!");
        }
    }

    private fun postChangeBindPhone() {
        // Taken from the label that initView filled from preferences, not from an input the user
        // edits.
        var originalMobile: String = tv_phone.text.toString()
        var originalMobileVerificationCode: String = et_oldcode.text.toString()
        var newMobile: String = et_phone.text.toString()
        var newMobileVerificationCode: String = et_newcode.text.toString()
        // The checks run in order (old code, new number, new code), so only the first empty field
        // is reported.
        if (TextUtils.isEmpty(originalMobileVerificationCode)) {
            showToast("请输入原手机验证码!")
            return
        }
        if (TextUtils.isEmpty(newMobile)) {
            showToast("请输入新手机号!")
            return
        }
        if (TextUtils.isEmpty(newMobileVerificationCode)) {
            showToast("请输入新手机验证码!")
            return
        }
        // Old and new bindings go in separate nested beans. replaceAll carries the value injected
        // from the route.
        var body = ChangeBindPhoneRequestBody()
        var originalBind = ChangeBindPhoneRequestBody.OriginalBindBean()
        originalBind.setMobile(originalMobile)
        originalBind.setVerificationCode(originalMobileVerificationCode)
        body.setOriginalBind(originalBind)
        var newBind = ChangeBindPhoneRequestBody.NewBindBean()
        newBind.setMobile(newMobile)
        newBind.setVerificationCode(newMobileVerificationCode)
        body.setReplaceAll(isReplaceAll)
        body.setNewBind(newBind)
        showLoading()
        HttpManager.postChangePhoneBindClubs(body, object : ResultJSONObjectObserver(lifecycle) {
            override fun onSuccess(result: JSONObject?) {
                hideLoading()
                showToast("更换成功!")
                // On success the activity hands itself to a fresh LoginUtils instance's exitLogin.
                LoginUtils().exitLogin(this@UnBindPhoneActivity)
            }

            override fun onFail(msg: String?) {
                hideLoading()
                showToast(msg!!)
            }
        })
    }
}
