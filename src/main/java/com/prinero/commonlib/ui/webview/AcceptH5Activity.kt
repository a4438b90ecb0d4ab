/*
 * Shows an H5 page in a WebViewFragment under a navigation bar and exposes a JavaScript bridge to
 * that page. initView builds the full address from the "url" extra, sets the stored user's token
 * as a cookie, registers this activity as the "cpMethods" script object and puts the fragment into
 * the layout. Fragment callbacks drive the title and close button. Script calls can start a WeChat
 * payment, read the user, store share data for the share icon, and hide bar buttons. Back presses
 * walk web history before leaving the screen.
 */
package com.prinero.commonlib.ui.webview

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.JavascriptInterface
import android.widget.FrameLayout

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.umeng.socialize.bean.SHARE_MEDIA
import com.prinero.commonlib.R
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
import com.prinero.commonlib.widget.NewStyleNavigationBar

import org.json.JSONException

class AcceptH5Activity : MvcBaseActivity() {
    lateinit var viewNavigation: NewStyleNavigationBar
    lateinit var webViewFragment: WebViewFragment
    var h5Title: String = ""
    /**
     * Starts true and becomes the negation of the fragment's isPageRoot flag; it decides whether
     * the "title" extra overrides the page's own title.
     */
    var isRoot: Boolean = true
    private val sharePopuWindow by lazy {
        SharePopupWindow(this)
    }
    /**
     * Only setGameShareUrl fills these and only shareH5Url reads them; they start empty, so
     * tapping share before the page sets them shows the error toast.
     */
    var shareUrl: String = ""
    var shareTitle: String = ""
    var shareDescriber: String = ""
    var shareIconUrl: String = ""

    companion object {

        /**
         * Only "url" is put here; the optional "title" extra read in initView is not set by this
         * helper.
         */
        fun startToAccepH5Activity(context: Context, url: String) {
            val intent = Intent(context, AcceptH5Activity::class.java)
            intent.putExtra("url", url)
            context.startActivity(intent)
        }

    }

    fun setPayEvent() {
        RxBus.getDefault().run {
            toDefaultFlowable(PayResult::class.java, lifecycle) {
                when (it.payRespStatus) {

                }
            }
        }
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_accept_h5
    }

    override fun initView(savedInstanceState: Bundle?) {
        viewNavigation = findViewById(R.id.view_nav_h5)
        setPayEvent()
        viewNavigation.run {
            setBackOnClickListener { onBackPressed() }
            setRightIv(R.drawable.svg_ic_share)
            setRightIvClickListener {
                shareH5Url()
            }
            setClosePageClickListener {
                finish()
            }
        }
        if (intent.hasExtra("title")) {
            h5Title = intent.getStringExtra("title")
        }
        val url = intent.getStringExtra("url")
        // relative addresses are resolved against the configured H5 host
        val newUrl = if (url.startsWith("http")) {
            url
        } else {
            "${SharePreferenceUtil.getH5Url()}$url"
        }

        webViewFragment = WebViewFragment.newInstance(newUrl, 1)
        webViewFragment.setWebViewListener(object : WebViewFragment.WebViewListener {
            // When flag is true, isRoot becomes false and the close button is shown.
            override fun isPageRoot(flag: Boolean) {
                isRoot = !flag
                runOnUiThread {
                    viewNavigation.setClosePageBtnVisible(flag)
                }
            }

            override fun receivedTitle(title: String?) {
                runOnUiThread {
                    // On the root page a non-empty "title" extra wins; otherwise the page title is
                    // shown, or blank when it is null.
                    if (isRoot && h5Title.isNotEmpty()) {
                        viewNavigation.setTitle(h5Title)
                    } else {
                        viewNavigation.setTitle(title ?: "")
                    }
                }
            }
        })
        val user = DBManager.getInstance().queryUser()
        if (user != null) {
            // The cookie is set for newUrl before the fragment is committed; with no stored user,
            // none is set.
            webViewFragment.setCookie(newUrl, "bapp_token", user.token)
        }
        // Page script calls the @JavascriptInterface methods below through the name "cpMethods".
        webViewFragment.addJavaScriptInterfaces("cpMethods", this)
        supportFragmentManager.beginTransaction().run {
            disallowAddToBackStack()
            replace(findViewById<FrameLayout>(R.id.fragment_accept).id, webViewFragment).commit()
        }

    }

