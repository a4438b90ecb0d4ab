/*
 * Hosts a web performance report in a WebViewFragment and connects it to native screens. initView
 * builds the fragment from the "url" extra, sets the user's token as a cookie, and registers this
 * activity as the JavaScript object "bWorkReport". Through that object the page calls
 * bWorkReportMethod with a JSON message whose "code" picks an action: toggle the settings button,
 * open the share popup, or start a settings, member-tag or member-selection screen for a result.
 * onActivityResult turns those results into follow-up screens, or into evaluateJavascript calls
 * that make the page reload. Companion functions build the entry URLs from the stored H5 base URL
 * and set isWorkBoard to match the entry used.
 */
package com.prinero.lotto_module.ui.main.performance_report.reportform

import android.Manifest
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import android.widget.FrameLayout
import com.alibaba.fastjson.JSON
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.tbruyelle.rxpermissions2.RxPermissions
import com.umeng.socialize.bean.SHARE_MEDIA
import com.prinero.commonlib.R
import com.prinero.commonlib.base.WebViewFragment
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.db.DBManager
import com.prinero.commonlib.db.bean.User
import com.prinero.commonlib.prefs.SharePreferenceUtil
import com.prinero.commonlib.umeng.SharePopupWindow
import com.prinero.commonlib.util.AddPointApi
import com.prinero.commonlib.util.BitmapUtils
import com.prinero.commonlib.util.IntentUtils
import com.prinero.commonlib.util.ToastUtil
import com.prinero.commonlib.widget.NewStyleNavigationBar
import com.prinero.commonlib.wechat.WXUtil
import com.prinero.lotto_module.bean.SingleVipBean
import com.prinero.lotto_module.ui.main.appointment.order.AppointmentOrderActivity
import com.prinero.lotto_module.ui.main.performance_report.setting.PerformanceSettingActivity
import com.prinero.lotto_module.util.LottoBuildIntentUtils
import org.json.JSONObject

/**
 * 业绩报表
 */
class WorkAnalysisReportActivity : MvcBaseActivity() {

    /**
     * Assigned in initView. The JavaScript bridge changes it only inside runOnUiThread, because
     * bridge calls arrive on a WebView background thread rather than the main thread.
     */
    lateinit var viewNavigation: NewStyleNavigationBar
    /**
     * Created in initView. refreshReportByJs does nothing while it is null, but the three
     * EJOEYST__ methods dereference it with !!.
     */
    var webViewFragment: WebViewFragment? = null
    lateinit var user: User
    /**
     * Stays -1 until initView maps versionType to 0 or 1. It is then sent as the isTeamModel query
     * value by the EJOEYST__ reload methods. For example, versionType 1 gives 0, and versionType 0
     * or any other value gives 1.
     */
    var coachMode = -1

    override fun getLayoutID(): Int {
        return com.prinero.lotto_module.R.layout.lt_activity_work_analysis_report
    }

    /**
     * Each constant is compared with the "code" field of the page's JSON message, and each match
     * selects one branch of bWorkReportMethod.
     */
    val BWORK_CODE_SHAREREPORT = "bWork_code_shareReport"
    val BWORK_CODE_CUSTOMWORKSOURCE = "bWork_code_customWorkSource"
    val BWORK_CODE_STUDENTTAG = "bWork_code_studentTag" //bWork_code_studentTag 需回传tagKey tagType（客群跳转带出筛选）
    val BWORK_CODE_EDITMONTHRESULTS = "bWork_code_editMonthResults"
    val BWORK_CODE_EDITCLASSCONSUMPTION = "bWork_code_editClassConsumption"
    val BWORK_CODE_GO2TALKORDER = "bWork_code_go2TalkOrder" //跳转至团单 约课弹窗
    val BWORK_CODE_GO2CLASS = "bWork_code_go2Class" //跳转至运动约单 约课弹窗
    val BWORK_CODE_SHOWTOPRIGHTBTN = "bWork_code_showTopRightBtn"

    /**
     * 分享
     */
    val sharePopuWindow: SharePopupWindow by lazy { SharePopupWindow(this) }

