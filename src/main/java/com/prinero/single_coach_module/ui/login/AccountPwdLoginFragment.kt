/*
 * Runs the account-and-password login screen. `initView` sets up four things: field highlighting,
 * a login button that is enabled only when both fields look complete, prefilling from a remembered
 * account and encoded password, and a second pair of watchers that throw the remembered value away
 * on the first edit. The shared flag `clearEncodePwd` is false only while the password field still
 * holds that remembered value. `accountLogin` passes it on to `LoginUtils`, and `showPwd` can also
 * flip it. After a successful login, the callback decides whether the encoded password and account
 * are stored in preferences for the next visit.
 */
package com.prinero.single_coach_module.ui.login

import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import com.alibaba.android.arouter.launcher.ARouter
import com.prinero.commonlib.base.mvc.MvcBaseFragment
import com.prinero.commonlib.net.responsebody.AccountLoginResponseBody
import com.prinero.commonlib.prefs.SharePreferenceUtil
import com.prinero.commonlib.ui.selectroletologin.SelectRoleToLoginActivity
import com.prinero.commonlib.ui.webview.AcceptH5Activity
import com.prinero.commonlib.umeng.UmengUtils
import com.prinero.commonlib.util.DensityUtil
import com.prinero.commonlib.util.LoginUtils
import com.prinero.single_coach_module.R
import kotlinx.android.synthetic.main.fragment_account_pwd_login.*

