/*
 * Shows the WeChat binding and phone binding state for the locally stored user and starts either
 * flow. In onResume, updateWx and updatePhone re-read the user from DBManager and redraw both
 * rows, so the screen reflects changes made elsewhere when it returns to the foreground. Tapping
 * the WeChat row starts WeChat authorization and shows a loading state. The auth result comes back
 * as a WXEntryResult on RxBus, and bindWx then posts the code to the server. A server answer
 * either saves the returned login info and refreshes the row, or opens the bind-phone screen with
 * account-selection data.
 */
package com.prinero.single_coach_module.ui.main.mine.accountsecurity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.widget.TextViewCompat
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.constant.Constant
import com.prinero.commonlib.db.DBManager
import com.prinero.commonlib.db.bean.User
import com.prinero.commonlib.event.WXEntryResult
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.net.responsebody.AccountLoginResponseBody
import com.prinero.commonlib.rx.RxBus
import com.prinero.commonlib.umeng.UmengUtils
import com.prinero.commonlib.util.BuildIntentUtils
import com.prinero.commonlib.util.LoginUtils
import com.prinero.commonlib.util.ToastUtil
import com.prinero.commonlib.wechat.WXUtil
import com.prinero.commonlib.widget.NewStyleNavigationBar
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.SelectAccountInfoBean
import com.prinero.single_coach_module.net.httpmanager.HttpManager
import com.prinero.single_coach_module.ui.login.NewBindPhoneActivity
import io.reactivex.functions.Consumer
import org.json.JSONObject

class AccountSecrityActivity : MvcBaseActivity(), View.OnClickListener {
    /**
     * Assigned only by updateWx and updatePhone, both called from onResume, so onClick relies on
     * onResume having run before it reads this.
     */
    lateinit var user: User
    override fun getLayoutID(): Int {
        return R.layout.activity_account_secrity
    }