    /**
     * The cookie and the JavaScript interface are both set on the fragment before the transaction
     * attaches it, so the first page load already has the token and the bridge.
     */
    override fun initView(savedInstanceState: Bundle?) {
        viewNavigation = findViewById<NewStyleNavigationBar>(com.prinero.lotto_module.R.id.view_nav_workanalysis)
        viewNavigation.setBackOnClickListener {
            onBackPressed()
        }

        // Opens the settings screen on tab 0. The request code is REQUEST_REFRESH_H5_CODE, so on
        // return onActivityResult reloads all three report pages.
        viewNavigation.setRightTxtClickListener {
            //设置点击
            IntentUtils()
                .skipAnotherActivityForResult(
                    this,
                    PerformanceSettingActivity::class.java,
                    hashMapOf<String, Any>().apply {
                        this.put("selected_item", 0)
                    },
                    REQUEST_REFRESH_H5_CODE
                )
        }
        user = DBManager.getInstance().queryUser()
        coachMode = if (user.versionType == 1) { //versionType = 1是单人模式
            0
        } else {
            1 //            versionType = 0是 教室模式
        }
        // A missing "url" extra becomes an empty string, which is passed on as the page and cookie
        // URL.
        val url = intent.getStringExtra("url") ?: ""
        webViewFragment =
            WebViewFragment.newInstance(url, 0)
        // Both callbacks post empty runnables, so the page title and root state are received but
        // never used.
        webViewFragment?.setWebViewListener(object : WebViewFragment.WebViewListener {
            override fun isPageRoot(isRoot: Boolean) {
                runOnUiThread { }
            }

            override fun receivedTitle(title: String?) {
                runOnUiThread {
                }
            }

        })

        // Queries the user again into a local that shadows the field. The cookie is set only when
        // the query result is non-null.
        var user = DBManager.getInstance().queryUser()
        user?.let {
            webViewFragment?.setCookie(url, "bapp_token", user.token)
        }
        // The page's script reaches this activity under the name "bWorkReport". Only methods
        // annotated with @JavascriptInterface are callable from it.
        webViewFragment?.addJavaScriptInterfaces("bWorkReport", this)
        // Replaces the fl_content container without a back-stack entry. commitAllowingStateLoss
        // lets the commit go through even after the activity state has been saved.
        supportFragmentManager.beginTransaction().disallowAddToBackStack()
            .replace(findViewById<FrameLayout>(com.prinero.lotto_module.R.id.fl_content).id, webViewFragment!!).commitAllowingStateLoss()

    }

