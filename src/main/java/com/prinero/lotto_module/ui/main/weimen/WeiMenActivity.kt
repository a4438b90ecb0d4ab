/*
 * Shows a web page inside a WMWebView, using a URL and an optional app ticket that come in as
 * intent extras. The ticket is given to the shared WebViewSdk before the URL is loaded. If the URL
 * extra is missing, or the SDK reports an expired login, the activity shows a toast and closes.
 * Page titles from the web view replace the navigation bar title. The back button, activity
 * results and resume are passed to the web view first.
 */
package com.prinero.lotto_module.ui.main.weimen

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.webkit.WebView
import com.web.library.groups.webviewsdk.core.WMWebView
import com.web.library.groups.webviewsdk.core.WebViewSdk
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.util.ToastUtil
import com.prinero.commonlib.widget.NewStyleNavigationBar
import com.prinero.lotto_module.R

class WeiMenActivity : MvcBaseActivity() {

    companion object {
        const val WEIMEN_URL = "weimen_url"
        const val APP_TICKET = "app_ticket"
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)

        val bar: NewStyleNavigationBar = findViewById(R.id.head)
        bar.setTitle("示例商城")

        // This listener is set on the SDK singleton, not on this web view.
        WebViewSdk.getInstance().setOnAuthExpiredListener {
            ToastUtil.showText("登录超时或登录失效，请重新打开当前页面")
            finish()
        }

        val wmWebView: WMWebView = findViewById(R.id.webView)
        wmWebView.setWebStateClient(object : WMWebView.WMWebStateClient {
            override fun pageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            }

            override fun pageFinished(view: WebView?, url: String?) {
            }

            override fun onProgressChanged(view: WebView?, newProgress: Int) {
            }

            override fun onReceivedTitle(view: WebView?, title: String?) {
                // An empty or null title keeps the bar's current text.
                if (!title.isNullOrEmpty()) bar.setTitle(title)
            }
        })

        if(intent.hasExtra(APP_TICKET)) {
            // The ticket is only set when the extra is present. A present extra with a null value
            // is passed on as an empty string.
            WebViewSdk.getInstance().setAppTicket(intent.getStringExtra(APP_TICKET) ?: "")
        }
        if(intent.hasExtra(WEIMEN_URL)){
            wmWebView.loadUrl(intent.getStringExtra(WEIMEN_URL) ?: "")
        } else {
            ToastUtil.showText("跳转连接不能为空")
            // The activity finishes, but the rest of initView still runs and sets the back
            // listener.
            finish()
        }

        bar.setBackOnClickListener { onBackPressed() }
    }

    override fun getLayoutID() = R.layout.lt_acitity_weimen

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards the result so the web view can finish flows it started, such as picking a file.
        findViewById<WMWebView>(R.id.webView)
            .onActivityResult(requestCode, resultCode, data)
    }

    override fun onResume() {
        super.onResume()
        val webView: WMWebView? = findViewById(R.id.webView)
        webView?.onResume()
    }

    override fun onBackPressed() {
        // The web view's history is used up first. The activity only closes when there is no page
        // to go back to.
        if (findViewById<WMWebView>(R.id.webView).canGoBack()) findViewById<WMWebView>(R.id.webView).goBack()
        else super.onBackPressed()
    }
}