class AccountPwdLoginFragment : MvcBaseFragment(),
    View.OnClickListener {

    private var param1: String? = null
    // True while the next toggle tap will reveal the password. Each `showPwd` call inverts it.
    var showPassword = true
    // Starts false and can only become true: it is set at startup when nothing is remembered, on
    // the first edit of either field, or on the first reveal. It is never reset to false in this
    // fragment.
    var clearEncodePwd = false

    companion object {
        @JvmStatic
        fun newInstance(): AccountPwdLoginFragment = AccountPwdLoginFragment().apply {
            // Always supplies an empty arguments bundle, so no caller-provided values reach the
            // fragment.
            arguments = Bundle()
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_account_pwd_login

    override fun initView() {
        tv_service_agree.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        tv_privacy_policy.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        // Margins are compacted before any listener is attached. This depends only on screen
        // height.
        adapterScreen()
        et_mobile.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                // Switches the row background between selected and normal drawables as focus
                // moves.
                rel_phone.setBackgroundResource(if (hasFocus) R.drawable.bg_edit_sel else R.drawable.bg_edit_normal)
            }
        }
        et_pwd.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                lin_pwd.setBackgroundResource(if (hasFocus) R.drawable.bg_edit_sel else R.drawable.bg_edit_normal)
            }
        }
        et_mobile.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Enables login only when the mobile text has at least 11 characters and the
                // password is non-empty. For example, 10 digits leaves the button disabled.
                if (!s.isNullOrEmpty()) {
                    if (s.length >= 11 && et_pwd.text.toString().isNotEmpty()) {
                        btn_account_login.setEnabled(true)
                        return
                    }
                }
                btn_account_login.setEnabled(false)

            }
        })

        et_pwd.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                if (!s.isNullOrEmpty()) {
                    // Mirrors the mobile watcher, so whichever field changed last re-evaluates the
                    // same rule.
                    if (et_mobile.text.toString().isNotEmpty() && et_mobile.text.toString().length >= 11) {
                        btn_account_login.setEnabled(true)
                        return
                    }
                }
                btn_account_login.setEnabled(false)
            }
        })
        btn_account_login.setOnClickListener(this)
        tv_forgetpwd.setOnClickListener(this)
        ll_select_role_to_login.setOnClickListener(this)
        ll_password_state.setOnClickListener(this)
        btn_wx.setOnClickListener(this)
        btn_phone_login.setOnClickListener(this)
        tv_service_agree.setOnClickListener(this)
        tv_privacy_policy.setOnClickListener(this)
        // The exchange row is visible only when the stored login type is 0.
        lin_exhcange.visibility= if (SharePreferenceUtil.getLoginType()== 0)  View.VISIBLE else  View.GONE
        val independenceEncodePwd = SharePreferenceUtil.getIndependenceEncodePwd()
        if (!independenceEncodePwd.isNullOrEmpty()) {
            // These `setText` calls fire the enable-button watchers, so a stored account of 11 or
            // more characters enables login immediately. The clearing watchers are added below,
            // after the prefill, so restoring does not count as an edit and `clearEncodePwd` stays
            // false.
            et_pwd.setText(Editable.Factory.getInstance().newEditable(SharePreferenceUtil.getIndependenceEncodePwd()))
            et_mobile.setText(Editable.Factory.getInstance().newEditable(SharePreferenceUtil.getIndependenceAccount()))
            ck_pwd.isChecked = true
        } else {
            // An empty or null stored password means there is nothing to protect, so later edits
            // skip the clearing step.
            clearEncodePwd = true
        }

        // Editing either field discards the remembered encoded password
        et_mobile.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The flag is set before `setText` because clearing `et_pwd` calls that field's
                // own clearing watcher. That watcher then sees true and does nothing, so the calls
                // cannot loop.
                if (!clearEncodePwd) {
                    clearEncodePwd = true
                    et_pwd.setText(Editable.Factory.getInstance().newEditable(""))
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })

        et_pwd.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Inside the password's own watcher, this empties the field, including the
                // keystroke that triggered it. The user starts again from a blank password.
                if (!clearEncodePwd) {
                    clearEncodePwd = true
                    et_pwd.setText(Editable.Factory.getInstance().newEditable(""))
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
    }



    override fun onClick(view: View) {
        // Login and the agreement links depend on the host activity: WeChat login and phone login
        // cast it to `SingleCoachLoginActivity`, and the links use `activity!!`.
        when (view.id) {
            R.id.btn_account_login -> {
                accountLogin()
            }
            R.id.tv_forgetpwd -> {
                jumpToForgetPassword()
            }
            R.id.ll_select_role_to_login -> {
                selectLoginWay()
            }
            R.id.ll_password_state -> {
                showPwd()
            }
            btn_wx.id -> {
                // WeChat login is blocked by the same agreement checkbox `ck_gou` as account
                // login.
                if (!ck_gou.isChecked) {
                    showToast("请阅读并勾选示例应用《用户协议》和《隐私政策》")
                    return
                }
                (activity as SingleCoachLoginActivity).wxToLogin()
            }
            btn_phone_login.id -> {
                startToPhoneLogin()
            }
            tv_service_agree.id -> {
                // The agreement pages are opened as relative H5 paths in `AcceptH5Activity`.
                AcceptH5Activity.startToAccepH5Activity(activity!!, "h5app/#/bapp-service-agreement-lotto")
            }
            tv_privacy_policy.id -> {
                AcceptH5Activity.startToAccepH5Activity(activity!!, "h5app/#/bapp-privacy-policy-lotto")
            }
            else -> {
            }
        }
    }

    fun accountLogin() {
        if (!ck_gou.isChecked) {
            showToast("请阅读并勾选示例应用《用户协议》和《隐私政策》")
            return
        }
        val phoneNumber = et_mobile.text.toString()
        val pwd = et_pwd.text.toString()
        // The fourth argument is true only when the password field still holds the untouched
        // remembered encoded value, not text the user typed.
        LoginUtils().loginToSingleCoach(activity!!, phoneNumber, pwd, !clearEncodePwd, object : LoginUtils.LoginCallBack {
            override fun startLogin() {
                showLoading()
            }

            override fun success(result: AccountLoginResponseBody?) {
                hideLoading()
                // A success callback is assumed to carry a non-null result.
                UmengUtils.statisticsAccount(result!!.userId)
                // The password is remembered only when the "remember" box is checked and the
                // server returned an `encodePwd`. Otherwise the stored password is set to empty,
                // which the next `initView` treats as nothing remembered. The stored account is
                // left as it is.
                if (ck_pwd.isChecked && !result.encodePwd.isNullOrEmpty()) {
                    SharePreferenceUtil.setIndependenceEncodePwd(result.encodePwd)
                    SharePreferenceUtil.setIndependenceAccount(phoneNumber)
                } else {
                    SharePreferenceUtil.setIndependenceEncodePwd("")
                }
            }

            override fun fail() {
                hideLoading()
            }
        })
    }

    fun jumpToForgetPassword() {
        // Navigates by route string with `type` 3. Nothing is passed back to this fragment.
        ARouter.getInstance()
            .build("/singlecoach/resetPassword")
            .withInt("type", 3)
            .navigation()
    }

    fun showPwd() {
        if (showPassword) {
            // Reveal branch: shows the open-eye icon and removes masking.
            iv_password_state.setImageDrawable(resources.getDrawable(R.mipmap.icon_open_watch))
            et_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance())
            // Moves the caret back to the end after the transformation method changes.
            et_pwd.setSelection(et_pwd.text.toString().length)
            showPassword = !showPassword
            // If the field still shows the remembered encoded value, revealing it blanks the field
            // instead of displaying that value. From then on the flag is true, so the next login
            // sends typed text.
            if (!clearEncodePwd) {
                val independenceEncodePwd = SharePreferenceUtil.getIndependenceEncodePwd()
                if (!independenceEncodePwd.isNullOrEmpty()) {
                    et_pwd.setText(Editable.Factory.getInstance().newEditable(""))
                }
            }
            clearEncodePwd = true
        } else {
            iv_password_state.setImageDrawable(resources.getDrawable(R.mipmap.icon_close_watch))
            // Hide branch: masks the field again. It does not touch `clearEncodePwd` or the field
            // content.
            et_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance())
            et_pwd.setSelection(et_pwd.text.toString().length)
            showPassword = !showPassword
        }
    }

    fun startToPhoneLogin() {
        (activity as SingleCoachLoginActivity).changePhoneInputFragment()
    }

    fun selectLoginWay() {
        // Opens role selection and finishes the host activity, with transition animations disabled
        // so the swap looks immediate.
        val intent = Intent(activity, SelectRoleToLoginActivity::class.java)
        startActivity(intent)
        activity!!.finish()
        activity!!.overridePendingTransition(0, 0)
    }

    fun adapterScreen() {
        val localDisplayMetrics = DisplayMetrics()
        // If `activity` is null, the metrics keep their default zero values, so `heightPixels` is
        // 0 and the compaction below still applies.
        activity?.windowManager?.defaultDisplay?.getMetrics(localDisplayMetrics)
        val widthPixels: Int = localDisplayMetrics.widthPixels
        val heightPixels: Int = localDisplayMetrics.heightPixels
        val density = localDisplayMetrics.density
        val densityDpi = localDisplayMetrics.densityDpi
        // Tighten the spacing on shorter screens
        if (heightPixels <= 1920) {
            val btn_phone_login_params = btn_phone_login.layoutParams as ViewGroup.MarginLayoutParams
            // Each reduction is subtracted from the inflated margin and reassigned, because
            // editing the params alone does not request a new layout.
            btn_phone_login_params.topMargin -= DensityUtil.dip2px(activity, 10f)
            btn_phone_login.layoutParams = btn_phone_login_params

            val tv_label2_params = tv_label2.layoutParams as ViewGroup.MarginLayoutParams
            tv_label2_params.topMargin -= DensityUtil.dip2px(activity, 8f)
            tv_label2.layoutParams = tv_label2_params

            val rel_phone_params = rel_phone.layoutParams as ViewGroup.MarginLayoutParams
            rel_phone_params.topMargin -= DensityUtil.dip2px(activity, 10f)
            rel_phone.layoutParams = rel_phone_params

            val rel_forget_params = rel_forget.layoutParams as ViewGroup.MarginLayoutParams
            rel_forget_params.topMargin -= DensityUtil.dip2px(activity, 10f)
            rel_forget.layoutParams = rel_forget_params

            val btn_account_login_params = btn_account_login.layoutParams as ViewGroup.MarginLayoutParams
            btn_account_login_params.topMargin -= DensityUtil.dip2px(activity, 10f)
            btn_account_login.layoutParams = btn_account_login_params

            val lin_exhcange_params = lin_exhcange.layoutParams as ViewGroup.MarginLayoutParams
            lin_exhcange_params.topMargin -= DensityUtil.dip2px(activity, 10f)
            lin_exhcange.layoutParams = lin_exhcange_params

            // Top padding shrinks by 20dp and bottom padding by 10dp, while left and right padding
            // are forced to 0 whatever the layout set.
            lin_sub_container.setPadding(0, lin_sub_container.paddingTop - DensityUtil.dip2px(activity, 20f), 0, lin_sub_container.paddingBottom - DensityUtil.dip2px(
                activity,
                10f
            ))

        }

    }


}