    /**
     * Dispatches one JSON message from the page, such as
     * {"code":"bWork_code_showTopRightBtn","params":{"setting":true}}. JSONObject and getString
     * throw JSONException on malformed JSON or a missing key. A code that matches no constant does
     * nothing. UI changes go through runOnUiThread, while the branches that start activities call
     * startActivityForResult directly.
     */
    @JavascriptInterface
    fun bWorkReportMethod(json: String) {
        Log.e("http", "json====  $json")
        val jsonObject = JSONObject(json)
        val code: String = jsonObject.getString("code") ?: ""
        // "params.setting" true shows the right text button labelled "设置", and false hides it. The
        // button's click listener was already set in initView.
        if (code == BWORK_CODE_SHOWTOPRIGHTBTN) {
            var params = jsonObject.getJSONObject("params") ?: JSONObject()
            val setting = params.getBoolean("setting")
            runOnUiThread {
                viewNavigation.apply {
                    if (setting) {
                        this.setmRightTvVisibility(View.VISIBLE)
                        this.setRightTxtBtn("设置")
                    } else {
                        setmRightTvVisibility(View.GONE)
                    }

                }
            }
        } else if (code == BWORK_CODE_SHAREREPORT) {
            val params = jsonObject.getJSONObject("params") ?: JSONObject()
            // fastjson maps the params object onto WorkReportShareBean, and its fields feed the
            // popup, the clipboard, the long image and the mini-program share.
            var shareBean = JSON.parseObject(params.toString(), WorkReportShareBean::class.java)
            runOnUiThread {
                sharePopuWindow?.apply {
                    // The callbacks are set again on the same lazily created popup on every share
                    // message. Starting a share, copying the link and generating the long image
                    // each call finsiHelperMsg.
                    this.setStartCallBack(object : SharePopupWindow.ShareStartCallBack {
                        override fun shareStart(media: SHARE_MEDIA) {
                            finsiHelperMsg()
                        }
                    })
                    this.setData(
                        shareBean.webpageShareUrl,
                        shareBean.title,
                        shareBean.imgUrl,
                        shareBean.descr
                    )

                    this.setCopyLinkCallBack(object : SharePopupWindow.CopyLinkCallBack {
                        override fun copyLink() {
                            // Copies webpageShareUrl as plain text to the system clipboard.
                            val clipboardManager = mContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                            clipboardManager.setPrimaryClip(ClipData.newPlainText("Label", shareBean.webpageShareUrl))
                            showToast("复制链接成功")
                            finsiHelperMsg()
                        }
                    })
                    this.setGenerateLongImgCallBack(object : SharePopupWindow.GenerateLongImgCallBack {
                        override fun generateLongImg() {
                            showLoading()
                            finsiHelperMsg()
                            // Loads imgBase64Str as the Glide model, or the launcher icon when it
                            // is null or empty. preload() decodes the image without a view target,
                            // so all the work happens in the listener. Returning true from both
                            // callbacks tells Glide that the listener has handled the result.
                            Glide.with(this@WorkAnalysisReportActivity).asBitmap()
                                .load(
                                    if (shareBean.imgBase64Str == null || TextUtils.isEmpty(
                                            shareBean.imgBase64Str
                                        )
                                    )
                                        R.mipmap.ic_launcher else shareBean.imgBase64Str
                                )
                                .listener(object : RequestListener<Bitmap?> {
                                    override fun onLoadFailed(
                                        e: GlideException?,
                                        model: Any,
                                        target: Target<Bitmap?>,
                                        isFirstResource: Boolean
                                    ): Boolean {
                                        hideLoading()
                                        return true
                                    }

                                    override fun onResourceReady(
                                        resource: Bitmap?,
                                        model: Any,
                                        target: Target<Bitmap?>,
                                        dataSource: DataSource,
                                        isFirstResource: Boolean
                                    ): Boolean {
                                        hideLoading()
                                        // Hides the loading indicator, then asks for
                                        // WRITE_EXTERNAL_STORAGE. If granted, the decoded bitmap
                                        // is saved to the album with a toast. If refused, a toast
                                        // tells the user to grant the permission in the phone
                                        // settings.
                                        val rxPermissions = RxPermissions(this@WorkAnalysisReportActivity)

                rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe { granted ->
                                                if (granted) { //申请成功

                                                    BitmapUtils().saveBitmapToAlbum(this@WorkAnalysisReportActivity,resource!!)
                     showToast("已保存到相册")
                                                } else { //拒绝权限申请
                                                    ToastUtil.showText("请到手机设置里给应用分配读写文件权限,否则无法使用此功能")
                                                }
                                            }
                                        return true
                                    }
                                }).preload()
                        }
                    })
                    this.show(
                        530,
                        522,
                        527,
                        528
                    )

                    // Registered after show(). It shares the title, the description and
                    // mpappShareUrl through WXUtil with a fixed mini-program image.
                    sharePopuWindow?.setShareWxMiniCallBack(object : SharePopupWindow.ShareWxMiniCallBack {
                        override fun share2WxMini() {
                            WXUtil().shareWxProgram2(
                                this@WorkAnalysisReportActivity,
                                "${shareBean.title}",
                                shareBean.descr,
                                "${shareBean.mpappShareUrl}",
                                "gh_placeholder",
                                R.mipmap.share_img_bmini
                            )
                        }
                    })
                }
            }
        } else if (code == BWORK_CODE_EDITMONTHRESULTS) {
            // The month results, class consumption and custom source codes all open
            // PerformanceSettingActivity with selected_item 0, 1 or 2. Their shared request code
            // makes onActivityResult reload the report pages on return.
            IntentUtils()
                .skipAnotherActivityForResult(
                    this,
                    PerformanceSettingActivity::class.java,
                    hashMapOf<String, Any>().apply {
                        this.put("selected_item", 0)
                    },
                    REQUEST_REFRESH_H5_CODE
                )
        } else if (code == BWORK_CODE_EDITCLASSCONSUMPTION) {
            IntentUtils()
                .skipAnotherActivityForResult(
                    this,
                    PerformanceSettingActivity::class.java,
                    hashMapOf<String, Any>().apply {
                        this.put("selected_item", 1)
                    },
                    REQUEST_REFRESH_H5_CODE
                )

        } else if (code == BWORK_CODE_CUSTOMWORKSOURCE) {
            IntentUtils()
                .skipAnotherActivityForResult(
                    this,
                    PerformanceSettingActivity::class.java,
                    hashMapOf<String, Any>().apply {
                        this.put("selected_item", 2)
                    },
                    REQUEST_REFRESH_H5_CODE
                )
        } else if (code == BWORK_CODE_STUDENTTAG) {

            // Reads tagKey and tagType from params and opens the member list filtered by them. It
            // uses the refresh request code, so returning reloads the report.
            val params = jsonObject.getJSONObject("params") ?: JSONObject()
            var tagKey = params.getString("tagKey") ?: ""
            var tagType = params.getString("tagType") ?: ""
            startActivityForResult(
                LottoBuildIntentUtils.vipManagerByTag(this, tagKey!!, tagType!!),
                REQUEST_REFRESH_H5_CODE
            )

        } else if (code == BWORK_CODE_GO2TALKORDER) {
            //跳转团单
            startActivityForResult(
                LottoBuildIntentUtils.generalSelectVip(this),
                REQUEST_TANDAN_CODE
            )
        } else if (code == BWORK_CODE_GO2CLASS) {
            //跳转约单
            startActivityForResult(
                LottoBuildIntentUtils.generalSelectVip(this),
                REQUEST_YK_CODE
            )
        }
    }


