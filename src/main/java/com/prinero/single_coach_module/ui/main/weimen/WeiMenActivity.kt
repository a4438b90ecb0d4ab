/*
 * Hosts an embedded web page in a WMWebView, driven by two extras on the launching Intent: a
 * ticket that is handed to the WebViewSdk singleton, and a URL that is then loaded. If the URL
 * extra is missing, the screen shows a toast and finishes. The navigation bar starts with a fixed
 * title, which is replaced by each non-empty title the page reports. An auth-expired listener on
 * the singleton shows a toast and closes the screen. Activity results, resume and back presses are
 * passed to the web view, so back steps through page history before leaving.
 */
package com.prinero.single_coach_module.ui.main.weimen

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.webkit.WebView

import com.web.library.groups.webviewsdk.core.WMWebView
import com.web.library.groups.webviewsdk.core.WebViewSdk
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.util.ToastUtil
import com.prinero.commonlib.widget.NewStyleNavigationBar
import com.prinero.single_coach_module.R

/**
 * 微门内嵌web相关的
 */
class WeiMenActivity : MvcBaseActivity() {
    companion object {
        /**
         * Intent extra key for the ticket string; WeiMenUtil fills it from its network result,
         * using an empty string when the result is null.
         */
        const val APP_TICKET = "app_ticket"
        const val WEIMEN_URL = "weimen_url"
    }

    override fun getLayoutID(): Int {
       return R.layout.acitity_weimen
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        val nav = findViewById<NewStyleNavigationBar>(R.id.head)
        nav.setTitle("乐途严选")

        // 注册授权过期监听器
        WebViewSdk.getInstance().setOnAuthExpiredListener(object :
            WebViewSdk.OnAuthExpiredListener {
            override fun onAuthExpired() {
                ToastUtil.showText("登录超时或登录失效，请重新打开当前页面")
                finish()
            }
        })

        // 设置WebView的状态监听器
        findViewById<WMWebView>(R.id.webView).setWebStateClient(object : WMWebView.WMWebStateClient {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {

            }

            override fun onReceivedTitle(view: WebView?, title: String?) {
                if (!title.isNullOrEmpty()) {
                    nav.setTitle(title)
                }
            }

            override fun pageFinished(view: WebView?, url: String?) {}
            override fun pageStarted(view: WebView?, url: String?, favicon: Bitmap?) {}
        })

        // 设置AppTicket
        if (intent.hasExtra(APP_TICKET)) {
            // The ticket is set before loadUrl below, so the SDK already has it when the page
            // starts loading; a null extra becomes an empty string.
            val appTicket = intent.getStringExtra(APP_TICKET)
            WebViewSdk.getInstance().setAppTicket(appTicket ?: "")
        }

        // 加载URL
        if (intent.hasExtra(WEIMEN_URL)) {
            val url = intent.getStringExtra(WEIMEN_URL)
            findViewById<WMWebView>(R.id.webView).loadUrl(url ?: "")
        } else {
            // Only the presence of the key is checked above, so a key holding null still loads an
            // empty URL instead of reaching this branch.
            ToastUtil.showText("跳转连接不能为空")
            finish()
        }

        nav.setBackOnClickListener { onBackPressed() }
    }

    // 转发Activity结果给WebView
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        findViewById<WMWebView>(R.id.webView).onActivityResult(requestCode, resultCode, data)
    }

    override fun onResume() {
        super.onResume()
        val findViewById = findViewById<WMWebView>(R.id.webView)
        findViewById?.onResume()
    }

    override fun onBackPressed() {
        // When the web view has history, back moves within it; only on its first page does the
        // activity handle back itself.
        if (findViewById<WMWebView>(R.id.webView).canGoBack()) {
            findViewById<WMWebView>(R.id.webView).goBack()
        } else {
            super.onBackPressed()
        }
    }
}
