/*
 * Runs the club account login screen. On start it writes fixed server hosts into preferences,
 * fills the account and password fields from a saved encoded password if one exists, and wires up
 * the buttons. The clearEncodePwd flag links these steps: it stays false only while the password
 * field still holds that saved value, any edit to either field clears the password and sets it,
 * and the login call is told through it whether the password is the encoded one. After a
 * successful login, the remember checkbox decides whether the returned encoded password and
 * account are saved or the saved one is wiped. The other buttons switch to phone login or role
 * selection, open password reset, or toggle password visibility.
 */
package com.prinero.clubmodule.ui.login.clubaccount.login

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.prinero.clubmodule.R
import com.prinero.clubmodule.ui.login.clubphone.login.ClubPhoneLoginActivity
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.event.FinishBindPhoneLoginEvent
import com.prinero.commonlib.net.responsebody.AccountLoginResponseBody
import com.prinero.commonlib.prefs.SharePreferenceUtil
import com.prinero.commonlib.rx.RxBus
import com.prinero.commonlib.ui.selectroletologin.SelectRoleToLoginActivity
import com.prinero.commonlib.util.LoginUtils
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_login.*

class ClubAccountLoginActivity : MvcBaseActivity(), View.OnClickListener {
    private val TAG = ClubAccountLoginActivity::class.java.simpleName
    // Whether the password is currently shown as plain text; it flips on each tap of
    // ll_password_state.
    var showPassword = false
    override fun getLayoutID(): Int {
        return R.layout.activity_login
    }

    // True once the password field no longer holds the saved encoded password
    var clearEncodePwd: Boolean = false

