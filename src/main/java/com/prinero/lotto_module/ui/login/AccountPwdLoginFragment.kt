/*
 * Runs an account-and-password login screen: initView wires the listeners, and the login button is
 * enabled only when the mobile field holds at least 11 characters and the password is not empty.
 * Clicks are routed to login, navigation and password-visibility handlers. A saved encoded
 * password and account from SharePreferenceUtil may prefill the fields, and clearEncodePwd records
 * whether the password field still holds that stored value. The first edit to either field, or the
 * first reveal of the password, wipes the prefilled password and sets the flag. accountLogin
 * passes the flag's negation to LoginUtils, and on success the remember checkbox decides whether
 * the returned encoded password is stored or cleared.
 */
package com.prinero.lotto_module.ui.login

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
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.prinero.commonlib.base.mvc.MvcBaseFragment
import com.prinero.commonlib.net.responsebody.AccountLoginResponseBody
import com.prinero.commonlib.prefs.SharePreferenceUtil
import com.prinero.commonlib.ui.selectroletologin.SelectRoleToLoginActivity
import com.prinero.commonlib.ui.webview.AcceptH5Activity
import com.prinero.commonlib.umeng.UmengUtils
import com.prinero.commonlib.util.DensityUtil
import com.prinero.commonlib.util.LoginUtils
import com.prinero.commonlib.widget.PasswordEditText
import com.prinero.lotto_module.R
import com.prinero.lotto_module.ui.main.LottoMainActivity

/**
 * Casts its host activity to LottoLoginActivity for WeChat login and for switching to phone login,
 * and implements OnClickListener itself so every registered click arrives in onClick.
 */
class AccountPwdLoginFragment : MvcBaseFragment(), View.OnClickListener {
    /**
     * 初始话时，是密码框为编码后的密码，输入过程中，则为原始密码文本
     */
    var clearEncodePwd = false
    private var param1: String? = null

