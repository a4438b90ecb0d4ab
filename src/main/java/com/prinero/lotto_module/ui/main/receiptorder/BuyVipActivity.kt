/*
 * Hosts an H5 VIP purchase page in a WebViewFragment and pays for the chosen plan through WeChat.
 * The page gets the user's token as a cookie and calls buyVip through the "androidPay" bridge with
 * a price-config JSON. That JSON becomes a pre-order request, and the server's response is turned
 * into a WeChat PayReq. A PayResult event on RxBus with status 0 closes the activity. Back presses
 * step through the web history first.
 */
package com.prinero.lotto_module.ui.main.receiptorder

import android.os.Bundle
import android.view.View
import android.webkit.JavascriptInterface
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.prinero.commonlib.base.WebViewFragment
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.constant.Constant
import com.prinero.commonlib.db.DBManager
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.pay.PayResult
import com.prinero.commonlib.prefs.SharePreferenceUtil
import com.prinero.commonlib.rx.RxBus
import com.prinero.commonlib.umeng.UmengUtils
import com.prinero.commonlib.util.ToastUtil
import com.prinero.commonlib.widget.NewStyleNavigationBar
import com.prinero.lotto_module.R
import com.prinero.lotto_module.net.httpmanager.HttpManager
import io.reactivex.functions.Consumer
import org.json.JSONException
import org.json.JSONObject
import java.util.HashMap

class BuyVipActivity : MvcBaseActivity(){

    lateinit var webViewFragment: WebViewFragment

    override fun getLayoutID(): Int = R.layout.lt_activity_buy_vip

    override fun initView(savedInstanceState: Bundle?) {
        val navigationBar = findViewById<View>(R.id.viewNavigation) as NewStyleNavigationBar
        navigationBar.setTitle("VIP会员")
        navigationBar.setBackOnClickListener{
            onBackPressed()
        }
        initWebView(SharePreferenceUtil.getH5Url() + "h5app/#/coachBuyVipPage")
    }

    private fun initWebView(url: String) {
        // Subscribes before the page loads so a payment result is caught. The subscription is
        // bound to the activity lifecycle.
        setPayEvent()

        val transaction = supportFragmentManager.beginTransaction()
        transaction.disallowAddToBackStack()
        // onBackPressed uses this lateinit field, so it relies on initView having run first.
        webViewFragment = WebViewFragment.newInstance(url, 0)
        val userBean = DBManager.getInstance().queryUser()
        if (userBean != null) {
            // The cookie is set only when a stored user exists. Otherwise the page loads without a
            // token.
            webViewFragment.setCookie(url, "bapp_token", userBean.token)
        }
        webViewFragment.addJavaScriptInterfaces("androidPay", this)
        transaction.replace(com.prinero.pos.R.id.fragment_content, webViewFragment).commit()
    }

    //购买VIP（由H5页面调用）
    @JavascriptInterface
    fun buyVip( result: String?){
        // JavaScript bridge calls arrive off the main thread, so the request is started on the UI
        // thread.
        runOnUiThread { payPreOrder(result) }
    }

    //预支付
    fun payPreOrder(result: String?) {
        if (result != null){
            // A missing or mistyped validMonth, androidPrice or id throws JSONException out of
            // this method.
            val json = JSONObject(result)
            val payParmMap = HashMap<String,Any>()
            payParmMap["buyMonths"] = json.getInt("validMonth")
            payParmMap["configPriceAmt"] = json.getDouble("androidPrice")
            payParmMap["payType"] = 1
            val priceConfigId = json.getString("id")
            payParmMap["priceConfigId"] = priceConfigId

            HttpManager.buyVipPreOrder(payParmMap,object : ResultJSONObjectObserver(lifecycle) {
                override fun onSuccess(json: JSONObject?) {
                    if (json != null){
                        // A null success body does nothing, so the user sees no message.
                        weixinPay(json)
                    }
                }

                override fun onFail(msg: String?) {
                    ToastUtil.showText(this@BuyVipActivity, msg)
                }
            })
        }

    }

    //微信支付
    fun weixinPay(info: JSONObject) {
        // Stops with a toast before any WeChat API object is created.
        if (!UmengUtils.isWeChatAppInstalled(this@BuyVipActivity)) {
            ToastUtil.showText(this@BuyVipActivity, "未安装微信,请前往应用商店下载安装")
            return
        }
        val msgApi = WXAPIFactory.createWXAPI(this@BuyVipActivity, Constant.WECHAT_API_KEY)
        try {
            // The app is registered with the appId from the server response, after the API is
            // created with the constant key.
            msgApi.registerApp(info.getString("appId"))
            val req = PayReq()
            req.appId = info.getString("appId")
            req.sign = info.getString("paySign")
            req.partnerId = info.getString("partnerId")
            req.prepayId = info.getString("prepayId")
            req.packageValue = info.getString("packageStr")
            req.nonceStr = info.getString("nonceStr")
            req.timeStamp = info.getString("timeStamp")
            // The payment outcome is not returned here. The activity depends on the PayResult
            // subscription from setPayEvent.
            msgApi.sendReq(req)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    fun setPayEvent() {
        RxBus.getDefault().toDefaultFlowable(
            PayResult::class.java, lifecycle, Consumer {
                // Only status 0 closes the page. Any other status leaves the user on the purchase
                // page.
                if (it.payRespStatus == 0) {
                    finish()
                }
            })
    }

    override fun onBackPressed() {
        // Web history is walked back first, and the activity closes only when the WebView cannot
        // go back.
        if (webViewFragment.webView.canGoBack()) {
            webViewFragment.webView.goBack()
        } else {
            super.onBackPressed()
        }
    }
}
