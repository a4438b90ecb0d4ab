/*
 * Hosts the points lottery H5 page in a WebViewFragment and bridges it to native screens. initWeb
 * builds the URL, sets the user's token as a cookie, registers this activity as the "BLottery"
 * script object and places the fragment. The page calls bIntegralLotteryMethod with a JSON
 * command, which opens either the points-task screen or the gift address screen for a result. A
 * successful return from the address screen makes onActivityResult call a refresh function inside
 * the page.
 */
package com.prinero.single_coach_module.ui.main.mine.point.lottery

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.JavascriptInterface

import com.google.gson.Gson
import com.prinero.commonlib.base.WebViewFragment
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.db.DBManager
import com.prinero.commonlib.prefs.SharePreferenceUtil
import com.prinero.commonlib.widget.NavigationBar
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.LotteryAddressWrapBean
import com.prinero.single_coach_module.ui.main.mine.point.lottery_address.LotteryGiftAddressActivity
import com.prinero.single_coach_module.util.SingleBuildIntentUtils

import kotlinx.android.synthetic.main.activity_lottery.*

import org.json.JSONObject

class LotteryActivity : MvcBaseActivity() {

    /**
     * DO_TASK and GET_GIFT are the "code" values the page sends; PATH_URL is the intent key for
     * the page path.
     */
    companion object {
        const val DO_TASK = "bLottery_code_doTask"
        const val GET_GIFT = "bLottery_code_getGiftPacks"

        const val PATH_URL = "path_url"
        const val URL_LOTTERY = "h5app/#/bapp/points-lottery"
    }

    lateinit var navigationBar: NavigationBar
    /**
     * Stays null until initWeb runs; the back handler finishes directly in that case.
     */
    var webViewFragment: WebViewFragment? = null


    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        navigationBar = findViewById<View>(R.id.viewNavigation) as NavigationBar
        navigationBar.setTitle("积分")
        navigationBar.hideBottomLine()
        // Back first walks the web view's history and uses the activity's own back only once no
        // page is left.
        navigationBar.setBackOnClickListener(View.OnClickListener {
            if (webViewFragment == null) {
                finish()
            } else if (webViewFragment != null) {
                val webView = webViewFragment!!.webView
                if (webView != null && webView.canGoBack()) {
                    webView.goBack()
                } else {
                    super@LotteryActivity.onBackPressed()
                }
            }
        })

        initWeb()
    }

    fun initWeb() {
        // A relative path such as URL_LOTTERY is prefixed with the stored H5 base URL, while a
        // value starting with "http" (including "https") is kept as is.
        var url = intent.getStringExtra(PATH_URL) ?: ""
        if (!url.startsWith("http")) {
            url = SharePreferenceUtil.getH5Url() + url
        }
        webViewFragment = WebViewFragment.newInstance(
            url,
            1
        ).apply {
            setWebViewListener(object : WebViewFragment.WebViewListener {
                override fun isPageRoot(pageRoot: Boolean) {
                    runOnUiThread {

                    }
                }

                override fun receivedTitle(title: String?) {
                    runOnUiThread {
                        // Falls back to a fixed title when the page reports none.
                        navigationBar.setTitle(title ?: "积分抽奖")
                    }
                }
            })
        }

        // The bapp_token cookie is only set when a user is stored locally.
        val user = DBManager.getInstance().queryUser()
        user?.run {
            webViewFragment?.run {
                setCookie(url, "bapp_token", user.token)
            }
        }

        webViewFragment?.run {
            // Exposes this activity's @JavascriptInterface methods to page scripts under the name
            // "BLottery".
            addJavaScriptInterfaces("BLottery", this@LotteryActivity)
        }

        // The transaction is not recorded on the back stack.
        supportFragmentManager.beginTransaction().disallowAddToBackStack()
            .replace(fragment_content.id, webViewFragment!!).commit()
    }

    /**
     * Called by page script on a WebView background thread. It expects JSON such as {"code":
     * GET_GIFT, "params": {...}}; a null request does nothing, and unknown codes are ignored.
     */
    @JavascriptInterface
    fun bIntegralLotteryMethod(req: String?) {
        req?.run {
            val jsonObject = JSONObject(req)
            val code = jsonObject.getString("code")
            val params = jsonObject.optJSONObject("params")
            when (code) {
                DO_TASK -> {
                    //跳转获取积分任务
                    startActivity(SingleBuildIntentUtils.pPXiaoMiActivity(this@LotteryActivity))
                }
                // With params, they are parsed into LotteryAddressWrapBean and passed as
                // "gift_address"; without them, the address screen opens empty. A parse failure
                // only shows a toast.
                GET_GIFT -> {
                    try {
                        if (params != null) {
                            val gson = Gson()
                            val addressBean =
                                gson.fromJson(params.toString(), LotteryAddressWrapBean::class.java)
                            val intent =
                                Intent(this@LotteryActivity, LotteryGiftAddressActivity::class.java).apply {
                                    this.putExtra("gift_address", addressBean)
                                }
                            startActivityForResult(intent, LotteryGiftAddressActivity.REQUEST_CODE)
                        } else {
                            //填写地址页面
                            val intent =
                                Intent(this@LotteryActivity, LotteryGiftAddressActivity::class.java)
                            startActivityForResult(intent, LotteryGiftAddressActivity.REQUEST_CODE)
                        }
                    } catch (e: Exception) {
                        com.prinero.commonlib.util.ToastUtil.showText("数据解析异常")
                    }
                }
            }
        }
    }

    /**
     * Calls the page's refresh function; the returned value is ignored.
     */
    fun callH5Refresh() {
        webViewFragment?.run {
            this.webView.evaluateJavascript(
                "javascript:EJOEYST__refreshLotteryPage()",
                { value ->
                })
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK from the address screen refreshes the page, so a cancelled edit leaves
        // it unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == LotteryGiftAddressActivity.REQUEST_CODE) {
            callH5Refresh()
        }
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_lottery
    }

}