    override fun onBackPressed() {
        val webView = webViewFragment.webView
        // Back goes through web history first and reaches the normal activity back only when there
        // is no page to go back to.
        if (webView != null && webView.canGoBack()) {
            webView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    @JavascriptInterface
    fun weChatPay(info_: String) {
        // Bridge methods are called off the main thread, so the install check, toast and payment
        // request run on the UI thread.
        runOnUiThread {
            if (!UmengUtils.isWeChatAppInstalled(this)) {
                ToastUtil.showText(this, "未安装微信,请前往应用商店下载安装")
            } else{
                try {
                    // Expects a JSON object with appId, paySign, partnerId, prepayId, packageStr,
                    // nonceStr and timeStamp. Bad JSON or a missing key throws and is caught, so
                    // no request is sent.
                    val element = JsonParser().parse(info_)
                    val asJsonObject = element.asJsonObject
                    val iwxapi = WXAPIFactory.createWXAPI(this,Constant.WECHAT_API_KEY)
                    iwxapi.registerApp(asJsonObject.get("appId").asString)
                    val request = PayReq().apply {
                        appId = asJsonObject.get("appId").asString
                        sign = asJsonObject.get("paySign").asString
                        partnerId = asJsonObject.get("partnerId").asString
                        prepayId = asJsonObject.get("prepayId").asString
                        packageValue = asJsonObject.get("packageStr").asString
                        nonceStr = asJsonObject.get("nonceStr").asString
                        timeStamp = asJsonObject.get("timeStamp").asString
                    }
                    iwxapi.sendReq(request)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    @JavascriptInterface
    fun cpGetUserInfo():String{
        // Gives the stored user as JSON only while the page is on the host the fragment opened;
        // otherwise Gson turns null into the text "null".
        return Gson().toJson(if (webViewFragment.isPageOnOpenedHost()) DBManager.getInstance().queryUser() else null)
    }

    @JavascriptInterface
    fun setGameShareUrl(url: String, title: String, describer: String, iconUrl: String) {
        // These values are only stored here; nothing is shared until the share icon calls
        // shareH5Url.
        this.shareUrl = url
        this.shareTitle = title
        this.shareDescriber = describer
        this.shareIconUrl = iconUrl
    }

    @JavascriptInterface
    fun hideWidget(jsonString: String) {
        try {
            // Expects an array such as [{"type":"shareBtn","hide":true}]. Entries without "type"
            // and unknown types are skipped. An entry with "type" but no "hide" throws and stops
            // the later entries. Input that is not an array leaves every button as it was.
            val element = JsonParser().parse(jsonString)

            element.asJsonArray.forEach {
                val asJsonObject = it.asJsonObject
                if (asJsonObject.has("type")) {
                    val type = asJsonObject["type"].asString
                    val hideBtn = asJsonObject["hide"].asBoolean
                    when (type) {
                        "shareBtn" -> {
                            runOnUiThread {
                                viewNavigation.setRightIvVisibility(!hideBtn)
                            }
                        }
                        "closeBtn" -> {
                            runOnUiThread {
                                viewNavigation.setClosePageBtnVisible(!hideBtn)
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {

        }
    }

    fun shareH5Url() {
        // Only an empty URL blocks sharing; title, description and icon may still be empty.
        if (shareUrl.isNullOrEmpty()) {
            ToastUtil.showText(this, "分享的地址有误,请稍后重试")
        } else {
            // The single lazily built popup gets its data and callback again on every tap.
            sharePopuWindow.setData(shareUrl, shareTitle, shareIconUrl, shareDescriber)
            sharePopuWindow.setCallBack(object : SharePopupWindow.ShareResultCallBack {
                override fun shareSuccess(media: SHARE_MEDIA) {

                }

            })
            sharePopuWindow.show(521, 522)
        }
    }
}
