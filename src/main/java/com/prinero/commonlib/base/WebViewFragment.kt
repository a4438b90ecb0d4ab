/*
 * Hosts a WebView page inside a fragment: newInstance packs the URL and loading style into
 * arguments, initView reads them, builds the chosen progress indicator and configures the WebView,
 * and lazzyLoad starts the load. MyWebViewClient routes every navigation, tracks the page showing
 * and swaps the WebView for an error view when loading fails, while MyWebChromeClient drives the
 * progress bar and reports finish or progress to the listeners. The finish flag and cookie map sit
 * in the companion object, so every instance shares them. JavaScript interfaces must be added
 * before initView runs, since only then are they attached.
 */
package com.prinero.commonlib.base

import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.GeolocationPermissions
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ProgressBar

import androidx.appcompat.app.AlertDialog

import com.prinero.commonlib.R
import com.prinero.commonlib.base.mvc.MvcBaseFragment
import com.prinero.commonlib.util.DensityUtil
import com.prinero.commonlib.util.ToastUtil
import com.prinero.commonlib.widget.EmptyView

/**
 * Both the WebView and the optional progress bar live in the inflated layout, so every method that
 * touches them assumes the view exists.
 */
class WebViewFragment : MvcBaseFragment() {
    /**
     * Name-to-object bridges; read only once, in initWebView.
     */
    private val jsInterfaceMap = HashMap<String, Any>()
    private var url: String? = null
    // The page showing, set by the WebViewClient; read by bridges on the JavaBridge thread
    @Volatile
    private var pageUrl: String? = null
    lateinit var webView: WebView
    private var progressBar: ProgressBar? = null
    /**
     * One of the LOADING_STYLE_ constants; chosen by newInstance and checked again in
     * onProgressChanged.
     */
    private var loadingStyle = 0
    /**
     * Set by onReceivedError and cleared only by the refresh button, so after an error no progress
     * of 100 counts as finished until the user retries.
     */
    private var isLoadError: Boolean = false
    private var initCallBack: InitCallBack? = null
    private var webViewListener: WebViewListener? = null


    interface InitCallBack {
        fun initSuccess()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_webview
    }

    /**
     * initView requires both arguments, so the fragment has to be built through newInstance;
     * casting a missing style to Int fails.
     */
    override fun initView() {
        webView = rootView!!.findViewById(R.id.webView)
        url = arguments!!.get(KEY_URL) as String?
        loadingStyle = arguments!!.get(KEY_LOADING_STYLE) as Int
        setStyle(loadingStyle)
        // The cookie map is shared by every instance, so opening a new page drops pairs kept by
        // earlier ones.
        cookieMap.clear()
        initWebView()

    }

