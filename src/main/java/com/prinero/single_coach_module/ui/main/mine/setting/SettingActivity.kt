/*
 * Settings screen for the coach module. initView routes every row's clicks to this activity,
 * restores the message switch and theme label, and onClick dispatches by view id to other screens,
 * upgrade checks, logout, role reselection, a theme popup or account cancellation. Logout and
 * account cancellation end the same way: they bump the JPush sequence, send a tag/alias action for
 * the stored user id, then call LoginUtils.exitLogin. needUploadNewVersion is a server-driven
 * version check that reads the status and download url from the response.
 */
package com.prinero.single_coach_module.ui.main.mine.setting

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import com.google.gson.Gson
import com.tencent.bugly.beta.Beta
import com.tencent.bugly.beta.upgrade.UpgradeStateListener
import com.prinero.commonlib.application.BaseApplication
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.base.mvc.ThemeStorage
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.prefs.SharePreferenceUtil
import com.prinero.commonlib.ui.aboutus.AboutUsActivity
import com.prinero.commonlib.ui.addadvice.AddAdviceActivity
import com.prinero.commonlib.ui.editpassword.EditPasswordActivity
import com.prinero.commonlib.ui.selectroletologin.SelectRoleToLoginActivity
import com.prinero.commonlib.ui.webview.AcceptH5Activity
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.LoginUtils
import com.prinero.commonlib.util.RequestBodyUtil
import com.prinero.commonlib.util.ToastUtil
import com.prinero.commonlib.widget.NewStyleNavigationBar
import com.prinero.commonlib.widget.NormalPopupWindow
import com.prinero.commonlib.widget.NormalTipsDialog
import com.prinero.pushlib.JPushTagAliasOperatorHelper
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.VersionBean
import com.prinero.single_coach_module.net.httpmanager.HttpManager

import kotlinx.android.synthetic.main.activity_setting_coach_pos.*

import org.json.JSONObject

class SettingActivity : MvcBaseActivity(), View.OnClickListener {

    companion object{
        val TAG = SettingActivity::class.java.simpleName
        /**
         * Milliseconds. The theme row compares it with the time since its popup last opened, so a
         * second tap within 1500 ms is ignored.
         */
        const val FAST_CLICK_DELAY_TIME = 1500
    }

    override fun getLayoutID(): Int = R.layout.activity_setting_coach_pos

    override fun initView(savedInstanceState: Bundle?) {
        val mNavigationBar = findViewById<View>(R.id.setting_activity_navigation_bar) as NewStyleNavigationBar
        mNavigationBar.setTitle("系统设置")
        mNavigationBar.setBackClickListener(this)

        ll_password.setOnClickListener(this)
        ll_about.setOnClickListener(this)
        ll_version.setOnClickListener(this)
        tv_exit_login.setOnClickListener(this)
        ll_suggestion.setOnClickListener(this)
        ll_select_role_to_login.setOnClickListener(this)
        tv_agreement.setOnClickListener(this)
        tv_policy.setOnClickListener(this)
        //检查更新
        ll_version_check.setOnClickListener(this)
        //手机app版本号
        tv_version.text = CommonUtil.getVersionName(this) + " " + CommonUtil.getVersionCode(this)
        //更换主题
        ll_change_theme.visibility = View.VISIBLE
        ll_change_theme.setOnClickListener(this)
        //账号注销
        ll_account_cancel.setOnClickListener(this)
        //消息开关
        switch_message.setChecked(BaseApplication.getInstance().singleCoachMessageOpen)
        // Each toggle updates the in-memory flag first and then persists the preference, so both
        // stay in step.
        switch_message.setOnCheckedChangeListener { _, isChecked ->
            Log.e(TAG, "initView: " + isChecked)
            BaseApplication.getInstance().singleCoachMessageOpen = isChecked
            // Off stores "close" under this key. On stores an empty value, so a value of "close"
            // means messages are off.
            SharePreferenceUtil.setString("single_coach_message_modules", if (isChecked) "" else "close")
        }
        val themeColor = ThemeStorage.getThemeColor(this)
        // Only GreenLightTheme shows the light label. GreenDarkTheme, a missing value or any other
        // stored name falls through to the dark label.
        when (themeColor) {
            "GreenLightTheme" -> tv_theme.setText("浅色模式")
            "GreenDarkTheme" -> tv_theme.setText("深色模式")
            else -> tv_theme.setText("深色模式")
        }

    }

