/*
 * Registration screen that checks a phone number, password and SMS code, then posts them with an
 * invitation code to create an account. The invitation code is filled in asynchronously by the
 * OpenInstall callback set up in initView, so register() sends it only if that callback has
 * already run. A separate flow requests the SMS code and locks the send button behind a countdown.
 * On a successful registration the response is copied into the database and shared preferences.
 * The main screen then opens in a cleared task.
 */
package com.prinero.lotto_module.ui.register

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.LinkMovementMethod
import android.text.method.PasswordTransformationMethod
import android.text.style.ClickableSpan
import android.util.Log
import android.view.View

import com.fm.openinstall.OpenInstall
import com.fm.openinstall.listener.AppInstallAdapter
import com.fm.openinstall.model.AppData
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.db.DBManager
import com.prinero.commonlib.db.bean.PayPermissionBean
import com.prinero.commonlib.db.bean.RoleVoBean
import com.prinero.commonlib.db.bean.User
import com.prinero.commonlib.net.httpmanager.response.ResponseObserver
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.net.httpmanager.retrofit.RetrofitClient
import com.prinero.commonlib.net.requestbody.RegistRequestBody
import com.prinero.commonlib.net.responsebody.AccountLoginResponseBody
import com.prinero.commonlib.permission.PermissionUtils
import com.prinero.commonlib.prefs.SharePreferenceUtil
import com.prinero.commonlib.ui.webview.AcceptH5Activity
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.CountDownTimerUtils
import com.prinero.commonlib.util.Logger
import com.prinero.lotto_module.R
import com.prinero.lotto_module.net.httpmanager.HttpManager
import com.prinero.lotto_module.ui.main.LottoMainActivity
import kotlinx.android.synthetic.main.lt_activity_register.*

import org.json.JSONObject

/**
 * 注册
 */
class RegisterActivity : MvcBaseActivity(), View.OnClickListener {

    /**
     * Tag passed to Logger when the menu-permission save fails and when registration fails.
     */
    private val TAG = RegisterActivity::class.java.simpleName

    var marginTop = 0
    /**
     * While true, the next tap on the eye icon reveals the password. Each tap flips it, so it
     * starts in the hidden state.
     */
    var showPassword = true
    /**
     * Stays empty unless the OpenInstall callback finds install data. register() reads whatever
     * value is here at the moment of the tap.
     */
    var invitationCode = ""

    override fun getLayoutID(): Int {
        return R.layout.lt_activity_register
    }

    override fun lazzyLoad() {

    }

    /**
     * Wires the four clickable views to onClick, starts the asynchronous invitation-code lookup,
     * and builds the agreement text with two tappable ranges.
     */
    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        btn_coachregister.setOnClickListener(this)//注册
        setStatusBarColor(Color.parseColor("#2E3132"))
        tv_code.setOnClickListener(this)//发送验证码
        btn_login.setOnClickListener(this)//登录
        iv_password_state.setOnClickListener(this)//查看密码
        //获取缓存的邀请码
        OpenInstall.getInstall(object : AppInstallAdapter() {
            override fun onInstall(appData: AppData?) {
                // A null AppData skips the lookup entirely, leaving invitationCode as "".
                appData?.let {
                    try {
                        val channelCode = it.channel
                        val installData = it.data
                        Log.d("OpenInstall", "getInstall : installData = " + it.toString())
                        // Only non-empty install data is parsed. Malformed JSON throws and is
                        // swallowed, leaving invitationCode unchanged.
                        if (null != installData && !TextUtils.isEmpty(installData.toString())) {
                            val jsonObject = JSONObject(installData.toString())
                            // optString returns "" when the key is absent, so data without that
                            // key resets the code to empty.
                            invitationCode = jsonObject.optString("invitationcode")
                        }
                    } catch (e: Exception) {
                    }

                }
            }
        })