    /**
     * Adds the progress bar to content_view and then fixes its layout params: centred and
     * wrap-sized for the large style, a full-width bar 2dp high for the horizontal one, and none
     * for LOADING_STYLE_GONE.
     */
    private fun setStyle(loadingStyle: Int) {
        when (loadingStyle) {
            //加载loading
            LOADING_STYLE_LARGER -> {
                progressBar = ProgressBar(context, null, android.R.attr.progressBarStyle)
                view!!.findViewById<FrameLayout>(R.id.content_view).addView(progressBar)
                val params = progressBar!!.layoutParams as FrameLayout.LayoutParams
                params.gravity = Gravity.CENTER
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT
            }
            //水平加载进度条
            LOADING_STYLE_HORIZONTAL -> {
                progressBar = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal)
                view!!.findViewById<FrameLayout>(R.id.content_view).addView(progressBar)
                val params = progressBar!!.layoutParams as FrameLayout.LayoutParams
                params.gravity = Gravity.NO_GRAVITY
                params.height = DensityUtil.dip2px(mContext, 2f)
                params.width = ViewGroup.LayoutParams.MATCH_PARENT
            }
            //无界面
            LOADING_STYLE_GONE -> {

            }
        }
    }

    /**
     * Loads the opened URL and then tells the init callback; the callback fires even though the
     * page is still loading.
     */
    override fun lazzyLoad() {
        if (webView != null) {
            webView.loadUrl(url)
        }
        if (initCallBack != null) {
            initCallBack!!.initSuccess()
        }
    }

    /**
     * Only takes effect if called before initView, because initWebView is the one place the map is
     * copied into the WebView.
     */
    fun addJavaScriptInterfaces(name: String, obj: Any) {
        jsInterfaceMap[name] = obj
    }

    /**
     * Calls the page's shareFinished function; onDestroyView runs it before the WebView is
     * destroyed.
     */
    fun closeFinishShare() {
        if (webView != null) {
            webView.evaluateJavascript("javascript:shareFinished()", null)
        }
    }

    /**
     * Prefers the address the WebView reports, which may differ from the opened one after
     * redirects or links.
     */
    fun getUrl(): String? {
        if (webView != null) {
            return webView.url
        } else {
            if (TextUtils.isEmpty(url)) {
                return arguments!!.get(KEY_URL) as String?
            } else {
                return url
            }
        }
    }

    /** Whether the page showing is on the scheme and host this fragment was opened with. */
    fun isPageOnOpenedHost(): Boolean {
        val page = Uri.parse(pageUrl ?: url)
        val opened = Uri.parse(url)
        return page.scheme == opened.scheme && page.authority == opened.authority
    }

    fun reloadPage() {
        if (webView != null) {
            webView.reload()
        }
    }

    /**
     * Settings come before the clients and cookie setup, and the empty view's refresh button is
     * wired even when no WebView is set.
     */
    fun initWebView() {
        if (webView != null) {
            // A process-wide switch, turned on only when the app is built debuggable.
            WebView.setWebContentsDebuggingEnabled(0 != (context!!.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE))
            webView.setBackgroundColor(0)
            webView.settings.javaScriptEnabled = true
            webView.settings.domStorageEnabled = true
            // Network images are held back here and released in onPageFinished.
            webView.settings.blockNetworkImage = true
            webView.settings.cacheMode = WebSettings.LOAD_NO_CACHE
            webView.settings.databaseEnabled = true
            webView.settings.allowFileAccess = true
            webView.settings.setGeolocationEnabled(true)
            if (android.os.Build.VERSION.SDK_INT >= 21) {
                webView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            }

            // Each entry is exposed to page scripts under its map key.
            for ((key, value) in jsInterfaceMap) {
                webView.addJavascriptInterface(value, key)
            }

            webView.webChromeClient = MyWebChromeClient()
            webView.webViewClient = MyWebViewClient()
            val cookieManager = CookieManager.getInstance()
            cookieManager.setAcceptCookie(true)
            if (Build.VERSION.SDK_INT >= 21) {
                cookieManager.setAcceptThirdPartyCookies(webView, true)
            }
        }
        val emptyView = view!!.findViewById<EmptyView>(R.id.empty_view)
        if (emptyView != null) {
            // Retry clears the error flag and reloads the opened URL, not the failed one; the
            // WebView becomes visible again only when progress reaches 100.
            emptyView.setButton("刷新", object : View.OnClickListener {
                override fun onClick(v: View) {
                    isLoadError = false
                    if (webView != null) {
                        webView.loadUrl(url)
                    }
                    if (progressBar != null) {
                        progressBar!!.visibility = View.VISIBLE
                    }
                }

            })
        }
    }

    /**
     * Every call rewrites the whole shared map for the given URL. Example: setCookie(u, "a", "1")
     * then setCookie(u, "b", "2") writes a=1 and b=2, and a repeated key replaces its old value.
     */
    fun setCookie(url: String, key: String, value: String) {
        cookieMap[key] = value
        val cookieManager = CookieManager
            .getInstance() ?: return
        cookieManager.setAcceptCookie(true)
        // Session cookies are removed before the stored pairs are written back.
        cookieManager.removeSessionCookies(null)
        val cookieSet = cookieMap.entries
        for ((key1, value1) in cookieSet) {
            val cookieStr = "$key1=$value1"
            cookieManager.setCookie(url, cookieStr)
        }
        // Writes the cookies to persistent storage.
        cookieManager.flush()
    }

    /**
     * Runs the page's share script first, because the WebView cannot run scripts once destroyed.
     */
    override fun onDestroyView() {
        closeFinishShare()
        if (webView != null) {
            webView.stopLoading()
            webView.destroy()
        }
        // The destroyed WebView is not reused: a recreated view inflates a new one
        rootView = null
        super.onDestroyView()
    }

    /**
     * Reads the companion flag, which reflects whichever instance reported progress last.
     */
    fun loadingFinish(): Boolean {
        return loadingFinish
    }

    fun setInitCallBack(initCallBack: InitCallBack) {
        this.initCallBack = initCallBack
    }

    inner class MyWebViewClient : WebViewClient() {
        /**
         * Every branch returns true, so the WebView never follows a link on its own. Payment
         * schemes go to an outside activity, http and https are reloaded by hand, and any other
         * scheme is dropped.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            val headers = HashMap<String, String>()
            if (url.startsWith("weixin://wap/pay?")) {
                headers["Referer"] = "forms.example"
                val intent = Intent()
                intent.action = Intent.ACTION_VIEW
                intent.data = Uri.parse(url)
                try {
                    this@WebViewFragment.startActivity(intent)
                } catch (e: Exception) {
                    // startActivity throws when no app handles the scheme, so the toast is the
                    // fallback.
                    ToastUtil.showText(context, "未安装微信,请前往应用商店下载安装")
                }
                return true
            } else if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                headers["Referer"] = "forms.example"
                try {
                    this@WebViewFragment.startActivity(Intent("android.intent.action.VIEW", Uri.parse(url)))
                } catch (e: Exception) {
                    // With no handler for the scheme, a dialog offers to open an install page in
                    // the browser instead.
                    AlertDialog
                        .Builder(context!!)
                        .setMessage("未检测到支付宝客户端，请安装后重试。")
                        .setPositiveButton(
                            "立即安装",
                            object : DialogInterface.OnClickListener{
                                override fun onClick(dialog: DialogInterface, which: Int) {
                                    this@WebViewFragment.startActivity(Intent("android.intent.action.VIEW", Uri.parse("https://d.alipay.com")))
                                }

                            })
                        .setNegativeButton("取消", null).show()

                }

                return true
            } else if (url.startsWith("http") || url.startsWith("https")) {
                view.loadUrl(url, headers)
                return true
            } else {
                return true
            }
        }

        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            // Records the page before the base call so isPageOnOpenedHost sees it as soon as
            // loading begins.
            pageUrl = url
            super.onPageStarted(view, url, favicon)
        }

        override fun onPageFinished(view: WebView, url: String) {
            if (webView != null) {
                // Releases the images that initWebView held back, now that the page has finished.
                webView.settings.blockNetworkImage = false
                if (!webView.settings.loadsImagesAutomatically) {
                    webView.settings.loadsImagesAutomatically = true
                }
            }
            super.onPageFinished(view, url)
            if (progressBar != null) {
                progressBar!!.visibility = View.GONE
            }
        }

        /**
         * Hides the WebView and shows the empty view. Below API 23 the message is fixed text,
         * while newer versions show the WebView's description.
         */
        override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
            super.onReceivedError(view, errorCode, description, failingUrl)
            Log.e("Tst", "request_url=== $failingUrl")
            isLoadError = true
            if (webView != null) {
                webView.visibility = View.GONE
            }
            val emptyView = this@WebViewFragment.view!!.findViewById<EmptyView>(R.id.empty_view)
            if (emptyView != null) {
                emptyView.visibility = View.VISIBLE
                emptyView.msg = if (Build.VERSION.SDK_INT < 23) "出错了" else description
            }
        }

        override fun onLoadResource(view: WebView?, url: String?) {
            super.onLoadResource(view, url)
            if (view != null) {
                // The listener is told on every resource load whether the WebView has back
                // history, so it may be called many times per page.
                val isRoot = view.canGoBack()
                if (webViewListener != null) {
                    webViewListener!!.isPageRoot(isRoot)
                }

            }
        }
    }

    inner class MyWebChromeClient : WebChromeClient() {
        /**
         * For the horizontal style, newProgress from 0 to 100 maps straight onto the bar's default
         * 0 to 100 range.
         */
        override fun onProgressChanged(view: WebView, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            if (loadingStyle == LOADING_STYLE_HORIZONTAL) {
                if (progressBar != null) {
                    progressBar!!.setProgress(newProgress)
                }
            }
            // Only a clean 100 counts as finished; with isLoadError set, even 100 takes the
            // progress branch and leaves the empty view showing.
            if (!isLoadError && newProgress == 100) {
                loadingFinish = true
                if (webView != null) {
                    webView.visibility = View.VISIBLE
                }
                val emptyView = this@WebViewFragment.view!!.findViewById<EmptyView>(R.id.empty_view)
                if (emptyView != null) {
                    emptyView.visibility = View.GONE
                }
                if (loadingListener != null) {
                    loadingListener!!.loadingFinish()
                }
            } else {
                loadingFinish = false
                if (loadingListener != null) {
                    loadingListener!!.loadingProgress()
                }
            }
        }

        override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)
            if (webViewListener != null) {
                webViewListener!!.receivedTitle(title)
            }
        }

        override fun onGeolocationPermissionsShowPrompt(origin: String?, callback: GeolocationPermissions.Callback?) {
            super.onGeolocationPermissionsShowPrompt(origin, callback)
        }

    }

    private var loadingListener: LoadingStateListener? = null


    fun setLoadingStateListener(loadingListener: LoadingStateListener) {
        this.loadingListener = loadingListener
    }

    interface LoadingStateListener {
        fun loadingFinish()
        fun loadingProgress()

    }

    fun getWebViewListener(): WebViewListener? {
        return webViewListener
    }

    fun setWebViewListener(webViewListener: WebViewListener?) {
        this.webViewListener = webViewListener
    }

    interface WebViewListener{
        fun isPageRoot(isRoot: Boolean)

        fun receivedTitle(title: String?)
    }



    /**
     * Everything here is static, so loadingFinish and cookieMap are shared by all instances.
     */
    companion object {
        var KEY_URL = "KEY_URL"
            private set
        var KEY_LOADING_STYLE = "KEY_LOADING_STYLE"
            private set
        //从上到下滑动的进度条
        const val LOADING_STYLE_HORIZONTAL = 1
        //loading
        const val LOADING_STYLE_LARGER = 0
        //无界面
        const val LOADING_STYLE_GONE = 3

        var loadingFinish = false
        var cookieMap = HashMap<String, String>()
        @JvmStatic
        fun newInstance(url: String, loadingStyle: Int): WebViewFragment {
            val args = Bundle()
            val fragment = WebViewFragment()
            args.putString(KEY_URL, url)
            args.putInt(KEY_LOADING_STYLE, loadingStyle)
            fragment.arguments = args
            return fragment
        }
    }

}
