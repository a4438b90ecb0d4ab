/*
 * Shows a member's H5 fitness-test report inside a WebViewFragment and connects it to native
 * share, delete and navigation actions. initView builds the report URL from the stored H5 base
 * URL, the module type, member and coach ids and the app version. It sets login cookies, registers
 * this activity as the page's JavaScript object and swaps the fragment into the layout. The page
 * then calls the @JavascriptInterface methods to replace shareUrl, hide toolbar buttons, open a
 * test tool or hand over a report image. The toolbar actions reuse memberId, memberName, gender
 * and shareUrl, and finish checks type to decide whether the test screen opens afterwards.
 */
package com.prinero.pos.ui.report

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import com.prinero.commonlib.base.WebViewFragment
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.db.DBManager
import com.prinero.commonlib.net.httpmanager.response.ResultBooleanObserver
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.prefs.SharePreferenceUtil
import com.prinero.commonlib.umeng.SharePopupWindow
import com.prinero.commonlib.util.AddPointApi
import com.prinero.commonlib.util.IntentUtils
import com.prinero.commonlib.util.MatchUtils
import com.prinero.pos.R
import com.prinero.pos.bean.PosVipBean
import com.prinero.pos.net.HttpManager
import com.prinero.pos.net.requestbody.ShareRecordRequestBody
import com.prinero.pos.utils.StreamUtils
import java.io.ByteArrayOutputStream
import kotlinx.android.synthetic.main.activity_report_result.*
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * @desc 报告体测跳转界面
 */
@Route(path = "/pos/reportresult")
class ReportResultActivity : MvcBaseActivity(), View.OnClickListener {

    /**
     * ARouter injects this, and initView then overwrites it from the intent. It is used in the
     * report URL, the share record and the delete request, and a delete is skipped while it is
     * null.
     */
    @JvmField
    @Autowired(name = "memberId")
    var memberId: String? = null  //学员id

    @JvmField
    @Autowired(name = "memberName")
    var memberName: String? = null

    /**
     * initView reads this with a default of 1, so a missing extra gets the same title wording in
     * the share popup as gender 1.
     */
    @JvmField
    @Autowired(name = "gender")
    var gender: Int? = null

    /**
     * The module type goes into the URL path. It is -1 when the extra is absent, and finish
     * compares it with STATE_DEFAULT.
     */
    @JvmField
    @Autowired(name = "type")
    var type: Int? = -1

    /**
     * Only onBackPressed assigns this, from the fragment, so it is null until the first back
     * press.
     */
    var webView: WebView? = null

    /**
     * This holds the report URL built in initView until the page calls shareResult. The share
     * popup sends whatever value it holds when the share action is tapped.
     */
    var shareUrl: String = ""
    /**
     * This fixed value is sent as shareType in every share record request.
     */
    var shareType = 2

    // 体测分享弹框
    protected val sharePopuWindow: SharePopupWindow by lazy {
        // The window is created on the first share tap and the same instance is reused on later
        // taps.
        SharePopupWindow(this)
    }


    /**
     * The values 0 to 4 match the moduleId cases in shareResultImg. Only STATE_DEFAULT is read in
     * this class, by finish.
     */
    companion object {
        var STATE_PERFECT = 0
        var STATE_DEFAULT = 99
        //运动表现
        var STATE_SPORT = 1
        //静态评估
        var STATE_STATIC = 2
        //动作评估
        var STATE_DYNAMIC = 3
        //体适能
        var STATE_PHYSICAL = 4
        //身体组成
        var STATE_BODYCOMPOSTION = 5


        /**
         * moduleType and gender are put as ints, which matches the getIntExtra reads in initView.
         */
        fun startToReportResultActivity(id: String?, memberName: String?, moduleType: Int, gender: Int) {
            ARouter.getInstance()
                .build("/pos/reportresult")
                .withString("memberId", id)
                .withString("memberName", memberName)
                .withInt("type", moduleType)
                .withInt("gender", gender)
                .navigation()
        }
    }