    @SuppressLint("CheckResult")
    private fun addFinishEvent() {
        // Finishes this screen when a FinishBindPhoneLoginEvent is posted on RxBus; the activity's
        // lifecycle is passed along with the subscription.
        RxBus.getDefault().toDefaultFlowable(FinishBindPhoneLoginEvent::class.java, lifecycle, Consumer<FinishBindPhoneLoginEvent> { _ -> finish() })
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        addFinishEvent()
        // Host settings are written to preferences each time this screen opens, before any login
        // request can be made from it.
        SharePreferenceUtil.setWorkSpaceHost(false)
        SharePreferenceUtil.setWorkSpaceToPosHostUrl("https://bwebapp.example/")
        SharePreferenceUtil.setHostUrl("https://bwebapp.example/")
        SharePreferenceUtil.setImageUrl("http://img.example/")
        SharePreferenceUtil.setVideoUrl("http://file.example/")
        SharePreferenceUtil.setH5Url("https://h5app.example/")
        SharePreferenceUtil.setHostGroupH5("https://h5shop.example/")

        setStatusBarColor(Color.parseColor("#2E3132"))
        iv_back.setOnClickListener(this)
        btn_commit.setOnClickListener(this)
        tv_forgetpwd.setOnClickListener(this)
        ll_password_state.setOnClickListener(this)
        tv_to_club_phone_login.setOnClickListener(this)
        ll_select_role_to_login.setOnClickListener(this)


        // Login type 0 hides the back button and shows lin_exhcange; any other value does the
        // reverse.
        iv_back.visibility = if (SharePreferenceUtil.getLoginType() == 0) View.GONE else View.VISIBLE

        lin_exhcange.visibility = if (SharePreferenceUtil.getLoginType() == 0) View.VISIBLE else View.GONE

        // The fields are filled before the text watchers below are added, so the prefill does not
        // trigger them and clearEncodePwd stays false. Adding the watchers first would wipe the
        // saved password at once.
        if (!SharePreferenceUtil.getClubEncodePwd().isNullOrEmpty()) {
            et_pwd.setText(Editable.Factory.getInstance().newEditable(SharePreferenceUtil.getClubEncodePwd()))
            et_account.setText(Editable.Factory.getInstance().newEditable(SharePreferenceUtil.getClubAccount()))
            ck_pwd.isChecked=true
        } else {
            clearEncodePwd = true
        }

        et_account.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // The first edit to the account after a prefill clears the saved password, because
            // that password belongs to the saved account.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (!clearEncodePwd) {
                    clearEncodePwd = true
                    et_pwd.setText(Editable.Factory.getInstance().newEditable(""))
                }
            }
        })

        et_pwd.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Clearing the field here fires this watcher again, but the flag is already true by
            // then, so the clearing happens only once.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (!clearEncodePwd) {
                    clearEncodePwd = true
                    et_pwd.setText(Editable.Factory.getInstance().newEditable(""))
                }
            }
        })
    }

    override fun onClick(v: View) {
        when (v.id) {
            iv_back.id -> {
                finish()
            }
            ll_select_role_to_login.id -> {
                // The old screen is finished and the transition animation is turned off, so the
                // switch looks like an in-place swap and Back does not return here.
                startActivity(Intent(this, SelectRoleToLoginActivity::class.java))
                finish()
                overridePendingTransition(0, 0)
            }
            btn_commit.id -> {
                val account= et_account.text.toString()
                val pwd= et_pwd.text.toString()
                // The flag is inverted so the login call knows the password is the saved encoded
                // value. An untouched prefill passes true; anything typed passes false.
                LoginUtils().loginToClubAccount(this, account, pwd,  !clearEncodePwd, object : LoginUtils.LoginCallBack {
                    override fun fail() {
                        hideLoading()
                    }

                    override fun startLogin() {
                        showLoading()
                    }

                    override fun success(result: AccountLoginResponseBody?) {
                        hideLoading()
                        // Saving needs the checkbox ticked and a non-empty encodePwd in the
                        // response. Otherwise the stored encoded password is emptied, so the next
                        // open starts with blank fields.
                        if(ck_pwd.isChecked&&!result!!.encodePwd.isNullOrEmpty()){
                            SharePreferenceUtil.setClubEncodePwd(result!!.encodePwd)
                            SharePreferenceUtil.setClubAccount(account!!)
                        }else{
                            SharePreferenceUtil.setClubEncodePwd("")
                        }
                    }
                })
            }
            tv_forgetpwd.id -> jumpToForgetPassword()
            tv_to_club_phone_login.id -> toClubPhoneLogin()
            ll_password_state.id -> {
                if (!showPassword) {
                    iv_password_state.setImageDrawable(resources.getDrawable(R.mipmap.alone_show))
                    et_pwd.transformationMethod = HideReturnsTransformationMethod.getInstance()
                    // Changing the transformation method moves the cursor, so it is put back at
                    // the end of the text.
                    et_pwd.setSelection(et_pwd.text.toString().length)
                    showPassword = !showPassword
                    // Before the text is revealed, a still-untouched saved encoded password is
                    // cleared so the encoded value is never shown. Afterwards the flag is true, so
                    // the next login sends what the user types.
                    if (!clearEncodePwd&&!SharePreferenceUtil.getClubEncodePwd().isNullOrEmpty()) {
                        et_pwd.setText(Editable.Factory.getInstance().newEditable(""))
                    }
                    clearEncodePwd=true
                } else {
                    iv_password_state.setImageDrawable(resources.getDrawable(R.mipmap.alone_hide))
                    et_pwd.transformationMethod = PasswordTransformationMethod.getInstance()
                    et_pwd.setSelection(et_pwd.text.toString().length)
                    showPassword = !showPassword
                }
            }
        }
    }

    private fun toClubPhoneLogin() {
        startActivity(Intent(this, ClubPhoneLoginActivity::class.java))
        finish()
        overridePendingTransition(0, 0)
    }

    private fun jumpToForgetPassword() {
        // Opens the password reset route through ARouter, passing type 1.
        ARouter.getInstance()
                .build("/test/resetPassword")
                .withInt("type", 1)
                .navigation()
    }

}