    override fun onClick(view: View) {
        when (view.id) {
            //修改密码
            R.id.ll_password ->startActivity(Intent(this, EditPasswordActivity::class.java))
            R.id.ll_about -> startActivity(Intent(this, AboutUsActivity::class.java))
            R.id.ll_version -> {
                // This row starts the Bugly check without registering a listener, unlike
                // ll_version_check below.
                Beta.checkUpgrade(false, false)
            }
            //退出登录
            R.id.tv_exit_login -> {
                // The shared sequence is incremented before the action is sent, so each tag/alias
                // request carries a new number.
                JPushTagAliasOperatorHelper.sequence++
                val tagAliasBean = JPushTagAliasOperatorHelper.TagAliasBean(
                    3,
                    SharePreferenceUtil.getUserId(),
                    true
                )
                // The alias action is sent before exitLogin, while SharePreferenceUtil still
                // returns this user's id.
                JPushTagAliasOperatorHelper.getInstance()
                    .handleAction(this, JPushTagAliasOperatorHelper.sequence, tagAliasBean)
                LoginUtils().exitLogin(this)
            }
            //意见反馈
            R.id.ll_suggestion -> startActivity(Intent(this,AddAdviceActivity::class.java))
            //重新选择登录角色
            R.id.ll_select_role_to_login -> {
                // Login data is cleared before navigating. CLEAR_TASK together with NEW_TASK
                // removes every activity in the task, so back cannot return to an old logged-in
                // screen. finish also closes this one.
                LoginUtils().clearLoginData()
                val intent = Intent(this, SelectRoleToLoginActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent)
                finish()
            }
            //用户协议
            R.id.tv_agreement -> {
                // Only a relative H5 route is passed. AcceptH5Activity builds the page from it.
                AcceptH5Activity.startToAccepH5Activity(this, "h5app/#/bapp-service-agreement-lotto")
            }
            //隐私政策
            R.id.tv_policy -> {
                AcceptH5Activity.startToAccepH5Activity(this, "h5app/#/bapp-privacy-policy-lotto")
            }
            R.id.ll_version_check -> {
                //检查更新
                Beta.checkUpgrade()
                // The listener is assigned to a global Bugly field and replaces any earlier one.
                // Only the no-new-version callback reacts, with a toast.
                Beta.upgradeStateListener = object : UpgradeStateListener {
                    override fun onUpgradeSuccess(isManual: Boolean) {}
                    override fun onUpgradeFailed(isManual: Boolean) {}
                    override fun onUpgrading(isManual: Boolean) {}
                    override fun onDownloadCompleted(isManual: Boolean) {}
                    override fun onUpgradeNoVersion(isManual: Boolean) {
                        Toast.makeText(applicationContext, "最新版本", Toast.LENGTH_SHORT).show()
                    }
                }
            }
            R.id.ll_change_theme -> {
                // lastClickTime starts at 0, so the first tap always passes. A tap at t and
                // another at t+1000 gives 1000 < 1500, and the second tap returns.
                if (System.currentTimeMillis() - lastClickTime < FAST_CLICK_DELAY_TIME) {
                    return
                }
                val itemList = arrayListOf(
                    NormalPopupWindow.Item("深绿", 201),
                    NormalPopupWindow.Item("浅绿", 202)
                )
                val arrowPopupWindow = NormalPopupWindow(this, itemList, true)
                arrowPopupWindow.width = CommonUtil.dp2px(this, 120f)
                arrowPopupWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT
                arrowPopupWindow.listener = object : NormalPopupWindow.ArrowPopupWindowListener {
                    override fun itemClick(itemPosition: Int, item: NormalPopupWindow.Item, mOutPosition: Int) {
                        // Id 201 selects the dark theme and 202 the light one. Each stores the
                        // theme name and then asks the application to apply it.
                        when (item.id) {
                            201 -> {
                                ThemeStorage.setThemeColor(this@SettingActivity, "GreenDarkTheme")
                                BaseApplication.getInstance().changeTheme()
                            }
                            202 -> {
                                ThemeStorage.setThemeColor(this@SettingActivity, "GreenLightTheme")
                                BaseApplication.getInstance().changeTheme()

                            }
                        }
                    }
                }
                arrowPopupWindow.showAsDropDown(ll_change_theme)
                // The timestamp is set only after the popup is shown, so the throttle measures
                // from the last time it opened.
                lastClickTime = System.currentTimeMillis()
            }
            R.id.ll_account_cancel -> {
                //账号注销
                val newInstents = NormalTipsDialog.newInstents(
                    content = "注销账号，将会丢失掉您所有的数据，并删除此帐号。\n您是否确认注销此帐号?"
                )
                // Only the positive button calls cancelAccount. The negative button does nothing
                // beyond what the dialog itself does.
                newInstents.setListenter(object : NormalTipsDialog.TipsListener {
                    override fun positiveClick() {
                        cancelAccount()
                    }

                    override fun negativeClick() {
                    }

                })
                newInstents.show(supportFragmentManager, "NormalTipsDialog")
            }
        }
    }