    /**
     * Clicks are told apart by view id. All three toolbar views register this activity as their
     * listener.
     */
    override fun onClick(v: View) {
        if (v.id == lin_closereport.id) {
            // When the match flag is set, the activity named by that string is opened before this
            // screen finishes.
            if (MatchUtils.FLAG_FROM_MATCH) {
                IntentUtils().skipAnotherActivity(this, "com.prinero.singlecoach_matchactivity")
            }
            // The overridden finish may also navigate to /pos/test.
            finish()
        } else if(v.id == lin_back.id){
            // The back button goes through onBackPressed, so it steps back through the web history
            // before it leaves the screen.
            onBackPressed()
        } else if (v.id == lin_report_opration.id) {
            // The popup opens below the operation button and offers two actions, share and delete.
            ReportOprationPopuwindow(this, object : ReportOprationPopuwindow.ItemClickListener {
                override fun shareReport() {
                    // The share record is posted asynchronously. The share popup opens at once
                    // without waiting for the reply, and a failed post only shows a toast.
                    showLoading()
                    val shareRecordRequestBody = ShareRecordRequestBody()
                    shareRecordRequestBody.shareFromId = memberId
                    shareRecordRequestBody.shareType = shareType
                    HttpManager.postReportRecord(shareRecordRequestBody, object : ResultBooleanObserver(lifecycle) {
                        override fun onSuccess(result: Boolean?) {
                            hideLoading()
                        }

                        override fun onFail(msg: String) {
                            hideLoading()
                            showToast(msg)
                        }
                    })

                    // This local shadows the field. Gender 1 gives "先生" and any other value, null
                    // included, gives "女士"; for memberName "Abc" and gender 1 the title is
                    // "A先生的体测报告".
                    var gender = if (gender == 1) "先生" else "女士"
                    // memberName must be non-null and non-empty here, because only its first
                    // character is used.
                    sharePopuWindow.setData(shareUrl, memberName!!.substring(0, 1) + gender + "的体测报告", "", "快去查看 ${memberName!!.substring(0, 1)}${gender} 的详细报告吧")
                    sharePopuWindow.setCallBack(object : SharePopupWindow.ShareResultCallBack {
                        override fun shareSuccess(media: SHARE_MEDIA?) {

                        }
                    })
                    sharePopuWindow.setStartCallBack(object : SharePopupWindow.ShareStartCallBack {
                        override fun shareStart(media: SHARE_MEDIA?) {
                            // The analytics point is logged when a share starts, because the
                            // success callback above does nothing.
                            AddPointApi.addPoint("SHARE_REPORT_LINK", lifecycle)
                        }
                    })
                    sharePopuWindow.show(521, 522)
                }

                override fun deleteReport() {
                    // With no memberId the delete does nothing and gives no message.
                    if (memberId != null) {
                        showLoading()
                        HttpManager.deletePosAllReport(memberId!!, object : ResultJSONObjectObserver(lifecycle) {
                            override fun onSuccess(obj: JSONObject?) {
                                hideLoading()
                                // The page reloads after a successful delete so that the H5 view
                                // reflects the removed reports.
                                webViewFragment.reloadPage()
                            }

                            override fun onFail(msg: String?) {
                                hideLoading()
                                showToast(msg)
                            }

                        })
                    }
                }

            }).showAsDropDown(lin_report_opration)
        }

    }

