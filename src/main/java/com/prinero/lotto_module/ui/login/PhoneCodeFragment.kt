/*
 * A fragment that asks the server to text a verification code to a phone number and then logs in
 * with that number and code. The newInstance factory puts the phone number and invitation code
 * into the arguments, and initView reads them back, shows the number and sends a code right away
 * when the number is not blank. sendRegistCode and submitData both take the number from the
 * tv_phone text, not from wxPhone, and check it before any request. A successful login saves the
 * returned user to the database and preferences, then opens the main screen in a fresh task.
 */
package com.prinero.lotto_module.ui.login

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.google.gson.Gson
import com.prinero.commonlib.base.mvc.MvcBaseFragment
import com.prinero.commonlib.db.DBManager
import com.prinero.commonlib.db.bean.User
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.prefs.SharePreferenceUtil
import com.prinero.commonlib.util.AESUtils
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.CountDownTimerUtils
import com.prinero.commonlib.widget.PhoneCode
import com.prinero.lotto_module.R
import com.prinero.lotto_module.net.httpmanager.HttpManager
import com.prinero.lotto_module.ui.main.LottoMainActivity
import kotlinx.android.synthetic.main.lt_fragment_phone_code.*
import org.json.JSONObject

private const val ARG_PHONE = "phone"
private const val ARG_INVITATIONCODE = "invitationCode"

/**
 * Clicks on the back, next and resend views all come through onClick.
 */
class PhoneCodeFragment : MvcBaseFragment(), View.OnClickListener {
    private val TAG = PhoneCodeFragment::class.java.simpleName

    /**
     * Replaced on every send; the send request's failure callback uses the one created last.
     */
    var countDownTimerUtils: CountDownTimerUtils? = null
    var wxPhone: String = ""
    var invitationCode: String = ""

    /**
     * Back hides the keyboard, then asks the host to show the phone input again, so the host must
     * be a LottoLoginActivity.
     */
    override fun onClick(v: View) {
        when (v.id) {
            rel_back.id -> {
                //退回到手机号输入界面
                hideKeyBoard(activity!!.window.decorView)
                (activity as LottoLoginActivity).changePhoneInputFragment()
            }
            btn_next.id -> {
                submitData()
            }
            tv_resetCode.id -> {
                sendRegistCode()
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.lt_fragment_phone_code
    }

    override fun initView() {
        // Missing arguments become empty strings, so a fragment built without a phone never sends
        // a code by itself.
        wxPhone = arguments?.getString(ARG_PHONE) ?: ""
        invitationCode = arguments?.getString(ARG_INVITATIONCODE) ?: ""
        tv_phone!!.text = wxPhone
        rel_back!!.setOnClickListener(this)
        btn_next!!.setOnClickListener(this)
        tv_resetCode!!.setOnClickListener(this)
        if (wxPhone.isNotBlank()) {
            sendRegistCode()
        }
        // Next is enabled only once PhoneCode reports finished input, and any later edit disables
        // it again.
        phonecode.setOnInputListener(object : PhoneCode.OnInputListener {

            override fun onSucess(code: String) {
                btn_next.isEnabled = true
            }

            override fun onInput() {
                btn_next.isEnabled = false
            }
        })
    }

    /**
     * Called by the host when the number changes; a new code is sent only while the resend control
     * is enabled, meaning no countdown is running, and any digits already typed are cleared.
     */
    fun updatePhone(phone: String) {
        tv_phone?.text = phone
        if (tv_resetCode != null && tv_resetCode.isEnabled) {
            sendRegistCode()
        }
        phonecode?.clearData()
        wxPhone = arguments?.getString(ARG_PHONE) ?: ""
    }

    fun sendRegistCode() {
        val phone: String = tv_phone.text.toString()
        if (phone.isBlank()) {
            showToast("手机号不能为空!")
            return
        }
        if (!CommonUtil.isPhoneFormat(phone)) {
            showToast("手机号格式不正确")
            return
        }
        // Disabling resend first stops repeated taps from starting overlapping requests; the
        // countdown runs 60000 ms in 1000 ms ticks, which is 60 steps.
        tv_resetCode.isEnabled = false
        countDownTimerUtils = CountDownTimerUtils(tv_resetCode, 60000, 1000)
        countDownTimerUtils!!.setEndColor("#21B8C5")
        countDownTimerUtils!!.start()
        val parmes = HashMap<String, Any>()
        parmes.put("mobile", AESUtils.encrypt(AESUtils.KEY, phone))
        HttpManager.sendPhoneCode(parmes, object : ResultJSONObjectObserver(lifecycle) {
            override fun onSuccess(result: JSONObject) {
                showToast("验证码已发送!")
            }

            // On failure the countdown is cancelled and its finish step runs at once, so resend is
            // available again without waiting out the time.
            override fun onFail(msg: String) {
                tv_resetCode.isEnabled = true
                countDownTimerUtils!!.cancel()
                countDownTimerUtils!!.onFinish()
                showToast(msg)
            }
        })
    }

    /**
     * Repeats the phone checks from sendRegistCode and adds a check that the code is not empty;
     * the code's length is not checked here.
     */
    fun submitData() {
        val codeNumber = phonecode.phoneCode
        val phone: String = tv_phone.text.toString()
        if (phone.isBlank()) {
            showToast("手机号不能为空!")
            return
        }
        if (!CommonUtil.isPhoneFormat(phone)) {
            showToast("手机号格式不正确")
            return
        }
        if (TextUtils.isEmpty(codeNumber)) {
            showToast("验证码不正确")
            return
        }
        showLoading()
        val params = HashMap<String, Any>()
        params.put("mobile", phone)
        params.put("verificationCode", codeNumber)
        // The inviteCode key is sent only when an invitation code was passed in.
        if (invitationCode.isNotEmpty())
            params["inviteCode"] = invitationCode
        HttpManager.postHasParamNoHeader(HttpManager.URL_LOGINBYMOBILE, params, object : ResultJSONObjectObserver(lifecycle) {
            override fun onSuccess(resp: JSONObject?) {
                hideLoading()
                // A null response only hides the loading view, and the user stays on this screen.
                if (resp == null) return
                val user = Gson().fromJson(resp.toString(), User::class.java)
                DBManager.getInstance().insertOrReplaceUser(user)
                SharePreferenceUtil.setPhone(user.mobile)
                SharePreferenceUtil.setUserId(user.userId)
                SharePreferenceUtil.setUserRole(user.role)
                SharePreferenceUtil.setLoginType(6)
                //登录成功跳转主页
                val intent = Intent(context, LottoMainActivity::class.java)
                // NEW_TASK with CLEAR_TASK empties the back stack, so pressing back on the main
                // screen cannot return to login.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                startActivity(intent)
                activity?.finish()
            }

            override fun onFail(msg: String?) {
                showToast(msg ?: "")
                hideLoading()
            }
        })
    }

    companion object {

        /**
         * The values go into the arguments Bundle because the framework keeps a fragment's
         * arguments when it recreates the fragment.
         */
        @JvmStatic
        fun newInstance(phone: String, invitationCode: String) =
                PhoneCodeFragment().apply {
                    arguments = Bundle().apply {
                        putString(ARG_PHONE, phone)
                        putString(ARG_INVITATIONCODE, invitationCode)
                    }
                }
    }
}
