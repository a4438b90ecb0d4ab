/*
 * Hosts the sign-up H5 page in a WebViewFragment and exposes this activity to the page's scripts
 * under the name cpMethods. initView builds the page URL from the stored H5 host, adds the
 * logged-in user's token as a cookie and swaps the fragment into fragment_content. The page then
 * pushes share data through setGameShareUrl, reads the user through cpGetUserInfo and starts
 * payment through weChatPay. The share fields are shared state, so the share button only works
 * once the page has filled shareUrl.
 */
package com.prinero.single_coach_module.ui.main.fitness_game

import android.os.Bundle
import android.webkit.JavascriptInterface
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
import com.prinero.single_coach_module.R
import io.reactivex.functions.Consumer
import org.json.JSONException
import org.json.JSONObject

class GameSignUpActivity : MvcBaseActivity() {

    /**
     * Assigned in initWebView during initView; onBackPressed and cpGetUserInfo read it, so neither
     * may run before initView.
     */
    lateinit var webViewFragment: WebViewFragment

    /**
     * Built on the first share, so visits that never share create no popup.
     */
    protected val sharePopuWindow: SharePopupWindow by lazy { SharePopupWindow(this) }


    /*微信支付返回监听*/
    fun setPayEvent() {
        RxBus.getDefault().toDefaultFlowable(PayResult::class.java, lifecycle, Consumer<PayResult> {
            it.payRespStatus
        })
    }


    override fun getLayoutID(): Int = R.layout.activity_game_sign_up

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        setPayEvent()
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { onBackPressed() }
        findViewById<ImageView>(R.id.iv_share).setOnClickListener { shareGameSignUp() }
        findViewById<ImageView>(R.id.iv_close).setOnClickListener { finish() }
        // The route and the from=bapp query follow the hash, so they reach the page's client-side
        // router and are not sent to the server.
        initWebView(SharePreferenceUtil.getHostGroupH5() + "#/apply?from=bapp")
    }

    /**
     * Stays empty until the page calls setGameShareUrl; shareGameSignUp treats an empty shareUrl
     * as not ready.
     */
    var shareUrl = ""
    var shareTitle = ""
    var shareDescriber = ""
    var shareIconUrl = ""

    private fun initWebView(url: String) {
        val transaction = supportFragmentManager
        val beginTransaction = transaction.beginTransaction()
        beginTransaction.disallowAddToBackStack()

        webViewFragment = WebViewFragment.newInstance(url, 0)
        val user = DBManager.getInstance().queryUser()
        // With no stored user, the page loads without the bapp_token cookie.
        if (user != null) {
            val token = user.token
            webViewFragment.setCookie(url, "bapp_token", token)
        }
        // Exposes the @JavascriptInterface methods below to page scripts as cpMethods.
        webViewFragment.addJavaScriptInterfaces("cpMethods", this)
        beginTransaction.replace(R.id.fragment_content, webViewFragment).commit()
    }

    @JavascriptInterface
    fun cpGetUserInfo(): String {
        // Gson writes null as the text null, so a page that has left the opened host gets no user
        // data.
        return Gson().toJson(if (webViewFragment.isPageOnOpenedHost()) DBManager.getInstance().queryUser() else null)
    }


    @JavascriptInterface
    fun setGameShareUrl(url: String, title: String, describer: String, iconUrl: String) {
        shareUrl = url
        shareTitle = title
        shareDescriber = describer
        shareIconUrl = iconUrl
    }

    fun shareGameSignUp() {
        if (shareUrl.isEmpty()) {
            ToastUtil.showText(this, "分享的地址有误,请稍后重试")
            return
        }
        sharePopuWindow.setData(
            shareUrl, shareTitle.toString(), shareIconUrl.toString(), shareDescriber.toString()
        )
        sharePopuWindow.callBack = SharePopupWindow.ShareResultCallBack {

        }
        sharePopuWindow.show(521, 522)
    }

    @JavascriptInterface
    fun weChatPay(json: String) {
        if (!UmengUtils.isWeChatAppInstalled(this)) {
            ToastUtil.showText(this, "未安装微信,请前往应用商店下载安装")
            return
        }
        val wxapi = WXAPIFactory.createWXAPI(this, Constant.WECHAT_API_KEY)
        // A missing key throws JSONException, which is only logged, so no request is sent and the
        // page gets no error.
        try {
            val info = JSONObject(json)
            wxapi.registerApp(info.getString("appId"))
            val req = PayReq()
            req.appId = info.getString("appId")
            req.sign = info.getString("paySign")
            req.partnerId = info.getString("partnerId")
            req.prepayId = info.getString("prepayId")
            req.packageValue = info.getString("packageStr")
            req.nonceStr = info.getString("nonceStr")
            req.timeStamp = info.getString("timeStamp")
            wxapi.sendReq(req)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    override fun onBackPressed() {
        // Back first steps through the WebView's history and leaves the activity only from the
        // first page.
        if (webViewFragment.webView.canGoBack()) {
            webViewFragment.webView.goBack()
        } else {
            super.onBackPressed()
        }
    }

}