    override fun getLayoutID(): Int {
        return R.layout.activity_report_result
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Injection runs first, and the explicit intent reads below then replace the injected
        // values. Because of this, gender defaults to 1 here, not null.
        ARouter.getInstance().inject(this)
        type = intent.getIntExtra("type", -1)
        gender = intent.getIntExtra("gender", 1)
        memberId = intent.getStringExtra("memberId")
        memberName = intent.getStringExtra("memberName")

        lin_back.setOnClickListener(this)
        lin_closereport.setOnClickListener(this)
        lin_report_opration.setOnClickListener(this)

        // 将 WebViewFragment 添加到 fragment_report 容器里
        val fragmentManager = this.supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        fragmentTransaction.disallowAddToBackStack()
        // Despite its name, this is the app's versionName string, sent as the version query
        // parameter.
        val versionCode = packageManager.getPackageInfo(packageName, 0).versionName
        val user = DBManager.getInstance().queryUser()
        val isDlCoach = user.returnExtraRoleCode()
        //前拼接
        val frontUrl = SharePreferenceUtil.getH5Url()

        // For example, type 3 and memberId m1 give
        // "<base>report/#/report/3?memberId=m1&coachId=...". The base is joined with no separator,
        // so the stored base must end where "report/" can follow directly.
        shareUrl = "${frontUrl}report/#/report/$type?memberId=$memberId&coachId=${user.getUserId()}&isDlCoach=${isDlCoach}&version=${versionCode}"
        // Only login types 4 and 5 get the extra fromstudio=1 parameter.
        if (SharePreferenceUtil.getLoginType() == 4 || SharePreferenceUtil.getLoginType() == 5) {
            shareUrl += "&fromstudio=1"
        }
        webViewFragment = WebViewFragment.newInstance(shareUrl, 0)
        webViewFragment.setWebViewListener(object : WebViewFragment.WebViewListener {
            override fun receivedTitle(title: String?) {

            }

            // The close button is visible only while the page reports that it is at its root.
            override fun isPageRoot(flag: Boolean) {
                runOnUiThread {
                    lin_closereport.visibility = if (flag) View.VISIBLE else View.GONE
                }
            }

        })
        // The same object is exposed under two names, so the page can call any
        // @JavascriptInterface method below through either name.
        webViewFragment.addJavaScriptInterfaces("bMatch", this)
        webViewFragment.addJavaScriptInterfaces("posTestShare", this)


        val isLogin = DBManager.getInstance().queryUser()
        if (isLogin != null) {
            // The cookies are set on the H5 base URL before the fragment transaction commits, and
            // only when a user is stored.
            webViewFragment.setCookie(SharePreferenceUtil.getH5Url(), "bapp_token", isLogin.getToken())
            webViewFragment.setCookie(SharePreferenceUtil.getH5Url(), "bapp_version", "2.0.0");
        }
        // replace is used with no back stack, so the fragment leaves together with the activity.
        fragmentTransaction.replace(R.id.fragment_report, webViewFragment).commit()
    }

    override fun finish() {
        super.finish()
        // Any type other than 99, null included, opens /pos/test after finishing. Type 3
        // navigates, while 99 just closes.
        if (type == null || type != STATE_DEFAULT) {
            val router = "/pos/test"
            ARouter.getInstance().build(router).navigation()
        }
    }

    @JavascriptInterface
    @Throws(JSONException::class)
    fun bPOSMethod(json: String) {
        // The raw JSON sent by the page is logged in full.
        Log.e("http", "json====  $json")
        val jsonObject = JSONObject(json)
        // getString throws JSONException when "code" is missing, so the elvis fallback is never
        // reached.
        val type = jsonObject.getString("code")?:""
        if (type=="gotoTestTool") {
            val jsonParams = jsonObject.getJSONObject("params")
            // The org.json params are turned into a string and parsed by fastjson into PosVipBean,
            // which is then passed on as a Parcelable.
            val resultBean = com.alibaba.fastjson.JSONObject.parseObject((jsonParams ?: JSONObject()).toString(), PosVipBean::class.java)
            val bundle = Bundle()
            bundle.putParcelable("resultBean", resultBean)
            // Only login types 3 and 6 have a test tool route. For any other login type the call
            // is ignored.
            when (SharePreferenceUtil.getLoginType()) {
                3 -> {
                    ARouter.getInstance().build("/singlecoach/singleTest").withBundle("posBundle", bundle).navigation()
                }
                6 -> {
                    ARouter.getInstance().build("/lotto/singleTest").withBundle("posBundle", bundle).navigation()
                }
            }
        }
    }

    // -----------------------------------分享H5体测报告 Start---------------------------------
    @JavascriptInterface
    @Throws(JSONException::class)
    fun shareResult(shareJson: String) {
        val jsonObject = JSONObject(shareJson)
        // A missing key throws before the assignment, so shareUrl keeps its previous value in that
        // case.
        shareUrl = jsonObject.getString("webpageShareUrl")
    }
    // -----------------------------------分享H5体测报告 End---------------------------------