    override fun initView(savedInstanceState: Bundle?) {
    var viewNavigation=findViewById<View>(R.id.viewNavigation) as NewStyleNavigationBar
        viewNavigation.setTitle("账户与安全")
        viewNavigation.setBackClickListener(this)
        findViewById<TextView>(R.id.tv_updatepwd).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_bindwx).setOnClickListener(this)
        // The subscription is tied to this activity's lifecycle, so events stop arriving once that
        // lifecycle ends.
        addWxEntryResultEvent()
    }

    @SuppressLint("CheckResult")
    private fun addWxEntryResultEvent() {
        RxBus.getDefault().toDefaultFlowable(
            WXEntryResult::class.java, lifecycle, Consumer<WXEntryResult> { event ->
                if (event.respCode === 0) {
                    bindWx(event.wechatCode, Constant.WECHAT_API_KEY)
                    hideLoading()
                } else if (event.respCode === -1) {
                    hideLoading()
                }
            })
    }

    override fun onClick(v: View) {
        // Compares the view ids that are looked up again on every tap.
        if (v.id == findViewById<TextView>(R.id.tv_updatepwd).id) {
            // Opens the bind-phone screen in type_1 mode, passing an empty string when the user
            // has no login-params id.
            startActivity(
                BuildIntentUtils.buildLoginByWxBindPhoneActivity(
                    NewBindPhoneActivity.type_1,
                    user.appLoginParamsId ?: ""
                )
            )
        } else if (v.id == findViewById<TextView>(R.id.tv_bindwx).id) {
            // Without WeChat installed, it shows a toast and returns before authorization starts
            // or loading is shown.
            if (!UmengUtils.isWeChatAppInstalled(this)) {
                  ToastUtil.showText(
                      this,
                      "未安装微信,请前往应用商店下载安装"
                  )
                return;
            }
            // Authorization finishes elsewhere, and its outcome arrives through the RxBus
            // subscription set up in initView.
            WXUtil().takeWxAuthorized(this)
            showLoading()
        }
    }
    fun updateWx(){
        user = DBManager.getInstance().queryUser()
        // Only 0 counts as unbound. Any other value shows the bound state and disables the row, so
        // a bound account can't start authorization again.
        if (user.isBindWx == 0) {
            findViewById<TextView>(R.id.tv_bindwx).setText(" + 绑定")
            findViewById<TextView>(R.id.tv_wx_nickname).setText("暂未绑定")
            findViewById<TextView>(R.id.tv_bindwx).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        } else {
            findViewById<TextView>(R.id.tv_bindwx).setText(" 已绑定")
            findViewById<TextView>(R.id.tv_bindwx).isEnabled = false
            findViewById<TextView>(R.id.tv_bindwx).setCompoundDrawablesWithIntrinsicBounds(
                R.mipmap.icon_guanzhu,
                0,
                0,
                0
            )
            TextViewCompat.setTextAppearance(
                findViewById<TextView>(R.id.tv_bindwx),
                R.style.btn_middle_theme_style
            )

            // Falls back to the bound label when no nickname is stored.
            findViewById<TextView>(R.id.tv_wx_nickname).setText(
                user.wxNickName ?: "已绑定"
            )
        }
    }

    fun updatePhone(){
        user = DBManager.getInstance().queryUser()
        // Both null and empty mobiles are treated as unbound, which turns the password row into a
        // bind prompt.
        if (user.mobile.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tv_updatepwd).setText(" + 绑定")
            findViewById<TextView>(R.id.tv_phone).setText("暂未绑定")
        } else {
            findViewById<TextView>(R.id.tv_updatepwd).setText("修改密码")
            findViewById<TextView>(R.id.tv_phone).setText(user.mobile ?: "暂未绑定")
        }
    }

    fun bindWx(wechatCode:String,appId:String){
        // Request body sent to phoneBindWx: the WeChat auth code plus the app key passed in by the
        // event handler.
        var map= HashMap<String,Any>();
        map.put("code",wechatCode)
        map.put("appId",appId)
        HttpManager.phoneBindWx(map,object : ResultJSONObjectObserver(lifecycle){
            override fun onSuccess(result: JSONObject?) {

                if (result != null) {
                    // A selectAccount value of false means the server bound the account directly.
                    // The login payload is then saved locally and the WeChat row is redrawn from
                    // the updated record.
                    if (result.getBoolean("selectAccount") === false) {
                        val userInfo: AccountLoginResponseBody = com.alibaba.fastjson.JSONObject.parseObject(
                            result.getJSONObject("loginResultBAppVO").toString(),
                            AccountLoginResponseBody::class.java
                        )
                        val loginUtils = LoginUtils()
                        loginUtils.saveUserInfo(userInfo)
                        updateWx()
                        showToast("绑定成功")
                        return
                    }
                    // Otherwise the server asks the user to choose an account, so the selection
                    // data is passed on to the bind-phone screen in type_2 mode.
                    val selectAccountInfo: SelectAccountInfoBean =
                        com.alibaba.fastjson.JSONObject.parseObject(
                            result.getJSONObject("selectAccountInfo").toString(),
                            SelectAccountInfoBean::class.java
                        )
                    val intent: Intent = BuildIntentUtils.buildLoginByWxBindPhoneActivity(
                        NewBindPhoneActivity.type_2,
                        ""
                    )
                    // The service contact extras default to empty strings when the response lacks
                    // them.
                    intent.putExtra(
                        "serviceTel",
                        result.optString("serviceTel", "")
                    )
                    intent.putExtra("wxConsumterService", result.optString("wxConsumterService", ""))
                    intent.putExtra("selectAccountInfo", selectAccountInfo)
                    startActivity(intent)
                    //调用新的登录绑定手机页面
                }
            }

            override fun onFail(msg: String?) {
                // A null failure message shows an empty toast.
                showToast(msg ?: "")
            }

        })

    }


    override fun onResume() {
        super.onResume()
        // Refreshes both rows on each resume, so state changed by the bind-phone screen shows up
        // when the user comes back.
        updateWx()
        updatePhone()
    }
}
