/*
 * Runs the coach sign-up screen, with phone, SMS-code and password fields, a password visibility
 * toggle and an agreement line holding two tappable links. initView sends every clickable view to
 * the single onClick dispatcher and asks OpenInstall for install data, which can fill
 * invitationCode. sendRegistCode requests an SMS code and runs a 60-second countdown on the code
 * view. register checks the fields, posts the registration, and on success stores the returned
 * user, role, unlock statuses, menu permissions and preferences before starting the main screen in
 * a new task. showPassword and invitationCode are the mutable state shared between these methods.
 */
package com.prinero.single_coach_module.ui.register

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
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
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
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.net.httpmanager.HttpManager
import org.json.JSONObject

class RegisterActivity : MvcBaseActivity(), View.OnClickListener {

    /**
     * Matches the tapped view's id against the ids of four views looked up from the layout, and
     * ignores any other view.
     */
    override fun onClick(v: View) {
        val id = v.id
        if (id == findViewById<Button>(R.id.btn_coachregister).id) {
            register()
        } else if (id == findViewById<TextView>(R.id.tv_code).id) {
            sendRegistCode()
        } else if (id == findViewById<Button>(R.id.btn_login).id) {
            // Closing this screen returns to whatever opened it, and passing 0,0 to
            // overridePendingTransition turns off the exit animation.
            finish()
            overridePendingTransition(0,0);
        } else if (id == findViewById<ImageView>(R.id.iv_password_state).id) {
            // showPassword means the next tap reveals the text. It starts true, so the first tap
            // switches to plain text and the alone_show icon and sets the flag false. The second
            // tap masks the text again and sets it back to true.
            if (showPassword) {
                findViewById<ImageView>(R.id.iv_password_state).setImageDrawable(resources.getDrawable(R.mipmap.alone_show))
                findViewById<EditText>(R.id.et_pwd).transformationMethod = HideReturnsTransformationMethod.getInstance()
                // Changing the transformation method can move the cursor, so it is put back at the
                // end of the current text.
                findViewById<EditText>(R.id.et_pwd).setSelection(findViewById<EditText>(R.id.et_pwd).text.toString().length)
                showPassword = !showPassword
            } else {
                findViewById<ImageView>(R.id.iv_password_state).setImageDrawable(resources.getDrawable(R.mipmap.alone_hide))
                findViewById<EditText>(R.id.et_pwd).transformationMethod = PasswordTransformationMethod.getInstance()
                findViewById<EditText>(R.id.et_pwd).setSelection(findViewById<EditText>(R.id.et_pwd).text.toString().length)
                showPassword = !showPassword
            }
        }
    }

    private val TAG = RegisterActivity::class.java.simpleName

