/*
 * Hosts the game sign-up web page in a WebViewFragment and bridges it to native code. initView
 * loads the page and registers this activity as the JavaScript object "cpMethods", so the page can
 * call cpGetUserInfo, setGameShareUrl and weChatPay. setGameShareUrl stores share data in the four
 * share fields, and the share button reads them through shareGameSignUp. webViewFragment is only
 * assigned in initWebView, so the bridge methods and onBackPressed depend on initView having run
 * first.
 */
package com.prinero.lotto_module.ui.main.fitness_game

import android.annotation.SuppressLint
import android.os.Bundle
import android.widget.ImageView
import com.google.gson.Gson
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.prinero.commonlib.base.WebViewFragment
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.constant.Constant
import com.prinero.commonlib.db.DBManager
import com.prinero.commonlib.pay.PayResult
import com.prinero.commonlib.prefs.SharePreferenceUtil
import com.prinero.commonlib.rx.RxBus
import com.prinero.commonlib.umeng.SharePopupWindow
import com.prinero.commonlib.umeng.UmengUtils
import com.prinero.commonlib.util.ToastUtil
import com.prinero.lotto_module.R
import io.reactivex.functions.Consumer
import org.json.JSONException
import org.json.JSONObject
import android.webkit.JavascriptInterface

class GameSignUpActivity : MvcBaseActivity() {
    lateinit var webViewFragment: WebViewFragment
    protected val sharePopuWindow by lazy { SharePopupWindow(this) }
    var shareUrl = ""
    var shareTitle = ""
    var shareDescriber = ""
    var shareIconUrl = ""
    fun setPayEvent() {
        // Listens for PayResult events on RxBus, with the subscription tied to this activity's
        // lifecycle.
        RxBus.getDefault().toDefaultFlowable(
            PayResult::class.java, lifecycle,
            Consumer {
                    it.payRespStatus
            })
    }

    override fun getLayoutID(): Int = R.layout.lt_activity_game_sign_up

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        setPayEvent()
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            onBackPressed()
        }
        findViewById<ImageView>(R.id.iv_share).setOnClickListener {
            shareGameSignUp()
        }
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            finish()
        }

        // The route and the from=bapp query sit after the "#", so they go to the page's front-end
        // router and not to the server.
        initWebView("${SharePreferenceUtil.getHostGroupH5()}#/apply?from=bapp")
    }

    @SuppressLint("JavascriptInterface")
    private fun initWebView(url: String) {
        val fragment = supportFragmentManager.beginTransaction()
        // The transaction cannot be added to the back stack, so a back press cannot pop this
        // fragment on its own.
        fragment.disallowAddToBackStack()
        webViewFragment = WebViewFragment.newInstance(url, 0)
        // The bapp_token cookie is set only when a stored user exists; otherwise the page loads
        // without it.
        DBManager.getInstance().queryUser()?.let {
            webViewFragment.setCookie(url, "bapp_token", it.token)
        }
        webViewFragment.addJavaScriptInterfaces("cpMethods", this)
        fragment.replace(R.id.fragment_content, webViewFragment).commit()
    }

    @android.webkit.JavascriptInterface
    fun cpGetUserInfo(): String {
        // Gson serialises null to the text "null", so the page gets "null" when the host check
        // fails or no user is stored.
        return Gson().toJson(if (webViewFragment.isPageOnOpenedHost()) DBManager.getInstance().queryUser() else null)
    }

    /**
     * 设置游戏分享二维码地址
     *  url: 分享的url
     *  title: 标题
     *  describer: 描述
     *  iconUrl: 图片
     */
    @android.webkit.JavascriptInterface
    fun setGameShareUrl(url: String, title: String, describer: String, iconUrl: String) {
        shareUrl = url
        shareTitle = title
        shareDescriber = describer
        shareIconUrl = iconUrl
    }

    /**
     * 分享游戏二维码
     */
    fun shareGameSignUp(){
        // shareUrl stays empty until the page calls setGameShareUrl, so sharing before that only
        // shows a toast.
        if(shareUrl.isEmpty()){
            ToastUtil.showText(this, "分享的地址有误,请稍后重试")
            return
        }
        sharePopuWindow.setData(shareUrl, "$shareTitle", "$shareIconUrl", "$shareDescriber")
        sharePopuWindow.setCallBack(SharePopupWindow.ShareResultCallBack {

        })
        sharePopuWindow.show(521, 522)
    }

    /**
     * 微信支付
     *
     * info_ 为 JSON 文本，读取的字段:
     * appId	公众号id
     * partnerId	商户号
     * prepayId	预支付交易会话id
     * packageStr	扩展字段
     * nonceStr	随机字符串
     * timeStamp	时间戳
     * paySign	支付签名串
     */
    @android.webkit.JavascriptInterface
    fun weChatPay(info_: String) {
        // Returns with a toast when WeChat is not installed, before any WeChat API object is
        // created.
        if (!UmengUtils.isWeChatAppInstalled(this)) {
            ToastUtil.showText(this, "未安装微信,请前往应用商店下载安装")
            return
        }
        val wxApi = WXAPIFactory.createWXAPI(this, Constant.WECHAT_API_KEY)
        // getString throws JSONException for any missing field, and the catch below absorbs it, so
        // incomplete JSON sends no request.
        try {
            val info = JSONObject(info_)
            wxApi.registerApp(info.getString("appId"))
            PayReq().let {
                it.appId = info.getString("appId")
                it.sign = info.getString("paySign")
                it.partnerId = info.getString("partnerId")
                it.prepayId = info.getString("prepayId")
                it.packageValue = info.getString("packageStr")
                it.nonceStr = info.getString("nonceStr")
                it.timeStamp = info.getString("timeStamp")
                wxApi.sendReq(it)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    override fun onBackPressed() {
        // Goes back through the web page history first; only when there is none left does the
        // normal back behaviour close the activity.
        if (webViewFragment.webView.canGoBack()) {
            webViewFragment.webView.goBack()
        } else {
            super.onBackPressed()
        }
    }

}
