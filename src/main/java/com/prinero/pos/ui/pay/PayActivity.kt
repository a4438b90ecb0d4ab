/*
 * Hosts a web payment page in a WebViewFragment and bridges it to a native payment popup. initView
 * sets up the navigation bar, loads the page built from the stored H5 base URL, and subscribes to
 * PayResult events on RxBus. The page calls pay() through the "androidPay" JavaScript interface,
 * which opens a PayPopupWindow. A PayResult with status 0 dismisses that popup and closes the
 * activity, and onDestroy disposes the subscription.
 */
package com.prinero.pos.ui.pay

import android.os.Bundle
import android.view.View
import android.webkit.JavascriptInterface

import androidx.fragment.app.FragmentTransaction

import com.prinero.commonlib.base.WebViewFragment
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.db.DBManager
import com.prinero.commonlib.pay.PayPopupWindow
import com.prinero.commonlib.pay.PayResult
import com.prinero.commonlib.prefs.SharePreferenceUtil
import com.prinero.commonlib.rx.RxBus
import com.prinero.commonlib.widget.NavigationBar
import com.prinero.pos.R

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class PayActivity : MvcBaseActivity(), View.OnClickListener {
    private var payDispose : Disposable? = null
    lateinit var webViewFragment: WebViewFragment
    private var payPopupWindow: PayPopupWindow? = null
    /**
     * The navigation bar's back button is routed here, so it follows the same web-history-first
     * rule as the system back key.
     */
    override fun onClick(v: View?) {
        onBackPressed()
    }

    override fun getLayoutID(): Int {
        return com.prinero.commonlib.R.layout.activity_pay
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        findViewById<NavigationBar>(R.id.navigationBar).apply {
            setTitle("购买")
            hideLeftSecondIv()
            setBackOnClickListener(this@PayActivity)
        }
        val mainUrl = SharePreferenceUtil.getH5Url() + "h5app/#/posPaymentPage"
        initWebView(mainUrl)
        // The subscription is kept so onDestroy can dispose it. Only status 0 acts; any other
        // status leaves the popup open and the activity running.
        payDispose = RxBus.getDefault().toDefaultFlowable(PayResult::class.java, Consumer<PayResult> {
            if (it.payRespStatus == 0){
                payPopupWindow?.disMiss()
                // The event can arrive after the activity is torn down, so finish() is skipped in
                // that case.
                if (isDestroyed){
                    return@Consumer
                }
                finish()
            }
        })
    }

    override fun onDestroy() {
        val payDispose = this.payDispose
        if (payDispose != null && !payDispose.isDisposed){
            payDispose.dispose()
        }
        super.onDestroy()
    }
    private fun initWebView(url: String) {
        val ft: FragmentTransaction = supportFragmentManager.beginTransaction()
        ft.disallowAddToBackStack()
        webViewFragment = WebViewFragment.newInstance(url,0)
        // The bapp_token cookie is set only when a stored user exists; otherwise the page loads
        // without it.
        DBManager.getInstance().queryUser()?.let {
            webViewFragment.setCookie(url,"bapp_token",it.token)
        }
        webViewFragment.addJavaScriptInterfaces("androidPay",this)
        ft.replace(R.id.fragment_content, webViewFragment).commit()
    }
    @JavascriptInterface
    fun pay(result: String) {
        // JavaScript bridge calls arrive off the main thread, so the popup is built on the UI
        // thread. Each call replaces payPopupWindow, and the result listener dismisses only the
        // latest one.
        runOnUiThread {
            payPopupWindow = PayPopupWindow(this,result.toString())
            payPopupWindow?.show(window.decorView)
        }
    }

    override fun onBackPressed() {
        // Back first steps through the page's own history and leaves the activity only when none
        // remains.
        if (webViewFragment.webView.canGoBack()){
            webViewFragment.webView.goBack()
        }else{
            super.onBackPressed()
        }
    }
}