    // -----------------------------------隐藏H5页面部分元素 Start---------------------------------
    @JavascriptInterface
    @Throws(JSONException::class)
    fun hideWidget(array: String) {
        // Each entry needs a "type" string and a "hide" boolean. JavaScript bridge calls arrive
        // off the main thread, so each view change is posted with runOnUiThread.
        val jsonArray = JSONArray(array)
        for (i in 0 until jsonArray.length()) {
            val jsonObject = jsonArray.getJSONObject(i)
            val type = jsonObject.getString("type")
            val hide = jsonObject.getBoolean("hide")
            runOnUiThread {
                when (type) {
                    "shareBtn" -> {
                        // Hidden buttons use INVISIBLE, so they keep their layout space. Types
                        // other than the two listed are ignored.
                        lin_report_opration.visibility = if (hide == false) View.VISIBLE else View.INVISIBLE
                    }
                    "closeBtn" -> {
                        lin_closereport.visibility = if (hide == false) View.VISIBLE else View.INVISIBLE
                    }
                    else -> {
                        // do nothing
                    }
                }
            }
        }
    }
    // -----------------------------------隐藏H5页面部分元素 End---------------------------------



    // -----------------------------------H5页面图片分享 Start---------------------------------
    @JavascriptInterface
    fun shareResultImg(base64Data: String, moduleId: String) {
        val map = HashMap<String, String>()
        // A moduleId that is not numeric throws NumberFormatException. A number outside 0 to 4
        // leaves moduleId out of the map.
        when (Integer.parseInt(moduleId)) {
            0 -> {
                map.put("moduleId", "完美围度")
            }
            1 -> {
                map.put("moduleId", "运动表现")
            }
            2 -> {
                map.put("moduleId", "静态评估")
            }
            3 -> {
                map.put("moduleId", "动作评估")
            }
            4 -> {
                map.put("moduleId", "体适能")
            }
            else -> {
                // do nothing
            }
        }
        // imgpath stays empty until the bitmap has been saved.
        map.put("imgpath", "")
        runOnUiThread {
            Glide.with(this@ReportResultActivity)
                .asBitmap()
                .load(if(TextUtils.isEmpty(base64Data)) com.prinero.commonlib.R.mipmap.ic_launcher else base64Data)
                .listener(object : RequestListener<Bitmap> {
                    override fun onResourceReady(resource: Bitmap, model: Any, target: Target<Bitmap>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                        val baos = ByteArrayOutputStream()
                        // The image is saved as JPEG at quality 100 to a fixed cache file, and
                        // each share overwrites it.
                        resource.compress(Bitmap.CompressFormat.JPEG, 100, baos)
                        StreamUtils.createFileWithByte(baos.toByteArray(), "${cacheDir.toString()}/shareImg.jpeg")
                        map.put("imgpath", "$cacheDir/shareImg.jpeg")
                        // Returning true tells Glide the result has been handled. The share screen
                        // opens only once the file is written.
                        IntentUtils().skipAnotherActivity(this@ReportResultActivity, ReportShareImgActivity::class.java, map)
                        return true
                    }

                    override fun onLoadFailed(e: GlideException?, model: Any, target: Target<Bitmap>, isFirstResource: Boolean): Boolean {
                        // A failed load opens nothing and shows no message.
                        return true
                    }
                })
                .preload()
        }
    }
    // -----------------------------------H5页面图片分享 End---------------------------------


    override fun onBackPressed() {
        //获取webview
        webView = webViewFragment.webView
        // The web history is used first. Only when no page is left does it fall through to the
        // match redirect and finish.
        if (webView != null) { //判断webview是否为空
            if (webView!!.canGoBack()) { //如果 webview 可以返回
                webView!!.goBack()
                return
            }
        }
        if(MatchUtils.FLAG_FROM_MATCH){
            IntentUtils().skipAnotherActivity(this,"com.prinero.singlecoach_matchactivity")
        }
        finish() //退出当前Activity或应用
    }

    /**
     * This is assigned in initView and must be set before onBackPressed or a delete reload uses
     * it.
     */
    lateinit var webViewFragment: WebViewFragment

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Activity results are forwarded to UMShareAPI so the share SDK receives the outcome from
        // the app that was shared to.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }
}