    /**
     * Reports the "REPORT_WORK_LIST" point only when the launching intent carried a non-blank
     * moduleCode, which only startToWorkReportActivityDoTask adds. Otherwise it returns at once.
     */
    fun finsiHelperMsg() {
        val message = intent.getStringExtra(MODULE_DOTASK_CODE) ?: ""
        if (message.isBlank()) {
            return
        }
        AddPointApi.addPoint("REPORT_WORK_LIST", lifecycle)
    }

    /**
     * Every result code, including a cancelled one, reaches these branches, so the refresh branch
     * runs whether or not the user saved anything. The two member-selection branches return early
     * when the data or "selectedMember" is absent.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_REFRESH_H5_CODE) {

            // Runs three page-level JavaScript functions so that the studio, course consumption
            // and performance views reload after a settings or tag screen closes.
            refreshReportByJs("javascript:EJOEYST__refreshStudioPage()")
            refreshReportByJs("javascript:EJOEYST__refreshCourseConsumptionPage()")
            refreshReportByJs("javascript:EJOEYST__refreshPerformancePage()")


        } else if (requestCode == REQUEST_TANDAN_CODE) {
            // The group order chain goes from member selection (103) to AppointmentOrderActivity
            // with the member's id and name (104). That step's result then reloads only the
            // performance page.
            val singleVipBean = data?.getParcelableExtra<SingleVipBean>("selectedMember") ?: return
            val intent = Intent(this, AppointmentOrderActivity::class.java)
            intent.putExtra("member_id", singleVipBean.id)
            intent.putExtra("member_name", singleVipBean.name)
            startActivityForResult(intent, REQUEST_TANDAN_RESULT_CODE)
        } else if (requestCode == REQUEST_TANDAN_RESULT_CODE) {
            //团单
            refreshReportByJs("javascript:EJOEYST__refreshPerformancePage()")
        } else if (requestCode == REQUEST_YK_CODE) {
            val singleVipBean = data?.getParcelableExtra<SingleVipBean>("selectedMember") ?: return

            // Booking continues only when sourceFlag is exactly 0. Null or any other value, such
            // as 1, shows a toast and stops.
            var sourceFlag = singleVipBean.sourceFlag
            if (null == sourceFlag || sourceFlag != 0) {
                ToastUtil.showText(this, "平台用户无法进行约课，请使用运动约单预约")
                return
            }
            // Opens course booking with the member's id, name and sourceFlag. Its result (106)
            // reloads only the course consumption page.
            startActivityForResult(
                LottoBuildIntentUtils.appointTimeCourse(
                    this,
                    singleVipBean.id,
                    singleVipBean.name!!,
                    sourceFlag!!
                ), REQUEST_YK_RESULT_CODE
            )
        } else if (requestCode == REQUEST_YK_RESULT_CODE) {
            //约课
            refreshReportByJs("javascript:EJOEYST__refreshCourseConsumptionPage()")
        }
    }

    /**
     * 刷新h5数据
     */
    fun refreshReportByJs(jscript: String) {
        // evaluateJavascript must run on the main thread, which onActivityResult already is. The
        // returned value is ignored.
        webViewFragment?.let {
            it.webView.evaluateJavascript(jscript, ValueCallback<String> { })
        }
    }

