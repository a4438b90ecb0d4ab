/*
 * Shows a shop web page in a WebView under a toolbar with back and share controls. The page loads
 * with the stored user's merchant and shop ids when present, and it calls the android_share
 * JavaScript bridge to supply share details, which reveals the share area. Share then opens a
 * popup built from the saved fields. Back walks the WebView history before closing the activity.
 */
package com.prinero.clubmodule.ui.collage

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.prinero.clubmodule.R
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.db.DBManager
import com.prinero.commonlib.umeng.SharePopupWindow
import kotlinx.android.synthetic.main.activity_collage.*

class CollageActivity : MvcBaseActivity() {
    lateinit var webView: WebView
    // Stays empty until initShareData sets it with a merchant id, and share refuses to open while
    // it is empty.
    var url: String = ""
    var title: String = ""
    var describer: String = ""
    var iconUrl: String = ""
    override fun getLayoutID(): Int {
        return R.layout.activity_collage
    }

    override fun initView(savedInstanceState: Bundle?) {
        webView=findViewById<WebView>(R.id.web_view)
        title_tv.text="多人拼团"
        ll_back.setOnClickListener {
            back()
        }
        // Hidden until the page supplies share data.
        ll_right_click_area.visibility=View.INVISIBLE
        ll_right_click_area.setOnClickListener {
            share()
        }
        initWebView(webView)
    }


    private fun share() {
        if (TextUtils.isEmpty(url)){
            showToast("只能分享详情页！")
            return
        }
        val sharePopupWindow= SharePopupWindow(this)
        DBManager.getInstance().queryUser()
        sharePopupWindow.setData(url,title,iconUrl,describer)
        sharePopupWindow.show(window.decorView)
    }


    fun initWebView(webView: WebView){
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setUseWideViewPort(true);
        if (Build.VERSION.SDK_INT >= 21) {
            // Lets HTTPS pages load some HTTP content instead of blocking all of it.
            webView.getSettings().setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setPluginState(android.webkit.WebSettings.PluginState.ON);
        webView.getSettings().setRenderPriority(android.webkit.WebSettings.RenderPriority.HIGH);
        webView.getSettings().setLayoutAlgorithm(android.webkit.WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        val androidVersion: Int = Build.VERSION.SDK_INT;
        webView.setWebChromeClient(WebChromeClient());
        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView,
                                                  url: String): Boolean {
                // Other sites open outside, away from the android_share bridge
                if (url.startsWith("http") && Uri.parse(url).host != "h5shop.mall.example") {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                    return true
                }
                // Hosts that pass the check, and non-http schemes, are loaded here by hand below
                // API 26; on API 26 and above, false is returned so the WebView loads them itself.
                return if (shouldLoadingUrl()) {
                    webView.loadUrl(url)
                    true
                } else {
                    false
                }
            }

            // Below API 26 the page is loaded into this WebView by hand
            fun shouldLoadingUrl(): Boolean {
                return if (Build.VERSION.SDK_INT < 26) {
                    true
                } else {
                    false
                }
            }
        }
        val settings = webView.settings
        settings.useWideViewPort = true
        if (Build.VERSION.SDK_INT >= 21) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE)
        }
        // Exposes this activity's @JavascriptInterface methods, here initShareData, to the page
        // under the name android_share.
        webView.addJavascriptInterface(this,"android_share")
        val sp= DBManager.getInstance().queryUser()
        // With a stored merchant id, the start page carries merchantId and shopId as query
        // parameters; otherwise the bare start page loads.
        if (sp!=null&&!TextUtils.isEmpty(sp.merchantId)){
            webView.loadUrl("https://h5shop.mall.example/#/?merchantId="+sp.merchantId+"&shopId="+sp.shopId)
        }else{
            webView.loadUrl("https://h5shop.mall.example/")
        }

    }

    override fun onBackPressed() {
        back()
    }
    private fun back() {
        if (webView.canGoBack()) {
            webView.goBack()
            // Share stays visible only while history remains behind the page just returned to, so
            // reaching the first page hides it again.
            if (webView.canGoBack()){
                ll_right_click_area.visibility=View.VISIBLE
            }else{
                ll_right_click_area.visibility=View.INVISIBLE
            }
        } else {
            finish()
        }
    }

    @JavascriptInterface
    fun initShareData(url: String, title: String, describer: String, iconUrl: String) {
        val sp=DBManager.getInstance().queryUser()
        if (sp!=null&&!TextUtils.isEmpty(sp.merchantId)){
            // Appends the ids to the page's url, e.g. "p?id=7" becomes
            // "p?id=7&merchantId=M&shopId=S". Without a merchant id the previous url is kept, so
            // share may still refuse.
            this.url =url +"&merchantId="+sp.merchantId+"&shopId="+sp.shopId
        }
        this.title = title
        this.describer = describer
        this.iconUrl = iconUrl
        runOnUiThread {
            ll_right_click_area.visibility=View.VISIBLE
        }
    }
}
