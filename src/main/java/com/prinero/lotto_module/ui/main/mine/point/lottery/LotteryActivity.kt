/*
 * Hosts an H5 lottery page inside a WebViewFragment and passes calls between that page and native
 * screens. initView sets up the navigation bar and then calls initWeb, which builds the URL, sets
 * the user's token cookie, hands this activity to the fragment as a script interface and places
 * the fragment in the layout. Page scripts call bIntegralLotteryMethod with a JSON command that
 * opens either a task screen or the gift address form. When that form returns RESULT_OK,
 * onActivityResult asks the page to reload through callH5Refresh.
 */
package com.prinero.lotto_module.ui.main.mine.point.lottery

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.webkit.JavascriptInterface
import com.google.gson.Gson
import com.prinero.commonlib.base.WebViewFragment
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.db.DBManager
import com.prinero.commonlib.prefs.SharePreferenceUtil
import com.prinero.commonlib.util.ToastUtil
import com.prinero.commonlib.widget.NavigationBar
import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.LotteryAddressWrapBean
import com.prinero.lotto_module.ui.main.mine.point.lottery_address.LotteryGiftAddressActivity
import com.prinero.lotto_module.util.LottoBuildIntentUtils
import org.json.JSONException
import org.json.JSONObject

class LotteryActivity : MvcBaseActivity() {

    companion object {
        //路径
        const val PATH_URL = "path_url"

        /**
         * This is a relative path, so initWeb prefixes it with the stored H5 base URL.
         */
        const val URL_LOTTERY = "h5app/#/bapp/points-lottery"

        /**
         * These are the values of the JSON code field that the page sends to
         * bIntegralLotteryMethod.
         */
        const val DO_TASK = "bLottery_code_doTask"
        const val GET_GIFT = "bLottery_code_getGiftPacks"
    }

    var webViewFragment: WebViewFragment? = null
    lateinit var navigationBar : NavigationBar

    override fun getLayoutID(): Int {
        return R.layout.lt_activity_lottery
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        navigationBar = findViewById<View>(R.id.viewNavigation) as NavigationBar
        navigationBar.setTitle("积分")
        navigationBar.hideBottomLine()
        navigationBar.setBackOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Back steps through the page's own history first and falls back to onBackPressed
                // at its first page. Before the fragment exists, back simply closes the screen.
                if (null == webViewFragment) {
                    finish()
                } else {
                    val webView = webViewFragment!!.webView
                    if (null != webView && webView.canGoBack()) {
                        webView.goBack()
                    } else onBackPressed()
                }
            }
        })
        initWeb()
    }

    fun initWeb() {
        var url = intent.getStringExtra(PATH_URL) ?: ""
        // Any URL not starting with http is treated as a path under the stored H5 base. For
        // example, the extra h5app/#/bapp/points-lottery becomes the base plus that path, and a
        // missing extra gives the base URL alone.
        if (!url.startsWith("http")) url = SharePreferenceUtil.getH5Url() + url
        webViewFragment = WebViewFragment.newInstance(url, 1)
        webViewFragment?.setWebViewListener(object : WebViewFragment.WebViewListener {
            override fun isPageRoot(isRoot: Boolean) {
                runOnUiThread{
                }
            }

            override fun receivedTitle(title: String?) {
                runOnUiThread {
                    // Each page title replaces the bar title, and a null title falls back to the
                    // points lottery label.
                    navigationBar.setTitle(title ?: "积分抽奖")
                }
            }

        })
        val user = DBManager.getInstance().queryUser()
        if (null != user) {
            // The bapp_token cookie is set only when a stored user row exists.
            webViewFragment?.setCookie(url, "bapp_token", user.token)
        }
        // This activity is passed with the name BLottery. bIntegralLotteryMethod is its method
        // marked for page script calls.
        webViewFragment?.addJavaScriptInterfaces("BLottery", this)
        val transaction = supportFragmentManager.beginTransaction()
        // The replace is kept off the back stack, so a back press never pops this fragment
        // transaction.
        transaction.disallowAddToBackStack()
        transaction.replace(R.id.fragment_content, webViewFragment!!).commit()
    }


    /**
     * Page script calls this on a WebView thread, not the main thread. A missing code or params
     * field makes JSONObject throw before the try block, and that JSONException propagates as
     * declared. For GET_GIFT, params is parsed into LotteryAddressWrapBean and sent as the
     * gift_address extra. Gson failures are caught and shown as a parse-error toast.
     */
    @JavascriptInterface
    @Throws(JSONException::class)
    fun bIntegralLotteryMethod(jsonString: String?) {
        if (jsonString == null) return
        val jsonObject = JSONObject(jsonString)
        val code = jsonObject.getString("code")
        val params = jsonObject.getJSONObject("params")
        when (code) {
            DO_TASK -> {
                startActivity(
                    LottoBuildIntentUtils.pPXiaoMiActivity(
                        this
                    )
                )
            }
            GET_GIFT->{
                try {
                    if (params != null) {
                        val addrwrap = Gson().fromJson(
                            params.toString(),
                            LotteryAddressWrapBean::class.java
                        )
                        val intent = Intent(this, LotteryGiftAddressActivity::class.java)
                        intent.putExtra("gift_address", addrwrap as Parcelable)
                        startActivityForResult(intent, LotteryGiftAddressActivity.REQUEST_CODE)
                    } else {
                        startActivityForResult(
                            Intent(this, LotteryGiftAddressActivity::class.java),
                            LotteryGiftAddressActivity.REQUEST_CODE
                        )
                    }
                } catch (e: Exception) {
                    ToastUtil.showText("数据解析异常")
                }
            }
        }

    }

    fun callH5Refresh(){
        webViewFragment?.let {
            // This calls the page's global refresh function and ignores the returned value.
            it.webView.evaluateJavascript("javascript:EJOEYST__refreshLotteryPage()"){

            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful return from the address form refreshes the page; any other result
        // leaves it unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == LotteryGiftAddressActivity.REQUEST_CODE) {
            //提交完成回调h5
            callH5Refresh()
        }
    }

}
