/*
 * Builds the settings screen: initView binds one shared click handler to every row and shows the
 * app version and current theme label, and onClick dispatches on the clicked view's id to open
 * other screens, log out, switch login role, check for upgrades or pick a theme. A theme choice is
 * stored through ThemeStorage under the same two names initView reads back, and then
 * BaseApplication is asked to apply it. The only state kept is lastClickTime, which throttles the
 * theme popup. needUploadNewVersion posts the client version to the server and either opens the
 * returned download URL or reports that no update is needed.
 */
package com.prinero.lotto_module.ui.main.mine.setting

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.google.gson.Gson
import com.tencent.bugly.beta.Beta
import com.tencent.bugly.beta.upgrade.UpgradeStateListener
import com.prinero.commonlib.application.BaseApplication
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.base.mvc.ThemeStorage
import com.prinero.commonlib.net.httpmanager.HttpManager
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
import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.VersionBean
import com.prinero.pushlib.JPushTagAliasOperatorHelper
import okhttp3.RequestBody
import org.json.JSONObject

/**
 * Acts as its own click listener, so every view registered in initView, including the navigation
 * bar's back action, lands in onClick.
 */
class SettingActivity : MvcBaseActivity(), View.OnClickListener {
    /**
     * Time in milliseconds when the theme popup was last shown; it starts at 0, so the first theme
     * click always passes the throttle.
     */
    private var lastClickTime: Long = 0

    companion object {
        private val TAG = SettingActivity::class.java.simpleName
        //快速点击的时间差
        const val FAST_CLICK_DELAY_TIME = 1500
    }

    override fun getLayoutID(): Int {
        return R.layout.lt_activity_setting_coach_pos
    }