    /**
     * Time in milliseconds when the theme popup was last shown. It is used only by the
     * ll_change_theme branch.
     */
    private var lastClickTime = 0L

    /**
     * Posts agreeGiveUp=1 to the member cancel-account endpoint. The tag/alias bean is built
     * before the request, so its user id is read while still logged in. On success the flow
     * mirrors logout. On failure the server message is shown and the user stays on this screen.
     */
    private fun cancelAccount() {
        val tagAliasBean = JPushTagAliasOperatorHelper.TagAliasBean(
            3,
            SharePreferenceUtil.getUserId(),
            true
        )
        // The loading indicator is hidden in both onSuccess and onFail.
        showLoading()
        com.prinero.commonlib.net.httpmanager.HttpManager.postHasHeaderHasBodyParam(
            HttpManager.URL_MEMBER_CANCEL_ACCOUNT, mapOf("agreeGiveUp" to "1"),
            object : ResultJSONObjectObserver(lifecycle) {
                override fun onSuccess(result: JSONObject) {
                    hideLoading()
                    JPushTagAliasOperatorHelper.sequence++
                    JPushTagAliasOperatorHelper.getInstance()
                        .handleAction(this@SettingActivity, JPushTagAliasOperatorHelper.sequence, tagAliasBean)
                    LoginUtils().exitLogin(this@SettingActivity)
                }

                override fun onFail(msg: String) {
                    hideLoading()
                    ToastUtil.showText(msg)
                }
            })
    }

    /**
     * 检查需要更新最新的app
     */
    private fun needUploadNewVersion() {
        showLoading()
        val params = HashMap<String, Any>()
        params["clientVersion"] = CommonUtil.getVersionName(this)
        params["osType"] = "1"
        val body = RequestBodyUtil.getJsonRequestBody(params)
        HttpManager.postHasHeaderHasParamOfObject(
            com.prinero.commonlib.net.httpmanager.HttpManager.GET_VERSION, body, object : ResultJSONObjectObserver(lifecycle) {
                override fun onSuccess(result: JSONObject) {
                    hideLoading()
                    val versionBean: VersionBean =
                        Gson().fromJson(result.toString(), VersionBean::class.java)
                    val (_, _, url, _, _, status) = versionBean
                    // A null status means the reply carried none. Status 1 or 2 needs a non-empty
                    // url, which is opened with a VIEW intent. Any other status is treated as
                    // already up to date.
                    when (status) {
                        null -> {
                            ToastUtil.showText("获取版本号失败")
                        }
                        1, 2 -> {
                            if (TextUtils.isEmpty(url)) {
                                ToastUtil.showText("获取下载地址失败")
                            } else {
                                val intent = Intent()
                                intent.action = "android.intent.action.VIEW"
                                intent.data = Uri.parse(url)
                                startActivity(intent)
                            }
                        }
                        else -> {
                            ToastUtil.showText("当前版本为最新版本，无需更新")
                        }
                    }

                }

                // A request failure shows the same toast as a reply without a status.
                override fun onFail(msg: String) {
                    ToastUtil.showText("获取版本号失败")
                }

            }
        )
    }
}
