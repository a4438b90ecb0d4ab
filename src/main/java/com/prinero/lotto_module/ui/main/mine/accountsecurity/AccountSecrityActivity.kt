/*
 * Shows and changes the signed-in user's phone and WeChat binding. The user is read from the local
 * database when the screen is created and again on every resume, where updateWx and updatePhone
 * redraw the two rows. Tapping the WeChat row starts WeChat authorization. The result comes back
 * as a WXEntryResult event on RxBus, which calls bindWx. The server then either returns login data
 * with WeChat bound, or sends the user to the bind-phone screen to choose an account.
 */
package com.prinero.lotto_module.ui.main.mine.accountsecurity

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
import com.prinero.commonlib.util.LoginUtils
import com.prinero.commonlib.util.ToastUtil
import com.prinero.commonlib.wechat.WXUtil
import com.prinero.commonlib.widget.NewStyleNavigationBar
import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.SelectAccountInfoBean
import com.prinero.lotto_module.net.httpmanager.HttpManager
import com.prinero.lotto_module.ui.login.NewBindPhoneActivity
import com.prinero.lotto_module.util.LottoBuildIntentUtils
import io.reactivex.functions.Consumer
import java.io.Serializable
import java.util.HashMap
import kotlinx.android.synthetic.main.lt_activity_account_secrity.*
import org.json.JSONObject

class AccountSecrityActivity : MvcBaseActivity(), View.OnClickListener {
    lateinit var user: User
    private fun addWxEntryResultEvent() {
        // The subscription is tied to lifecycle and is made once, from initView. Code 0 sends the
        // WeChat code to the server with the constant app key. Code -1 only hides the loading. Any
        // other code leaves the loading shown.
        RxBus.getDefault().toDefaultFlowable(WXEntryResult::class.java, lifecycle, Consumer {
            if (it.respCode == 0) {
                bindWx(it.wechatCode, Constant.WECHAT_API_KEY)
                hideLoading()
            } else if (it.respCode == -1) {
                hideLoading()
            }
        })
    }

    override fun getLayoutID(): Int {
        return R.layout.lt_activity_account_secrity
    }

    override fun initView(savedInstanceState: Bundle?) {
        val navigationBar = viewNavigation as NewStyleNavigationBar
        navigationBar.setTitle("账户与安全")
        navigationBar.setBackClickListener(this)
        tv_updatepwd.setOnClickListener(this)
        tv_bindwx.setOnClickListener(this)
        // Read from the local database here and again by updateWx and updatePhone.
        user = DBManager.getInstance().queryUser()

        // This text is provisional: onResume calls updatePhone, which sets it again along with the
        // button label.
        tv_phone.text = user.mobile ?: "暂未绑定"
        addWxEntryResultEvent()
    }

    override fun onClick(v: View) {
        when (v.id) {
            // The bind-phone screen opens in type_1 mode with the user's appLoginParamsId, or an
            // empty string when that is null.
            tv_updatepwd.id -> {
                startActivity(
                    LottoBuildIntentUtils.buildLoginByWxBindPhoneActivity_Lotto(
                        this,
                        NewBindPhoneActivity.type_1,
                        user.appLoginParamsId
                            ?: ""
                    )
                )
            }
            tv_bindwx.id -> {
                // Without the WeChat app the flow stops here with a toast, before any loading is
                // shown.
                if (!UmengUtils.isWeChatAppInstalled(this)) {
                    ToastUtil.showText(this, "未安装微信,请前往应用商店下载安装")
                    return
                }
                WXUtil().takeWxAuthorized(this)
                // The loading stays until the WXEntryResult event arrives through the subscription
                // made in addWxEntryResultEvent.
                showLoading()
            }
        }
    }


    /**
     * 更新微信绑定状态
     */
    fun updateWx() {
        user = DBManager.getInstance().queryUser()
        // isBindWx of 0 means not bound. Any other value counts as bound, and the button is then
        // disabled so binding cannot start again.
        if (user.isBindWx == 0) {//未绑定微信
            tv_bindwx.setText(" + 绑定")
            tv_wx_nickname.setText("暂未绑定")
            tv_bindwx.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        } else {
            tv_bindwx.setText(" 已绑定")
            tv_bindwx.setEnabled(false)
            tv_bindwx.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.lt_icon_guanzhu, 0, 0, 0)
            TextViewCompat.setTextAppearance(tv_bindwx, R.style.btn_middle_theme_style)
            tv_wx_nickname.setText(
                user.wxNickName
                    ?: "已绑定"
            )
        }
    }

    /**
     * 更新手机号绑定状态
     */
    fun updatePhone() {
        user = DBManager.getInstance().queryUser()
        // A null mobile and an empty mobile both count as unbound. In that case the button reads
        // as bind instead of change password, though in both cases onClick opens the same screen.
        if (user.mobile.isNullOrEmpty()) {//未绑定手机号
            tv_updatepwd.text = " + 绑定"
            tv_phone.setText("暂未绑定")
        } else {
            tv_updatepwd.text = "修改密码"
            tv_phone.text = user.mobile
                ?: "暂未绑定"
        }
    }


    /**
     * wechatCode comes from the WXEntryResult event and is sent with the app id as the request
     * body.
     */
    fun bindWx(wechatCode: String, appId: String) {
        val hashMap = HashMap<String, Any>()
        hashMap["code"] = wechatCode
        hashMap["appId"] = appId
        HttpManager.phoneBindWx(hashMap, object : ResultJSONObjectObserver(lifecycle) {
            @SuppressLint("CheckResult")
            override fun onSuccess(result: JSONObject?) {
                // A null result does nothing.
                if (result != null) {
                    // org.json's getBoolean throws if selectAccount is absent. When it is false,
                    // binding finished and the response carries login data under
                    // loginResultBAppVO.
                    if (!result.getBoolean("selectAccount")) {
                        val accountLoginResponseBody =
                            com.alibaba.fastjson.JSONObject.parseObject(
                                result.getJSONObject("loginResultBAppVO").toString(),
                                AccountLoginResponseBody::class.java
                            )
                        // Saving first matters: updateWx reads the user back from the database, so
                        // it shows the new binding only after this call.
                        LoginUtils().saveUserInfo(
                            accountLoginResponseBody
                        )
                        updateWx()
                        showToast("绑定成功")

                    } else {
                        // When selectAccount is true, the user must pick an account. Its info and
                        // the two support contacts go to the bind-phone screen in type_2 mode,
                        // with an empty login params id.
                        val bean = com.alibaba.fastjson.JSONObject.parseObject(
                            result.getJSONObject("selectAccountInfo").toString(),
                            SelectAccountInfoBean::class.java
                        );
                        val intent: Intent =
                            LottoBuildIntentUtils.buildLoginByWxBindPhoneActivity_Lotto(
                                this@AccountSecrityActivity,
                                NewBindPhoneActivity.type_2,
                                ""
                            )
                        intent.putExtra(
                            "serviceTel",
                            result.optString("serviceTel", "")
                        )
                        intent.putExtra(
                            "wxConsumterService",
                            result.optString("wxConsumterService", "")
                        )
                        intent.putExtra("selectAccountInfo", bean as Serializable)
                        startActivity(intent)
                    }

                }

            }

            override fun onFail(msg: String?) {
                // A null message shows as an empty toast.
                showToast(msg ?: "")
            }
        })
    }

    /**
     * Both rows are refreshed each time the screen comes back, so changes saved to the database
     * from another screen appear here.
     */
    override fun onResume() {
        super.onResume()
        updateWx()
        updatePhone()
    }
}