    companion object {

        /**
         * Passes an empty Bundle, so arguments is non-null but carries no keys.
         */
        @JvmStatic
        fun newInstance() = AccountPwdLoginFragment().apply {
            arguments = Bundle()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.lt_fragment_account_pwd_login
    }

    /**
     * When true, the next showPwd call switches to plain text and the open-eye icon. Each call
     * flips it.
     */
    var showPassword = true

    /**
     * Order matters: the button-enabling watchers are added before the prefill, so setting the
     * saved values can enable the button. The clearing watchers are added after the prefill, so
     * the prefill itself does not wipe the stored password.
     */
    override fun initView() {
        // 服务协议和隐私政策文字加下划线
        (view!!.findViewById<View>(R.id.tv_service_agree) as TextView).paint.flags = Paint.UNDERLINE_TEXT_FLAG
        (view!!.findViewById<View>(R.id.tv_privacy_policy) as TextView).paint.flags =
            Paint.UNDERLINE_TEXT_FLAG
        // Runs before any listener is attached and only adjusts margins and padding.
        adapterScreen()
        (view!!.findViewById<View>(R.id.et_mobile) as EditText).onFocusChangeListener =
            object : View.OnFocusChangeListener {
                // Swaps the background of the surrounding container, not of the EditText, to show
                // focus.
                override fun onFocusChange(v: View?, hasFocus: Boolean) {
                    view!!.findViewById<RelativeLayout>(R.id.rel_phone).setBackgroundResource(
                        if (hasFocus) R.drawable.bg_edit_sel else R.drawable.bg_edit_normal
                    )
                }
            }
        (view!!.findViewById<View>(R.id.et_pwd) as PasswordEditText).onFocusChangeListener =
            object : View.OnFocusChangeListener {
                // Same focus highlighting as the mobile field, applied to the password row
                // container.
                override fun onFocusChange(v: View?, hasFocus: Boolean) {
                    view!!.findViewById<LinearLayout>(R.id.lin_pwd).setBackgroundResource(
                        if (hasFocus) R.drawable.bg_edit_sel else R.drawable.bg_edit_normal
                    )
                }
            }
        (view!!.findViewById<View>(R.id.et_mobile) as EditText).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {


            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {


            }

            override fun afterTextChanged(s: Editable?) {

                // The check is on length only, not format. Eleven characters of any kind plus a
                // non-empty password enable the button, while 10 characters disable it.
                if (!s.isNullOrEmpty() && s.length >= 11 && (view!!.findViewById<View>(R.id.et_pwd) as PasswordEditText).text.toString()
                        .isNotEmpty()
                ) {
                    (view!!.findViewById<View>(R.id.btn_account_login) as Button).isEnabled =
                        true
                } else {
                    (view!!.findViewById<View>(R.id.btn_account_login) as Button).isEnabled =
                        false
                }
            }
        })
        (view!!.findViewById<View>(R.id.et_pwd) as PasswordEditText).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Mirrors the mobile-side rule, because whichever field changes last must
                // re-evaluate the button.
                if (!s.isNullOrEmpty() && (view!!.findViewById<View>(R.id.et_mobile) as EditText).text.toString()
                        .isNotEmpty() && (view!!.findViewById<View>(R.id.et_mobile) as EditText).text.toString().length >= 11
                ) {

                    (view!!.findViewById<View>(R.id.btn_account_login) as Button).isEnabled =
                        true
                } else {
                    (view!!.findViewById<View>(R.id.btn_account_login) as Button).isEnabled =
                        false
                }
            }
        })
        (view!!.findViewById<View>(R.id.btn_account_login) as Button).setOnClickListener(this)
        (view!!.findViewById<View>(R.id.tv_forgetpwd) as TextView).setOnClickListener(this)
        (view!!.findViewById<View>(R.id.ll_select_role_to_login) as LinearLayout).setOnClickListener(
            this
        )
        (view!!.findViewById<View>(R.id.ll_password_state) as LinearLayout).setOnClickListener(this)
        (view!!.findViewById<View>(R.id.btn_wx) as ImageView).setOnClickListener(this)
        (view!!.findViewById<View>(R.id.btn_phone_login) as LinearLayout).setOnClickListener(
            this
        )
        (view!!.findViewById<View>(R.id.tv_service_agree) as TextView).setOnClickListener(this)
        (view!!.findViewById<View>(R.id.tv_privacy_policy) as TextView).setOnClickListener(this)
        // The exchange row is shown only when the stored login type is 0.
        view!!.findViewById<LinearLayout>(R.id.lin_exhcange).visibility =
            if (SharePreferenceUtil.getLoginType() == 0) View.VISIBLE else View.GONE

        // The password is set before the account. Because the enabling watchers are already
        // registered, the account's setText enables the button if the saved account has at least
        // 11 characters.
        if (!SharePreferenceUtil.getIndependenceEncodePwd().isNullOrEmpty()) {
            (view!!.findViewById<View>(R.id.et_pwd) as PasswordEditText).setText(
                Editable.Factory.getInstance().newEditable(
                    SharePreferenceUtil.getIndependenceEncodePwd()
                )
            )
            (view!!.findViewById<View>(R.id.et_mobile) as EditText).setText(
                Editable.Factory.getInstance().newEditable(
                    SharePreferenceUtil.getIndependenceAccount()
                )
            );
            (view!!.findViewById<View>(R.id.ck_pwd) as CheckBox).setChecked(true)
        } else {
            // Nothing is stored, so the password field already holds raw typed text from the
            // start.
            clearEncodePwd = true
        }

        (view!!.findViewById<View>(R.id.et_mobile) as EditText).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The first change to the account after a prefill empties the password, since the
                // stored encoded value belongs to the saved account. The flag is set before
                // setText so the password watcher below sees true and does not clear again.
                if (!clearEncodePwd) {
                    clearEncodePwd = true
                    (view!!.findViewById<View>(R.id.et_pwd) as PasswordEditText).setText(
                        Editable.Factory.getInstance().newEditable("")
                    )
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })

        (view!!.findViewById<View>(R.id.et_pwd) as PasswordEditText).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Setting the flag first stops the nested setText from re-entering this branch.
                // The whole field, including the character just typed, is replaced with empty
                // text, so the user starts from a blank field.
                if (!clearEncodePwd) {
                    clearEncodePwd = true
                    (view!!.findViewById<View>(R.id.et_pwd) as PasswordEditText).setText(
                        Editable.Factory.getInstance().newEditable("")
                    )
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
    }

    /**
     * 点击事件
     */
    override fun onClick(v: View) {
        // Ids that are not listed fall into the empty else branch and do nothing.
        when (v.id) {
            R.id.btn_account_login -> accountLogin()
            R.id.tv_forgetpwd ->
                //忘记密码
                jumpToForgetPassword()
            R.id.ll_select_role_to_login -> {
                selectLoginWay()
            }
            // 密码显示隐藏
            R.id.ll_password_state -> showPwd()
            R.id.btn_wx -> {
                // Same agreement gate as accountLogin; WeChat login is refused until ck_gou is
                // checked.
                if (!(view!!.findViewById<View>(R.id.ck_gou) as CheckBox).isChecked) {
                    showToast("请阅读并勾选示例健身教练《用户协议》和《隐私政策》");
                    return
                }
                (activity as LottoLoginActivity).wxToLogin()
            }
            R.id.btn_phone_login -> startToPhoneLogin() // 手机号快捷登录
            // 服务协议
            R.id.tv_service_agree -> AcceptH5Activity.startToAccepH5Activity(
                activity!!,
                "h5app/#/bapp-service-agreement-lotto"
            )
            // 隐私政策
            R.id.tv_privacy_policy -> AcceptH5Activity.startToAccepH5Activity(
                activity!!,
                "h5app/#/bapp-privacy-policy-lotto"
            )
            else -> {
            }
        }
    }

    /**
     * 账户登陆
     */
    fun accountLogin() {

        // The button's enabled state reflects only field content, so the agreement checkbox is
        // checked here on every attempt.
        if (!(view!!.findViewById<View>(R.id.ck_gou) as CheckBox).isChecked) {
            showToast("请阅读并勾选示例健身教练《用户协议》和《隐私政策》");
            return
        }

        val mobile: String = (view!!.findViewById<View>(R.id.et_mobile) as EditText).text.toString()
        val pwd: String = (view!!.findViewById<View>(R.id.et_pwd) as PasswordEditText).text.toString()

        // The fourth argument is true while pwd is still the stored encoded value and false once
        // it is raw typed text. The trailing 6 is the same value jumpToForgetPassword sends as
        // type.
        LoginUtils().loginToSingleCoach(activity!!, mobile, pwd, !clearEncodePwd,
            object : LoginUtils.LoginCallBack {
                // Loading is shown through startLogin and hidden in both success and fail.
                override fun success(result: AccountLoginResponseBody?) {
                    hideLoading()
                    // Throws if LoginUtils reports success with a null body.
                    val resultBody = result!!
                    UmengUtils.statisticsAccount(resultBody.userId)
                    //密码加密缓存到本地，和记住密码按钮相关
                    if ((view!!.findViewById<View>(R.id.ck_pwd) as CheckBox).isChecked && !resultBody.encodePwd.isNullOrEmpty()) {
                        // The encoded password is stored only when "remember" is checked and the
                        // server returned a non-empty encodePwd. The account is stored alongside
                        // it for the next prefill.
                        SharePreferenceUtil.setIndependenceEncodePwd(resultBody.encodePwd)
                        SharePreferenceUtil.setIndependenceAccount(mobile);
                    }else{
                        // Only the password is cleared and the saved account stays. initView
                        // prefills only when the encoded password is non-empty, so nothing is
                        // prefilled next time.
                        SharePreferenceUtil.setIndependenceEncodePwd("");
                    }
                }

                override fun startLogin() {
                    showLoading()
                }

                override fun fail() {
                    hideLoading()
                }
            }, 6, Intent(activity, LottoMainActivity::class.java))
    }

    /**
     * 跳转到忘记密码
     */
    fun jumpToForgetPassword() {
        // Navigates by route path with type 6, the same value passed to loginToSingleCoach.
        ARouter.getInstance()
            .build("/lotto/resetPassword")
            .withInt("type", 6)
            .navigation()
    }

    /**
     * 密码显隐
     */
    fun showPwd() {
        // Reveal branch: switches to plain text and moves the caret to the end of the current
        // text.
        if (showPassword) {
            view!!.findViewById<ImageView>(R.id.iv_password_state)
                .setImageDrawable(resources.getDrawable(R.mipmap.lt_icon_open_watch))
            (view!!.findViewById<View>(R.id.et_pwd) as PasswordEditText).transformationMethod =
                HideReturnsTransformationMethod.getInstance()
            (view!!.findViewById<View>(R.id.et_pwd) as PasswordEditText).setSelection((view!!.findViewById<View>(R.id.et_pwd) as PasswordEditText).text
                .toString().length)
            // Flipped before the clearing step below, so the next call takes the hide branch
            // whether or not the field was emptied.
            showPassword = !showPassword

            //避免干扰登陆的编码密码,只有在输入框没有任何操作或者二次点击显隐的时候才清空输入框
            if (!clearEncodePwd) {
                // On the first reveal, while the field still holds the stored encoded value and
                // one exists, the field is emptied instead of showing that value.
                if (!SharePreferenceUtil.getIndependenceEncodePwd().isNullOrEmpty()) {
                    (view!!.findViewById<View>(R.id.et_pwd) as PasswordEditText).text =
                        Editable.Factory.getInstance().newEditable("")
                }
            }
            // From here on, the field is treated as raw input even if nothing was cleared.
            clearEncodePwd = true
        } else {
            // Hide branch: restores masking and the closed-eye icon and leaves clearEncodePwd
            // unchanged.
            view!!.findViewById<ImageView>(R.id.iv_password_state)
                .setImageDrawable(resources.getDrawable(R.mipmap.lt_icon_close_watch))
            (view!!.findViewById<View>(R.id.et_pwd) as PasswordEditText).transformationMethod =
                PasswordTransformationMethod.getInstance()
            (view!!.findViewById<View>(R.id.et_pwd) as PasswordEditText).setSelection((view!!.findViewById<View>(R.id.et_pwd) as PasswordEditText).text
                .toString().length)
            showPassword = !showPassword
        }
    }

    //跳转到手机快捷登陆
    fun startToPhoneLogin() {
        (activity as LottoLoginActivity).changePhoneInputFragment(
        )
    }

    /**
     * 登陆方式切换
     */
    fun selectLoginWay() {
        // Opens the role-selection screen and then finishes the hosting login activity.
        val selectRoleLogin = Intent(activity, SelectRoleToLoginActivity::class.java)
        startActivity(selectRoleLogin)
        activity!!.finish()
        // Passing 0 for both animations makes the switch happen without a transition.
        activity!!.overridePendingTransition(0, 0)

    }

    /**
     * 适配
     */
    fun adapterScreen() {
        // If activity is null, getMetrics is skipped and heightPixels stays 0, which also takes
        // the compact branch below.
        val metric = DisplayMetrics()
        activity?.windowManager?.defaultDisplay?.getMetrics(metric)
        val width = metric.widthPixels // 屏幕宽度（像素）
        val height = metric.heightPixels // 屏幕高度（像素）
        val density = metric.density // 屏幕密度（0.75 / 1.0 / 1.5）
        val densityDpi = metric.densityDpi // 屏幕密度DPI（120 / 160 / 240）
        // Compact layout for screens at most 1920 pixels tall. For example, 1920 qualifies and
        // 2340 does not. Each block subtracts from the current margin, so running this twice on
        // the same view would shrink the layout twice.
        if (height <= 1920) {
            (view!!.findViewById<View>(R.id.btn_phone_login) as LinearLayout).apply {
                // The params are modified in place and reassigned so the view requests a new
                // layout.
                var params = layoutParams as ViewGroup.MarginLayoutParams
                params.topMargin -= DensityUtil.dip2px(activity, 10f)
                layoutParams = params
            }

            (view!!.findViewById<View>(R.id.tv_label2) as TextView).apply {
                var params = layoutParams as ViewGroup.MarginLayoutParams
                // The label moves up by 8dp rather than the 10dp used for the other rows.
                params.topMargin -= DensityUtil.dip2px(activity, 8f)
                layoutParams = params
            }

            (view!!.findViewById<View>(R.id.rel_phone) as RelativeLayout).apply {
                var params = layoutParams as ViewGroup.MarginLayoutParams
                params.topMargin -= DensityUtil.dip2px(activity, 10f)
                layoutParams = params
            }

            (view!!.findViewById<View>(R.id.rel_forget) as RelativeLayout).apply {
                var params = layoutParams as ViewGroup.MarginLayoutParams
                params.topMargin -= DensityUtil.dip2px(activity, 10f)
                layoutParams = params
            }

            (view!!.findViewById<View>(R.id.btn_account_login) as Button).apply {
                var params = layoutParams as ViewGroup.MarginLayoutParams
                params.topMargin -= DensityUtil.dip2px(activity, 10f)
                layoutParams = params
            }

            view!!.findViewById<LinearLayout>(R.id.lin_exhcange).apply {
                var params = layoutParams as ViewGroup.MarginLayoutParams
                params.topMargin -= DensityUtil.dip2px(activity, 10f)
                layoutParams = params
            }

            // Sets left and right padding to 0, and reduces top padding by 20dp and bottom padding
            // by 10dp from their current values.
            view!!.findViewById<LinearLayout>(R.id.lin_sub_container).apply {
                setPadding(
                    0,
                    this.paddingTop - DensityUtil.dip2px(
                        activity,
                        20f
                    ),
                    0,
                    this.paddingBottom - DensityUtil.dip2px(
                        activity,
                        10f
                    )
                )
            }
        }
    }
}
