/*
 * Runs the second step of a phone login. It shows the number passed in, sends a verification code
 * to it, and posts the typed code to the login-or-register request. initView reads the arguments
 * into wxPhone and invitationCode, wires the three click targets and sends a code right away when
 * a number is present. sendRegistCode and submitData both check the number shown in tv_phone, not
 * wxPhone. A successful login copies the response into the local database and preferences, then
 * starts the main screen in a new task and finishes the host activity.
 */
package com.prinero.single_coach_module.ui.login

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.prinero.commonlib.base.mvc.MvcBaseFragment
import com.prinero.commonlib.db.DBManager
import com.prinero.commonlib.db.bean.PayPermissionBean
import com.prinero.commonlib.db.bean.RoleVoBean
import com.prinero.commonlib.db.bean.User
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.net.responsebody.AccountLoginResponseBody
import com.prinero.commonlib.permission.PermissionUtils
import com.prinero.commonlib.prefs.SharePreferenceUtil
import com.prinero.commonlib.util.AESUtils
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.CountDownTimerUtils
import com.prinero.commonlib.util.Logger
import com.prinero.commonlib.widget.PhoneCode
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.net.httpmanager.HttpManager
import kotlinx.android.synthetic.main.fragment_phone_code.*
import org.json.JSONObject

/**
 * Argument key written by newInstance and read back in initView and updatePhone.
 */
private const val ARG_PHONE = "phone"

private const val ARG_INVITATIONCODE = "invitationCode"

class PhoneCodeFragment : MvcBaseFragment(), View.OnClickListener {

    /**
     * Kept so the send-failure callback can stop the countdown it started. It is replaced on every
     * send and stays null until the first one.
     */
    var countDownTimerUtils: CountDownTimerUtils? = null
    private val TAG = PhoneCodeFragment::class.java.simpleName
    /**
     * Set from the arguments; initView uses it only to decide whether to send a code
     * automatically.
     */
    var wxPhone = ""
    /**
     * Added to the login request as inviteCode only when it is not empty.
     */
    var invitationCode = ""

    override fun onClick(v: View) {
        when (v.id) {
            rel_back.id -> {
                // The cast assumes the host is SingleCoachLoginActivity and throws for any other
                // host.
                hideKeyBoard(activity!!.window.decorView)
                (activity as SingleCoachLoginActivity).changePhoneInputFragment()
            }
            btn_next.id -> {
                submitData()
            }
            tv_resetCode.id -> {
                sendRegistCode()
            }
        }
    }