    override fun initView(savedInstanceState: Bundle?) {
        val navigationBar: NewStyleNavigationBar =
            findViewById<NewStyleNavigationBar>(R.id.setting_activity_navigation_bar)
        navigationBar.setTitle("系统设置")
        navigationBar.setBackClickListener(this)
        findViewById<LinearLayout>(R.id.ll_password).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_about).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_version).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_exit_login).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_suggestion).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_select_role_to_login).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_agreement).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_policy).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_version_check).setOnClickListener(this)
        val version =
            findViewById<TextView>(R.id.tv_version)
        // Shows the version name and code joined by one space, so name 1.2.0 with code 12 reads
        // "1.2.0 12".
        version.text = CommonUtil.getVersionName(this) + " " + CommonUtil.getVersionCode(this)
        val guideLayoutPreinfo =
            findViewById<LinearLayout>(R.id.ll_change_theme)
        // The theme row is forced visible here whatever the layout declares.
        guideLayoutPreinfo.visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.ll_change_theme).setOnClickListener(this)
        // Picks the label from the stored theme name; any value other than the two known names
        // gets the same dark-mode label as GreenDarkTheme.
        when (ThemeStorage.getThemeColor(this)) {
                    "GreenDarkTheme" -> {
                        findViewById<TextView>(R.id.tv_theme).text = "深色模式"
                    }
                    "GreenLightTheme" -> {
                        findViewById<TextView>(R.id.tv_theme).text = "浅色模式"
                    }
                    else -> {
                        findViewById<TextView>(R.id.tv_theme).text = "深色模式"
                    }
                }
    }

    /**
     * Runs an else-if chain on the view id; the theme row is tested in a separate if after the
     * chain, and only that branch is throttled.
     */
    override fun onClick(v: View) {
        val id: Int = v.id
        if (id == R.id.ll_password) { //修改密码
            startActivity(Intent(this, EditPasswordActivity::class.java))
        } else if (id == R.id.ll_about) { //关于我
            startActivity(Intent(this, AboutUsActivity::class.java))
        } else if (id == R.id.ll_version) {
            // Both the version row and the version-check row start an upgrade check; this one
            // passes two false arguments and sets no result listener.
            Beta.checkUpgrade(false, false)
        } else if (id == R.id.tv_exit_login) { //退出登录
            // The shared sequence is incremented before use, so this alias request carries the new
            // number; the bean pairs action code 3 with the stored user id.
            JPushTagAliasOperatorHelper.sequence++
            val bean: JPushTagAliasOperatorHelper.TagAliasBean =
                JPushTagAliasOperatorHelper.TagAliasBean(3, SharePreferenceUtil.getUserId(), true)
            JPushTagAliasOperatorHelper.getInstance().handleAction(
                this,
                JPushTagAliasOperatorHelper.sequence, bean
            )
            LoginUtils().exitLogin(this)
        } else if (id == R.id.ll_suggestion) { //意见反馈
            startActivity(Intent(this, AddAdviceActivity::class.java))
        } else if (id == R.id.ll_select_role_to_login) {
            // Login data is cleared first; CLEAR_TASK together with NEW_TASK then empties the back
            // stack so the role screen becomes the task root, and finish() ends this screen as
            // well.
            LoginUtils().clearLoginData()
            val intent = Intent(
                this,
                SelectRoleToLoginActivity::class.java
            )
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
            finish()
        } else if (id == R.id.tv_agreement) {//服务协议
            // Both legal pages open the H5 screen with a relative route path.
            AcceptH5Activity.startToAccepH5Activity(this, "h5app/#/bapp-service-agreement-lotto")
        } else if (id == R.id.tv_policy) {
            AcceptH5Activity.startToAccepH5Activity(this, "h5app/#/bapp-privacy-policy-lotto")
        } else if (id == R.id.ll_version_check) { //检查更新
            Beta.checkUpgrade()
            // The listener is assigned after the check starts and replaces any listener Beta held
            // before; only the no-new-version callback acts, showing a short toast on the
            // application context.
            Beta.upgradeStateListener = object : UpgradeStateListener {
                override fun onUpgrading(p0: Boolean) {

                }

                override fun onDownloadCompleted(p0: Boolean) {

                }

                override fun onUpgradeSuccess(p0: Boolean) {

                }

                override fun onUpgradeFailed(p0: Boolean) {

                }

                override fun onUpgradeNoVersion(p0: Boolean) {
                    Toast.makeText(
                        getApplicationContext(), "最新版本",
                        Toast.LENGTH_SHORT
                    ).show()
                }


            }
        }
        if (id == R.id.ll_change_theme) {
            // With a popup shown at t=1000 ms, a click at t=2000 ms gives 1000 < 1500 and is
            // ignored, while a click at t=2600 ms gives 1600 and opens the popup again.
            if ((System.currentTimeMillis() - lastClickTime) < FAST_CLICK_DELAY_TIME) {
                return
            }
            // Item ids 201 and 202 are the keys matched in itemClick below.
            val list: ArrayList<NormalPopupWindow.Item> = ArrayList()
            list.add(NormalPopupWindow.Item("深绿", 201))
            list.add(NormalPopupWindow.Item("浅绿", 202))
            val popupWindow = NormalPopupWindow(this, list, true)
            popupWindow.setWidth(CommonUtil.dp2px(this, 120f))
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
            popupWindow.listener = object :
                NormalPopupWindow.ArrowPopupWindowListener {
                override fun itemClick(
                    itemPosition: Int,
                    item: NormalPopupWindow.Item, mOutPosition: Int
                ) {
                    // The id is widened to Long to match the literals; any other id falls through
                    // and leaves the theme unchanged.
                    when (item.id.toLong()) {
                        201L -> {
                            // The name is stored before changeTheme is called, using the same
                            // strings initView compares when it sets the label.
                            ThemeStorage.setThemeColor(
                                this@SettingActivity,
                                "GreenDarkTheme"
                            )
                            BaseApplication.getInstance().changeTheme()
                        }
                        202L -> {
                            ThemeStorage.setThemeColor(
                                this@SettingActivity,
                                "GreenLightTheme"
                            )
                            BaseApplication.getInstance().changeTheme()
                        }
                    }
                }
            }
            popupWindow.showAsDropDown(findViewById<LinearLayout>(R.id.ll_change_theme))
            // The stamp is set only after a popup is shown, so ignored clicks do not extend the
            // waiting window.
            lastClickTime = System.currentTimeMillis()
        }

    }

    /**
     * Shows the loading indicator, sends the version name with a fixed osType of "1" as a JSON
     * body, and handles the reply through an observer tied to this activity's lifecycle.
     */
    private fun needUploadNewVersion() {
        showLoading()
        val map: MutableMap<String, String> =
            HashMap()
        map["clientVersion"] = CommonUtil.getVersionName(this)
        map["osType"] = "1"
        val body: RequestBody = RequestBodyUtil.getJsonRequestBody(map)
        com.prinero.lotto_module.net.httpmanager.HttpManager.postHasHeaderHasParamOfObject(
            HttpManager.GET_VERSION,
            body,
            object : ResultJSONObjectObserver(lifecycle) {
                override fun onSuccess(result: JSONObject) {
                    hideLoading()
                    val bean = Gson().fromJson(
                        result.toString(),
                        VersionBean::class.java
                    )
                    // Destructuring keeps only the third and sixth components of VersionBean, the
                    // download URL and the forced flag.
                    val (_, _, downloadUrl, _, _, isForced) = bean
                    // A missing flag is treated as a failed lookup, with the same message that
                    // onFail shows.
                    if (isForced == null) {
                        ToastUtil.showText("获取版本号失败")
                        return
                    }
                    // For example, isForced 1 or 2 with a URL present opens it in any app that
                    // handles ACTION_VIEW for that URI, a blank URL stops with an error toast, and
                    // isForced 0 shows the up-to-date toast.
                    if (isForced == 1 || isForced == 2) {
                        if (TextUtils.isEmpty(downloadUrl)) {
                            ToastUtil.showText("获取下载地址失败")
                            return
                        }
                        val intent: Intent = Intent()
                        intent.action = Intent.ACTION_VIEW
                        intent.data = Uri.parse(downloadUrl)
                        startActivity(intent)
                    } else {
                        ToastUtil.showText("当前版本为最新版本，无需更新")
                    }
                }

                // Only a toast is shown here; the failure message matches the null-flag case
                // above.
                override fun onFail(msg: String) {
                    ToastUtil.showText("获取版本号失败")
                }

            })
    }
}
