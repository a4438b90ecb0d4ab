/*
 * Shows the coach VIP purchase page in a WebView and turns a purchase request from that page into
 * a WeChat payment. The page calls buyVip through the androidPay JavaScript interface with a JSON
 * price entry. payPreOrder sends it to the server for a pre-order, and weixinPay hands the
 * returned signed fields to the WeChat app. A PayResult event on RxBus with status 0 then closes
 * the activity. Back presses walk the web history before leaving.
 */
package com.prinero.single_coach_module.ui.main.receiptorder

import android.os.Bundle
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
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.net.httpmanager.HttpManager
import io.reactivex.functions.Consumer
import org.json.JSONException
import org.json.JSONObject

class BuyVipActivity: MvcBaseActivity() {

    /**
     * Set in initWebView during initView; onBackPressed reads it, so it must be initialized before
     * back is handled.
     */
    lateinit var webViewFragment: WebViewFragment

    fun setPayEvent() {
        //监听支付结果
        RxBus.getDefault().toDefaultFlowable(PayResult::class.java, lifecycle, Consumer { result ->
            //支付成功，关闭页面
            if (result.payRespStatus == 0) {
                finish()
            }
        })
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_buy_vip
    }

    override fun initView(savedInstanceState: Bundle?) {
        val bar: NewStyleNavigationBar = findViewById(R.id.viewNavigation)
        bar.setTitle("VIP会员")
        bar.setBackOnClickListener { onBackPressed() }

        initWebView(SharePreferenceUtil.getH5Url() + "h5app/#/coachBuyVipPage")

    }

    private fun initWebView(url:String) {
        setPayEvent()
        val fm = supportFragmentManager
        val ft = fm.beginTransaction()
        ft.disallowAddToBackStack()
        webViewFragment = WebViewFragment.newInstance(url, 0)
        // The user's token is sent as the bapp_token cookie only when a stored user exists;
        // otherwise the page loads without it.
        val user = DBManager.getInstance().queryUser()
        if (user != null) {
            webViewFragment.setCookie(url, "bapp_token", user.token)
        }
        // Exposes this activity's @JavascriptInterface methods, here buyVip, to the page under the
        // name androidPay.
        webViewFragment.addJavaScriptInterfaces("androidPay", this)
        ft.replace(com.prinero.pos.R.id.fragment_content, webViewFragment).commit()
    }

    @JavascriptInterface
    fun buyVip(result: String?) {
        // JavaScript interface calls arrive on a WebView background thread, so the request is
        // moved to the UI thread.
        runOnUiThread {
            payPreOrder(result)
        }
    }

    fun payPreOrder(result:String?) {
        if (result != null) {
            // The JSON must contain validMonth, androidPrice and id; getInt, getDouble and
            // getString throw JSONException when a key is missing. A null result sends nothing.
            val vipPriceJson = JSONObject(result)
            val params = HashMap<String,Any>()
            params["buyMonths"] = vipPriceJson.getInt("validMonth")
            params["configPriceAmt"] = vipPriceJson.getDouble("androidPrice")
            params["payType"] = 1
            params["priceConfigId"] = vipPriceJson.getString("id")
            HttpManager.buyVipPreOrder(params, object: ResultJSONObjectObserver(lifecycle) {
                override fun onSuccess(jsonObject: JSONObject?) {
                    if (jsonObject != null)
                        // An empty success body starts no payment.
                        weixinPay(jsonObject)
                }

                override fun onFail(msg: String?) {
                    ToastUtil.showText(this@BuyVipActivity, msg)
                }

            })
        }
    }

    fun weixinPay(info: JSONObject) {
        // Without WeChat installed, the user only sees a toast and no request is sent.
        if (!UmengUtils.isWeChatAppInstalled(this)) {
            ToastUtil.showText(this, "未安装微信,请前往应用商店下载安装")
            return
        }

        // 实例化
        val iwxapi = WXAPIFactory.createWXAPI(this, Constant.WECHAT_API_KEY)
        try {
            // The app is registered with the appId from the server response, the same value placed
            // in the request.
            iwxapi.registerApp(info.getString("appId"))
            val request = PayReq()
            request.appId = info.getString("appId")
            request.sign = info.getString("paySign")
            request.partnerId = info.getString("partnerId")
            request.prepayId = info.getString("prepayId")
            request.packageValue = info.getString("packageStr")
            request.nonceStr = info.getString("nonceStr")
            request.timeStamp = info.getString("timeStamp")
            // sendReq does not return the outcome; this activity learns of it only through the
            // PayResult event handled in setPayEvent.
            iwxapi.sendReq(request)
        } catch (e: JSONException) {
            // A missing field stops the payment with only a stack trace and no message to the
            // user.
            e.printStackTrace()
        }

    }

    override fun onBackPressed() {
        // Back first steps through the page's own history and leaves the activity only when there
        // is none.
        if(webViewFragment.webView.canGoBack()) {
            webViewFragment.webView.goBack()
        }else {
            super.onBackPressed()
        }
    }
}