    companion object {
        /**
         * Lets Java callers reach newInstance as a static method.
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

    override fun getLayoutId(): Int = R.layout.fragment_phone_code

    @SuppressLint("SetTextI18n")
    override fun initView() {
        wxPhone = arguments?.getString(ARG_PHONE) ?: ""
        invitationCode = arguments?.getString(ARG_INVITATIONCODE) ?: ""
        tv_phone.text = wxPhone
        rel_back.setOnClickListener(this)
        btn_next.setOnClickListener(this)
        tv_resetCode.setOnClickListener(this)
        if (wxPhone.isNotBlank()) sendRegistCode()
        // The next button is enabled only once the PhoneCode widget reports a complete code, and
        // any further input disables it again.
        phonecode.setOnInputListener(object : PhoneCode.OnInputListener {
            override fun onSucess(code: String?) {
                btn_next.isEnabled = true
            }

            override fun onInput() {
                btn_next.isEnabled = false
            }
        })
    }

    /**
     * Reuses this fragment for a new number. The ?. calls skip the view work when the views are
     * not inflated yet.
     */
    fun updatePhone(phone: String) {
        tv_phone?.text = phone
        // Sends a new code only when the resend button is enabled, which means no countdown is
        // running. During a countdown the new number gets no code until the user taps resend.
        if (tv_resetCode?.isEnabled == true) {
            sendRegistCode()
        }
        // Clears digits typed for the previous number.
        phonecode?.clearData()
        wxPhone = arguments?.getString(ARG_PHONE) ?: ""
    }

    fun sendRegistCode() {
        val phone = tv_phone.text.toString()
        if (phone.isBlank()) {
            showToast("手机号不能为空!")
            return
        }
        if (!CommonUtil.isPhoneFormat(phone)) {
            showToast("手机号格式不正确")
            return
        }
        // Resend is disabled before the request so repeated taps cannot start a second send. The
        // timer runs 60000 ms in 1000 ms ticks on tv_resetCode.
        tv_resetCode.isEnabled = false
        countDownTimerUtils = CountDownTimerUtils(tv_resetCode, 60000, 1000).apply {
            setEndColor("#21B8C5")
            start()
        }

        val map = HashMap<String, Any>()
        // Only this request sends the mobile number AES-encrypted; submitData sends it as typed.
        map["mobile"] = AESUtils.encrypt(AESUtils.KEY, phone)
        HttpManager.sendPhoneCode(map, object : ResultJSONObjectObserver(lifecycle) {
            override fun onSuccess(result: JSONObject) {
                showToast("验证码已发送!")
            }

            // Cancels the timer and calls onFinish directly, so the label resets at once and the
            // user can request again.
            override fun onFail(msg: String) {
                tv_resetCode.isEnabled = true
                countDownTimerUtils!!.cancel()
                countDownTimerUtils!!.onFinish()
                showToast(msg)
            }
        })
    }

    fun submitData() {
        var code = phonecode.phoneCode ?: ""
        val phone = tv_phone.text.toString()
        if (phone.isBlank()) {
            showToast("手机号不能为空!")
            return
        }
        if (!CommonUtil.isPhoneFormat(phone)) {
            showToast("手机号格式不正确")
            return
        }
        if (TextUtils.isEmpty(code)) {
            showToast("验证码不正确")
            return
        }
        // Both callbacks below call hideLoading, so the indicator closes on success or failure.
        showLoading()
        val map = HashMap<String, Any>()
        map["mobile"] = phone
        map["verifyCode"] = code
        if (invitationCode.isNotEmpty()) {
            map["inviteCode"] = invitationCode
        }
        HttpManager.loginOrRegisterByPhone(map, object : ResultJSONObjectObserver(lifecycle) {
            override fun onSuccess(resp: JSONObject?) {
                hideLoading()
                // A null response only hides the loading indicator and leaves the screen as it is.
                if (resp != null) {
                    // Re-parses the org.json text with fastjson into the typed response body.
                    val loginBean: AccountLoginResponseBody =
                        com.alibaba.fastjson.JSONObject.parseObject(resp.toString(), AccountLoginResponseBody::class.java)
                    val roleVoBean: AccountLoginResponseBody.RoleVoBean = loginBean.getRoleVo()
                    val user = User()
                    user.appLoginParamsId = loginBean.getAppLoginParamsId()
                    user.isBindWx = loginBean.getIsBindWx()
                    user.isNewUser = loginBean.getIsNewUser()
                    user.isNeedBind = loginBean.isNeedBind
                    user.wxNickName = loginBean.getWxNickName()
                    user.age = loginBean.getAge()
                    user.birthday = loginBean.getBirthday()
                    user.departmentId = loginBean.getDepartmentId()
                    user.headImg = loginBean.getHeadImg()
                    user.faceRecognitionType = loginBean.getFaceRecognitionType()
                    user.headImg = loginBean.getHeadImg()
                    user.merchantId = loginBean.getMerchantId()
                    user.mobile = loginBean.getMobile()
                    user.name = loginBean.getName()
                    user.nickName = loginBean.getNickName()
                    user.role = loginBean.getRole()
                    user.sex = loginBean.getSex()
                    user.shopId = loginBean.getShopId()
                    user.token = loginBean.getToken()
                    user.tokenAge = loginBean.getTokenAge()
                    user.userId = loginBean.getUserId()
                    user.teamId = loginBean.getTeamId()
                    user.setUserId(loginBean.getTeamUserId());
                    user.isTeamModel = loginBean.getIsTeamModel()
                    val versionType = loginBean.getVersionType()
                    // A null versionType is stored as 1.
                    user.versionType = versionType?.toInt() ?: 1
                    user.invitationCode = loginBean.getInvitationCode()
                    user.roleCode = roleVoBean.getRoleCode()
                    // insertOrReplace, so logging in again overwrites the stored user row.
                    DBManager.getInstance().insertOrReplaceUser(user)

                    //插入角色信息到数据库
                    val roleVoBean1 = RoleVoBean(
                        roleVoBean.getClassification(),
                        roleVoBean.getRoleCode(),
                        roleVoBean.getRoleId(),
                        roleVoBean.getRoleName()
                    )
                    DBManager.getInstance().insertOrReplaceRoleVoBean(roleVoBean1)

                    //缓存权限
                    val homePageModelVO = loginBean.getHomePageModelVO()
                    // When the response has no unlock status, no pay permission is written and the
                    // test-record length preference is left unchanged.
                    val coachUnlockStatusVo = homePageModelVO.coachUnlockStatusVo
                    if (coachUnlockStatusVo != null) {
                        val payPermissionBean = PayPermissionBean()
                        payPermissionBean.actionEvalStatus = coachUnlockStatusVo.actionEvalStatus
                        payPermissionBean.perfectDimeStatus = coachUnlockStatusVo.perfectDimeStatus
                        payPermissionBean.sportPerfStatus = coachUnlockStatusVo.sportPerfStatus
                        payPermissionBean.staticAsseStatus = coachUnlockStatusVo.staticAsseStatus
                        payPermissionBean.physFitnEvalStatus = coachUnlockStatusVo.physFitnEvalStatus
                        payPermissionBean.bodyCompositionStatus =
                            coachUnlockStatusVo.bodyCompositionStatus
                        payPermissionBean.isAllFree = coachUnlockStatusVo.isAllFree
                        payPermissionBean.isTestList = coachUnlockStatusVo.isTestList
                        DBManager.getInstance().insertOrReplacePayPermission(payPermissionBean)
                        // isTestList is also mirrored into preferences.
                        SharePreferenceUtil.setPosTestRecordLength(payPermissionBean.isTestList)
                    }

                    //保存权限菜单
                    try {
                        // Any exception while saving the menu is only logged, so the login still
                        // completes.
                        val menuModelList = homePageModelVO.menuModelList
                        PermissionUtils.getInstance().savePermissionMenu(activity, menuModelList)
                    } catch (e: Exception) {
                        Logger.i(TAG, e.message)
                    }
                    SharePreferenceUtil.setPhone(loginBean.getMobile())
                    SharePreferenceUtil.setUserId(loginBean.getUserId())
                    SharePreferenceUtil.setUserRole(loginBean.getRole())
                    // Stores true when the response carries an empty login time, and false
                    // otherwise.
                    SharePreferenceUtil.setLoginTime(TextUtils.isEmpty(loginBean.getLoginTime()))
                    // This path records login type 3.
                    SharePreferenceUtil.setLoginType(3)
                    val intent = Intent("com.prinero.singlecoach_mainactivity")
                    // CLEAR_TASK together with NEW_TASK empties the back stack, so pressing back
                    // from the main screen does not return to login.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    startActivity(intent)
                    activity?.finish()
                }
            }

            // A null message shows an empty toast.
            override fun onFail(msg: String?) {
                showToast(msg ?: "")
                hideLoading()
            }
        })
    }
}