    override fun getLayoutID(): Int {
        return R.layout.activity_register
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        findViewById<Button>(R.id.btn_coachregister).setOnClickListener(this)
        // setStatusBarColor comes from MvcBaseActivity, and the parsed string is a fixed status
        // bar colour.
        setStatusBarColor(Color.parseColor("#2E3132"))

        findViewById<TextView>(R.id.tv_code).setOnClickListener(this)
        findViewById<Button>(R.id.btn_login).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_password_state).setOnClickListener(this)
        // Whatever this callback writes to invitationCode is what register() later sends, and if
        // it never sets a value the request carries an empty string.
        OpenInstall.getInstall(object : AppInstallAdapter() {
            override fun onInstall(installData: AppData?) {
                //用户安装时获取渠道携带的自定义数据，以及渠道编号
                if (installData != null) {
                    try {
                        installData.channel
                        val data = installData.data
                        Log.d("OpenInstall", "getInstall : installData = " + installData.toString())
                        // The payload must parse as a JSON object. A missing "invitationcode" key
                        // gives an empty string from optString, and a parse failure lands in the
                        // empty catch, so invitationCode keeps its earlier value.
                        if (data != null && !TextUtils.isEmpty(data.toString())) {
                            val obj = JSONObject(data.toString())
                            invitationCode = obj.optString("invitationcode")
                        }
                    } catch (e: Exception) {
                    }
                }
            }
        })
        // The clickable spans index into accept. The first span (7 to 11) covers the four
        // characters for the user agreement, and the second (12 to 16) covers the four characters
        // for the privacy policy. Editing accept means moving both ranges with it.
        val builder = SpannableStringBuilder(accept)
        // LinkMovementMethod is needed before ClickableSpan.onClick can receive taps in a
        // TextView.
        findViewById<TextView>(R.id.tv_accept).setMovementMethod(LinkMovementMethod.getInstance())
        builder.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                // Opens the agreement page in AcceptH5Activity using a relative path.
                AcceptH5Activity.startToAccepH5Activity(this@RegisterActivity, "h5app/#/bapp-service-agreement-lotto")
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                // The default draw state is applied first, then only the link colour is
                // overridden.
                ds.setColor(Color.parseColor("#D6D6D6"))
            }
        }, 7, 11, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        findViewById<TextView>(R.id.tv_accept).setMovementMethod(LinkMovementMethod.getInstance())
        builder.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                AcceptH5Activity.startToAccepH5Activity(this@RegisterActivity, "h5app/#/bapp-privacy-policy-lotto")
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.setColor(Color.parseColor("#D6D6D6"))
            }
        }, 12, 16, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        findViewById<TextView>(R.id.tv_accept).setText(builder)
    }

    /**
     * Starts true while the field shows masked text; onClick flips it on each tap of
     * iv_password_state.
     */
    var showPassword = true

    /**
     * Filled only from the OpenInstall callback in initView.
     */
    var invitationCode = ""


    /**
     * The checks run in order and stop at the first failure with a toast. For example, with a
     * valid phone and the password "abc12", the length 5 is below 6, so the request is never sent
     * even if the code field is empty.
     */
    fun register() {
        val phone = findViewById<EditText>(R.id.et_phone).text.toString()
        val code = findViewById<EditText>(R.id.et_code).text.toString()
        val pwd = findViewById<EditText>(R.id.et_pwd).text.toString()
        if (TextUtils.isEmpty(phone)) {
            showToast("手机号不能为空")
            return
        }

        if (!CommonUtil.isPhoneFormat(phone)) {
            showToast("手机号格式不正确")
            return
        }
        if (TextUtils.isEmpty(pwd) || pwd.length < 6) {
            showToast("密码不少于6位")
            return
        }

        if (TextUtils.isEmpty(code)) {
            showToast("请输入正确验证码")
            return
        }
        showLoading()
        // The phone number fills two constructor arguments, and the last is the invitation code
        // from OpenInstall, possibly empty.
        val requestBody = RegistRequestBody(phone, pwd, phone, code, invitationCode)
        // The observer is tied to this activity's lifecycle, and both onSuccess and onFail hide
        // the loading shown just above.
        HttpManager.postRegist(requestBody, object : ResponseObserver<AccountLoginResponseBody>(lifecycle) {
            override fun onSuccess(result: AccountLoginResponseBody) {
                hideLoading()
                RetrofitClient.init(this@RegisterActivity)
                val role = result.roleVo
                val user = User()
                user.age = result.age
                user.birthday = result.birthday
                user.departmentId = result.departmentId
                user.headImg = result.headImg
                user.faceRecognitionType = result.faceRecognitionType
                user.headImg = result.headImg
                user.merchantId = result.merchantId
                user.mobile = result.mobile
                user.name = result.name
                user.role = result.role
                user.sex = result.sex
                user.shopId = result.shopId
                user.token = result.token
                user.tokenAge = result.tokenAge
                user.userId = result.userId
                user.invitationCode = result.invitationCode
                // roleCode is copied from result.roleVo, so a null roleVo would throw here before
                // anything is stored.
                user.roleCode = role.getRoleCode()
                DBManager.getInstance().insertOrReplaceUser(user)

                val roleVoBean = RoleVoBean(role.classification, role.roleCode, role.roleId, role.roleName)
                DBManager.getInstance().insertOrReplaceRoleVoBean(roleVoBean)

                val resultModel = result.homePageModelVO
                val coachUnlockStatusVo = resultModel.coachUnlockStatusVo
                // Unlock statuses are stored only when the response carries coachUnlockStatusVo;
                // otherwise no PayPermissionBean is written.
                if (coachUnlockStatusVo != null) {
                    val payPermissionBean = PayPermissionBean()
                    payPermissionBean.actionEvalStatus = coachUnlockStatusVo.actionEvalStatus
                    payPermissionBean.perfectDimeStatus = coachUnlockStatusVo.perfectDimeStatus
                    payPermissionBean.sportPerfStatus = coachUnlockStatusVo.sportPerfStatus
                    payPermissionBean.staticAsseStatus = coachUnlockStatusVo.staticAsseStatus
                    payPermissionBean.physFitnEvalStatus = coachUnlockStatusVo.physFitnEvalStatus
                    // isAllFree is true only when all five statuses equal 1. For example, statuses
                    // 1,1,1,0,1 give false.
                    payPermissionBean.isAllFree = coachUnlockStatusVo.actionEvalStatus == 1 && coachUnlockStatusVo.perfectDimeStatus == 1 && coachUnlockStatusVo.sportPerfStatus == 1 && coachUnlockStatusVo.staticAsseStatus == 1 && coachUnlockStatusVo.physFitnEvalStatus == 1
                    payPermissionBean.isTestList = coachUnlockStatusVo.isTestList
                    DBManager.getInstance().insertOrReplacePayPermission(payPermissionBean)
                    SharePreferenceUtil.setPosTestRecordLength(payPermissionBean.isTestList)
                }
                // A failure while reading or saving the menu list is only logged, so the login
                // steps below still run.
                try {
                    val objList = resultModel.getMenuModelList()
                    PermissionUtils.getInstance().savePermissionMenu(this@RegisterActivity, objList)
                } catch (e: Exception) {
                    Logger.i(TAG, e.message)
                }

                SharePreferenceUtil.setPhone(result.mobile)
                SharePreferenceUtil.setUserId(result.userId)
                SharePreferenceUtil.setUserRole(result.role)
                // Receives a boolean, true when the response's loginTime is null or empty.
                SharePreferenceUtil.setLoginTime(TextUtils.isEmpty(result.loginTime))
                SharePreferenceUtil.setLoginType(3)
                val intent = Intent("com.prinero.singlecoach_mainactivity")
                // NEW_TASK together with CLEAR_TASK starts the main screen in a fresh task and
                // removes this screen and everything beneath it. The implicit action must resolve
                // to an activity declared elsewhere in the app.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                startActivity(intent)
                finish()
            }

            override fun onFail(msg: String) {
                hideLoading()
                Logger.i(TAG,msg)
                showToast(msg)
            }
        })
    }

    /**
     * Character positions in this text are hard-coded in the two setSpan calls in initView.
     */
    val accept = "注册即代表同意用户协议和隐私政策"

    fun sendRegistCode() {
        // Unlike register(), the phone number is trimmed here before it is checked.
        val phone = findViewById<EditText>(R.id.et_phone).text.toString().trim()
        if (TextUtils.isEmpty(phone)) {
            showToast("手机号不能为空!")
            return
        }
        if (!CommonUtil.isPhoneFormat(phone)) {
            showToast("手机号格式不正确")
            return
        }
        // The code view is disabled and the countdown started before the request is sent, so
        // repeated taps cannot request again within 60 seconds. CountDownTimerUtils gets 60000 ms
        // in 1000 ms ticks.
        findViewById<TextView>(R.id.tv_code).setEnabled(false)
        val utils = CountDownTimerUtils(findViewById<TextView>(R.id.tv_code), 60000, 1000)
        utils.start()
        showLoading()
        val hashMap = HashMap<String, String>()
        hashMap["cellPhone"] = phone
        com.prinero.commonlib.net.httpmanager.HttpManager.getVerificationCode(hashMap, object : ResultJSONObjectObserver(lifecycle) {
            // On success the countdown keeps running, and only the toast and loading change.
            override fun onSuccess(result: JSONObject) {
                showToast("验证码已发送!")
                hideLoading()
            }

            override fun onFail(msg: String) {
                // On failure the view is enabled again, the timer is cancelled, and onFinish is
                // called directly so the countdown display resets at once.
                findViewById<TextView>(R.id.tv_code).setEnabled(true)
                utils.cancel()
                utils.onFinish()
                showToast(msg)
                hideLoading()
            }
        })
    }


    override fun lazzyLoad() {
    }

    var marginTop = 0

    /**
     * The default back handling finishes the activity, then passing 0,0 to
     * overridePendingTransition turns off the transition, as the login button does.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(0,0);
    }

}
