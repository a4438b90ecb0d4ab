/*
 * Lets a logged-in user change their password. initView fills the username field from the stored
 * user, picking the account name or the mobile by login type and locking the field for some types.
 * onClick then validates the old, new and confirm fields and sends them with that username through
 * HttpManager. On success the activity calls LoginUtils.exitLogin on itself; on failure the
 * server's message is shown.
 */
package com.prinero.commonlib.ui.editpassword

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import com.prinero.commonlib.R
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.db.DBManager
import com.prinero.commonlib.net.httpmanager.HttpManager
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.net.requestbody.EditPasswordRequestBody
import com.prinero.commonlib.prefs.SharePreferenceUtil
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.LoginUtils
import com.prinero.commonlib.widget.NavigationBar
import com.prinero.commonlib.widget.PasswordEditText
import org.json.JSONObject

/**
 * 修改密码
 */
class EditPasswordActivity : MvcBaseActivity(), View.OnClickListener {
    override fun getLayoutID(): Int {
        return R.layout.activity_edit_password
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<NavigationBar>(R.id.navigationBar).setTitle("修改密码")
        findViewById<NavigationBar>(R.id.navigationBar).hideLeftSecondIv()
        findViewById<NavigationBar>(R.id.navigationBar).setBackClickListener(this)

        // With no stored user only a toast is shown; the send button is still wired below, so the
        // username field keeps whatever the layout holds.
        var user = DBManager.getInstance().queryUser()
        if (user != null) {
            // Login types 1, 2, 4 and 5 prefill the account name and types 3 and 6 prefill the mobile.
            // Any other type leaves the field empty.
            when (SharePreferenceUtil.getLoginType()) {
                1, 2, 4, 5 -> {
                    // 登录类型 1 和 4 不允许修改用户名
                    if (SharePreferenceUtil.getLoginType() == 4 || SharePreferenceUtil.getLoginType() == 1) {
                        // Disabling keeps the prefilled account name fixed, so for these types the
                        // username sent is the stored account name as filled in.
                        findViewById<EditText>(R.id.tv_user_name).isEnabled = false
                    }
                    if (!TextUtils.isEmpty(user.accountName)) {
                        // accountName is nullable, so let supplies a non-null value to newEditable
                        // after the emptiness check.
                        user.accountName?.let {
                            findViewById<EditText>(R.id.tv_user_name).text =
                                Editable.Factory.getInstance().newEditable(it)
                        }
                    }
                }
                3, 6 -> {
                    if (!TextUtils.isEmpty(user.mobile)) {
                        user.mobile?.let {
                            findViewById<EditText>(R.id.tv_user_name).text =
                                Editable.Factory.getInstance().newEditable(it)
                        }
                    }
                }
                else -> {
                }
            }
        } else {
            showToast("请退出重新登录!")
        }

        findViewById<Button>(R.id.btn_send).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // Named phone, but holds whatever the username field shows, which may be the account name
        // or the mobile depending on login type.
        val phone = findViewById<EditText>(R.id.tv_user_name).text.toString()
        val oldPwd = findViewById<PasswordEditText>(R.id.et_password).text.toString()
        // Checks run in a fixed order and stop at the first failure: empty fields, new and confirm
        // mismatch, format of each, then reuse of the old password. For example, old 'abc123' with
        // new and confirm 'abc123' passes every check until the last and is rejected there.
        if (TextUtils.isEmpty(oldPwd)) {
            showToast("原密码不能为空！")
            return
        }

        val pwd = findViewById<PasswordEditText>(R.id.et_passwd).text.toString()//新密码
        if (TextUtils.isEmpty(pwd)) {
            showToast("新密码不能为空！")
            return
        }

        val rpwd = findViewById<PasswordEditText>(R.id.et_re_passwd).text.toString()//确认密码
        if (TextUtils.isEmpty(rpwd)) {
            showToast("确认密码不能为空！")
            return
        }
        if (pwd != rpwd) {
            showToast("2次输入的密码不同")
            return
        }

        if (!CommonUtil.isPassWordFormat(pwd)) {
            showToast("新密码格式不正确,密码是数字和字母的6-20位组合！")
            return
        }

        if (!CommonUtil.isPassWordFormat(rpwd)) {
            showToast("确认密码格式不正确,密码是数字和字母的6-20位组合！")
            return
        }
        if (pwd == oldPwd){
            showToast("新密码不能与旧密码相同!")
            return
        }
        // All three password fields go to the server, with the confirm value already known to
        // equal the new one.
        val editRequestBody = EditPasswordRequestBody()
        editRequestBody.originalPwd = oldPwd
        editRequestBody.newPwd = pwd
        editRequestBody.confirmPwd = rpwd
        editRequestBody.username = phone

        HttpManager.postEditPassword(editRequestBody, object : ResultJSONObjectObserver(lifecycle) {
            override fun onSuccess(result: JSONObject) {
                showToast("密码修改成功!")
                LoginUtils().exitLogin(this@EditPasswordActivity)
            }

            override fun onFail(msg: String) {
                showToast(msg)
            }
        })
    }
}