    /**
     * The TYPE_ANALYSIS values are the route segments of work_board_entry. The request codes keep
     * the result chains apart in onActivityResult.
     */
    companion object {
        //业绩分析 const
        //0 业绩分析 1 耗课分析  2 学员属性
        val TYPE_ANALYSIS_YEJI = 0
        val TYPE_ANALYSIS_HAOKE = 1
        val TYPE_ANALYSIS_XUEYUAN = 2

        //编辑月度业绩返回 刷新h5数据
        val REQUEST_REFRESH_H5_CODE = 100

        /**
         * 团单
         */
        val REQUEST_TANDAN_CODE = 103
        val REQUEST_TANDAN_RESULT_CODE = 104

        /**
         * 约课
         */
        val REQUEST_YK_CODE = 105
        val REQUEST_YK_RESULT_CODE = 106

        /**
         * Set to false by both worksheet entries and to true by the analysis entry, before the
         * activity is started.
         */
        var isWorkBoard = false
        public fun startToWorkReportActivity(mContext: Context) {
            isWorkBoard = false
            val user = DBManager.getInstance().queryUser()
            // With user id 42 the URL is the H5 base followed by
            // "report/#/worksheet?from=bapp&cid=42". queryUser's result is dereferenced without a
            // null check.
            var WorkReportUrl = SharePreferenceUtil.getH5Url() + "report/#/worksheet?from=bapp&cid="
            mContext.startActivity(
                LottoBuildIntentUtils.workReport(
                    mContext,
                    WorkReportUrl + user.userId
                )
            )
        }


        val MODULE_DOTASK_CODE: String = "moduleCode"
        /**
         * Builds the same worksheet URL but also adds moduleCode under MODULE_DOTASK_CODE, which
         * is the only case where finsiHelperMsg reports a point.
         */
        public fun startToWorkReportActivityDoTask(mContext: Context, moduleCode: String) {
            isWorkBoard = false
            val user = DBManager.getInstance().queryUser()
            var WorkReportUrl = SharePreferenceUtil.getH5Url() + "report/#/worksheet?from=bapp&cid="
            var intent = LottoBuildIntentUtils.workReport(mContext, WorkReportUrl + user.userId)
            intent.putExtra(MODULE_DOTASK_CODE, moduleCode)
            mContext.startActivity(
                intent
            )
        }

        /**
         * Applies the same versionType rule as initView. For example, position 1 with versionType
         * 0 gives "report/#/work_board_entry/1?isTeamModel=1" after the H5 base.
         */
        public fun startToAnalysisReportActivity(mContext: Context, position: Int) {
            isWorkBoard = true
            val user = DBManager.getInstance().queryUser()
            val coachMode = if (user.versionType == 1) { //versionType = 1是单人模式
                0
            } else {
                1 //            versionType = 0是 教室模式
            }
            mContext.startActivity(
                LottoBuildIntentUtils.analysisReport(
                    mContext,
                    position,
                    SharePreferenceUtil.getH5Url() + "report/#/work_board_entry/$position?isTeamModel=$coachMode"
                )
            )
        }
    }

    /**
     * Back always closes the activity, and the page's own navigation history is not walked back.
     */
    override fun onBackPressed() {
        finish()
    }

    /**
     * Callable from the page through the bridge. It rebuilds the work_board_entry/0 URL with the
     * current coachMode and loads it on the UI thread, replacing the page that is shown.
     */
    @JavascriptInterface
    fun EJOEYST__refreshPerformancePage() {
        var WorkReportUrl = SharePreferenceUtil.getH5Url() + "report/#/work_board_entry/${TYPE_ANALYSIS_YEJI}?isTeamModel=$coachMode"
        runOnUiThread {
            webViewFragment!!.webView?.loadUrl(
                WorkReportUrl
            )
        }
    }

    /**
     * Same as the performance reload, but it loads route segment 1 (TYPE_ANALYSIS_HAOKE).
     */
    @JavascriptInterface
    fun EJOEYST__refreshCourseConsumptionPage() {
        var WorkReportUrl = SharePreferenceUtil.getH5Url() + "report/#/work_board_entry/${TYPE_ANALYSIS_HAOKE}?isTeamModel=$coachMode"
        runOnUiThread {
            webViewFragment!!.webView?.loadUrl(
                WorkReportUrl
            )
        }
    }

    /**
     * Same as the performance reload, but it loads route segment 2 (TYPE_ANALYSIS_XUEYUAN).
     */
    @JavascriptInterface
    fun EJOEYST__refreshStudioPage() {
        var WorkReportUrl = SharePreferenceUtil.getH5Url() + "report/#/work_board_entry/${TYPE_ANALYSIS_XUEYUAN}?isTeamModel=$coachMode"
        runOnUiThread {
            webViewFragment!!.webView?.loadUrl(
                WorkReportUrl
            )
        }
    }
}