        val ssb = SpannableStringBuilder(accept)
        // Offsets are character indices into accept with an exclusive end. 7 to 11 covers the four
        // characters of the user agreement, and 12 to 16 the four of the privacy policy.
        ssb.setSpan(object : ClickableSpan() {
            override fun onClick(view: View) {
                AcceptH5Activity.startToAccepH5Activity(this@RegisterActivity, "h5app/#/bapp-service-agreement-lotto")
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                // Set after super so this grey replaces the default link colour while keeping the
                // link underline.
                ds.color = Color.parseColor("#D6D6D6")
            }
        }, 7, 11, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        // Without LinkMovementMethod the TextView would not route touches to the ClickableSpans.
        tv_accept.movementMethod = LinkMovementMethod.getInstance()
        ssb.setSpan(object : ClickableSpan() {
            override fun onClick(view: View) {
                AcceptH5Activity.startToAccepH5Activity(this@RegisterActivity, "h5app/#/bapp-privacy-policy-lotto")
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = Color.parseColor("#D6D6D6")
            }
        }, 12, 16, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        tv_accept.movementMethod = LinkMovementMethod.getInstance()
        tv_accept.text = ssb
    }

    /**
     * Dispatches by view id. The login button just closes this screen with no transition
     * animation.
     */
    override fun onClick(v: View) {
        when (v.id) {
            btn_coachregister.id -> {//注册

                register()
            }
            tv_code.id -> {//发送验证码
                sendRegistCode()
            }
            btn_login.id -> {//登录
                finish()
                overridePendingTransition(0, 0)
            }
            iv_password_state.id -> {//切换显示和隐藏密码
                if (showPassword) {
                    iv_password_state.setImageDrawable(resources.getDrawable(R.mipmap.alone_show))
                    et_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance())
                    // Swapping the transformation method moves the cursor, so it is put back at
                    // the end of the text.
                    et_pwd.setSelection(et_pwd.getText().toString().length)
                    showPassword = !showPassword
                } else {
                    iv_password_state.setImageDrawable(resources.getDrawable(R.mipmap.alone_hide))
                    et_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance())
                    et_pwd.setSelection(et_pwd.getText().toString().length)
                    showPassword = !showPassword
                }
            }
        }
    }

    /**
     * 注册
     */
    fun register() {
        val phone = et_phone.text.toString()
        val verificationCode = et_code.text.toString()
        val pwd = et_pwd.text.toString()
        if (TextUtils.isEmpty(phone)) {
            showToast("手机号不能为空")
            return
        } else if (!CommonUtil.isPhoneFormat(phone)) {
            showToast("手机号格式不正确")
            return
        } else if (TextUtils.isEmpty(pwd) || pwd.length < 6) {
            showToast("密码不少于6位")
            return
        } else if (TextUtils.isEmpty(verificationCode)) {
            showToast("请输入正确验证码")
            return
        }

        // The loading indicator is hidden in both onSuccess and onFail.
        showLoading()
        // The phone value fills two constructor slots.
        val requestBody = RegistRequestBody(phone, pwd, phone, verificationCode, invitationCode ?: "")
        HttpManager.postRegist(requestBody, object : ResponseObserver<AccountLoginResponseBody>(lifecycle) {
            override fun onSuccess(accountLoginResponseBody: AccountLoginResponseBody) {
                hideLoading()
                // RetrofitClient is re-initialised before the new session data is written.
                RetrofitClient.init(this@RegisterActivity)

                val roleVoBean = accountLoginResponseBody.roleVo
                val user = User()
                user.age = accountLoginResponseBody.age
                user.birthday = accountLoginResponseBody.birthday
                user.departmentId = accountLoginResponseBody.departmentId
                user.headImg = accountLoginResponseBody.headImg
                user.faceRecognitionType = accountLoginResponseBody.faceRecognitionType
                user.headImg = accountLoginResponseBody.headImg
                user.merchantId = accountLoginResponseBody.merchantId
                user.mobile = accountLoginResponseBody.mobile
                user.name = accountLoginResponseBody.name
                user.role = accountLoginResponseBody.role
                user.sex = accountLoginResponseBody.sex
                user.shopId = accountLoginResponseBody.shopId
                user.token = accountLoginResponseBody.token
                user.tokenAge = accountLoginResponseBody.tokenAge
                user.userId = accountLoginResponseBody.userId
                user.invitationCode = accountLoginResponseBody.invitationCode
                // roleCode comes from the nested roleVo rather than from the top-level response.
                user.roleCode = roleVoBean.roleCode

                DBManager.getInstance().insertOrReplaceUser(user)
                // The role is also stored as its own record alongside the user.
                val roleVo = RoleVoBean(roleVoBean.classification, roleVoBean.roleCode, roleVoBean.roleId, roleVoBean.roleName)
                DBManager.getInstance().insertOrReplaceRoleVoBean(roleVo)
                val homePageModelVO = accountLoginResponseBody.homePageModelVO
                val coachUnlockStatusVo = homePageModelVO.coachUnlockStatusVo
                // Pay-permission data is written only when the response includes unlock statuses.
                // Otherwise any existing record is left untouched.
                if (coachUnlockStatusVo != null) {
                    val payPermissionBean = PayPermissionBean()
                    payPermissionBean.actionEvalStatus = coachUnlockStatusVo.actionEvalStatus
                    payPermissionBean.perfectDimeStatus = coachUnlockStatusVo.perfectDimeStatus
                    payPermissionBean.sportPerfStatus = coachUnlockStatusVo.sportPerfStatus
                    payPermissionBean.staticAsseStatus = coachUnlockStatusVo.staticAsseStatus
                    payPermissionBean.physFitnEvalStatus = coachUnlockStatusVo.physFitnEvalStatus
                    // allFree is true only if all five statuses equal 1. For example, statuses
                    // 1,1,1,0,1 give false.
                    val allFree = (coachUnlockStatusVo.actionEvalStatus == 1
                            && coachUnlockStatusVo.perfectDimeStatus == 1
                            && coachUnlockStatusVo.sportPerfStatus == 1
                            && coachUnlockStatusVo.staticAsseStatus == 1
                            && coachUnlockStatusVo.physFitnEvalStatus == 1)
                    payPermissionBean.allFree = allFree
                    payPermissionBean.isTestList = coachUnlockStatusVo.isTestList
                    DBManager.getInstance().insertOrReplacePayPermission(payPermissionBean)
                    // The isTestList value is mirrored into preferences as well as the database
                    // row.
                    SharePreferenceUtil.setPosTestRecordLength(payPermissionBean.isTestList)
                }
                //缓存权限
                try {
                    val homePageMenuModelMenuModels = homePageModelVO.menuModelList
                    PermissionUtils.getInstance().savePermissionMenu(this@RegisterActivity, homePageMenuModelMenuModels)
                } catch (e: Exception) {
                    Logger.i(TAG, e.message)
                }

                SharePreferenceUtil.setPhone(accountLoginResponseBody.mobile)
                SharePreferenceUtil.setUserId(accountLoginResponseBody.userId)
                SharePreferenceUtil.setUserRole(accountLoginResponseBody.role)
                // What is stored is the emptiness check of loginTime, not the time itself.
                SharePreferenceUtil.setLoginTime(TextUtils.isEmpty(accountLoginResponseBody.loginTime))
                SharePreferenceUtil.setLoginType(6)
                val intent = Intent(this@RegisterActivity, LottoMainActivity::class.java)
                // CLEAR_TASK together with NEW_TASK makes the main screen the only activity in the
                // task, so back cannot return to registration.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
                finish()
            }

            // Shows the server or network message and leaves the form filled so the user can
            // retry.
            override fun onFail(msg: String) {
                hideLoading()
                Logger.i(TAG, msg)
                showToast(msg)
            }
        })
    }

    /**
     * 发送注册验证码
     */
    fun sendRegistCode() {
        // The trim drops leading and trailing characters up to and including space, such as spaces
        // and control characters, before validation.
        val phone = et_phone.text.toString().trim { it <= ' ' }
        if (TextUtils.isEmpty(phone)) {
            showToast("手机号不能为空!")
            return
        } else if (!CommonUtil.isPhoneFormat(phone)) {
            showToast("手机号格式不正确")
            return
        }

        // The button is disabled and the countdown starts before the request is sent. A second tap
        // therefore cannot fire during the wait.
        tv_code.isEnabled = false
        // A 60000 ms total with 1000 ms ticks gives a 60-step countdown shown on tv_code.
        val timerUtils = CountDownTimerUtils(tv_code, 60000, 1000)
        timerUtils.start()
        showLoading()
        val map = HashMap<String, String>()
        map.put("cellPhone", phone)
        com.prinero.commonlib.net.httpmanager.HttpManager.getVerificationCode(map, object : ResultJSONObjectObserver(lifecycle) {
            // On success the countdown keeps running, and the button stays locked until it ends.
            override fun onSuccess(jsonObject: JSONObject) {
                showToast("验证码已发送!")
                hideLoading()
            }

            override fun onFail(msg: String) {
                // On failure the button is re-enabled at once. The timer is cancelled and its
                // finish handling is run directly, because cancelling alone does not trigger it.
                tv_code.isEnabled = true
                timerUtils.cancel()
                timerUtils.onFinish()
                showToast(msg)
                hideLoading()
            }
        })

    }

    /**
     * Initialised at construction, so it is already set when initView builds the spannable text
     * from it. The span offsets in initView depend on this exact wording.
     */
    val accept = "注册即代表同意用户协议和隐私政策"


    /**
     * Disables the exit animation, matching the login button path in onClick.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(0, 0)
    }
}
