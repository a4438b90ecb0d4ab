/*
 * Shows an H5 work-analysis report inside a WebViewFragment and links it to native screens. The
 * companion launchers build the report URL from the stored H5 base URL and the current user, set
 * the shared isWorkBoard flag, and start this activity through SingleBuildIntentUtils. initView
 * reads the "url" extra, sets a token cookie, registers this activity as the JavaScript object
 * "bWorkReport", and attaches the fragment. The page sends JSON codes to bWorkReportMethod to open
 * sharing, settings, tag filtering or member selection. Those screens come back through
 * onActivityResult, which either starts a follow-up screen or asks the page to refresh the
 * matching report.
 */
package com.prinero.single_coach_module.ui.main.performance_report.reportform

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
import com.prinero.single_coach_module.bean.SingleVipBean
import com.prinero.single_coach_module.ui.main.appointment.order.AppointmentOrderActivity
import com.prinero.single_coach_module.ui.main.performance_report.setting.PerformanceSettingActivity
import com.prinero.single_coach_module.util.SingleBuildIntentUtils
import org.json.JSONException
import org.json.JSONObject

// 工作分析报表 包含：业绩分析、好课率分析、学员分析
class WorkAnalysisReportActivity : MvcBaseActivity() {

    lateinit var user: User
    lateinit var viewNavigation: NewStyleNavigationBar
    var webViewFragment: WebViewFragment? = null
    /**
     * Stays -1 until initView sets it. It is then sent as isTeamModel by the three EJOEYST__
     * reload methods.
     */
    var coachMode: Int = -1

    /**
     * Each code is compared with the "code" field of the JSON the page passes to
     * bWorkReportMethod. A code that matches none of them is ignored.
     */
    val BWORK_CODE_SHAREREPORT = "bWork_code_shareReport"
    val BWORK_CODE_CUSTOMWORKSOURCE = "bWork_code_customWorkSource"
    val BWORK_CODE_STUDENTTAG = "bWork_code_studentTag"
    val BWORK_CODE_EDITMONTHRESULTS = "bWork_code_editMonthResults"
    val BWORK_CODE_EDITCLASSCONSUMPTION = "bWork_code_editClassConsumption"
    val BWORK_CODE_GO2TALKORDER = "bWork_code_go2TalkOrder"
    val BWORK_CODE_GO2CLASS = "bWork_code_go2Class"
    val BWORK_CODE_SHOWTOPRIGHTBTN = "bWork_code_showTopRightBtn"//自定义右上角是否显示"设置"

    companion object {
        /**
         * These position values are appended after work_board_entry/ in report URLs. Each
         * EJOEYST__ reload method uses one of them.
         */
        val TYPE_ANALYSIS_YEJI = 0//业绩分析
        val TYPE_ANALYSIS_HAOKE = 1//好课率分析
        val TYPE_ANALYSIS_XUEYUAN = 2//学员分析
        /**
         * A return to REQUEST_REFRESH_H5_CODE refreshes all three report pages. 103 then 104, and
         * 105 then 106, each chain a member pick with a follow-up screen whose return refreshes
         * one page.
         */
        val REQUEST_REFRESH_H5_CODE = 100
        val REQUEST_TANDAN_CODE = 103//选择新单客户
        val REQUEST_TANDAN_RESULT_CODE = 104//选择新单客户结果
        val REQUEST_YK_CODE = 105//选择约课客户
        val REQUEST_YK_RESULT_CODE = 106//选择约课客户结果
        val MODULE_DOTASK_CODE = "moduleCode"
        //是否是工作看板跳过来的
        var isWorkBoard = false
        /**
         * Builds the same URL as startToWorkReportActivity, for example base +
         * "report/#/worksheet?from=bapp&cid=42" for userId 42. It also passes moduleCode, which
         * makes finsiHelperMsg record a point during sharing.
         */
        fun startToWorkReportActivityDoTask(mContext: Context, moduleCode: String) {
            isWorkBoard = false
            var user = DBManager.getInstance().queryUser()
            var url = SharePreferenceUtil.getH5Url() + "report/#/worksheet?from=bapp&cid=${user.userId}"
            val intent = SingleBuildIntentUtils.workReport(mContext, url)
            intent.putExtra(MODULE_DOTASK_CODE, moduleCode)
            mContext.startActivity(intent)
        }

        fun startToWorkReportActivity(mContext: Context) {
            isWorkBoard = false
            var user = DBManager.getInstance().queryUser()
            var url = SharePreferenceUtil.getH5Url() + "report/#/worksheet?from=bapp&cid=${user.userId}"
            mContext.startActivity(SingleBuildIntentUtils.workReport(mContext, url))
        }

        //positon 对应的类别 0 业绩分析 1 好课率分析 2 客户分析
        fun startToAnalysisReportActivity(mContext: Context, position: Int) {
            // isWorkBoard lives in the companion object, so it holds whichever launcher ran last,
            // for all instances.
            isWorkBoard = true
            var user = DBManager.getInstance().queryUser()
            // versionType 1 gives 0 and any other value gives 1. For example, position 2 with
            // versionType 3 gives ".../work_board_entry/2?isTeamModel=1".
            var teamModel = if (user.versionType == 1) {
                0
            } else {
                1
            }
            val intent = SingleBuildIntentUtils.analysisReport(mContext, position, SharePreferenceUtil.getH5Url() + "report/#/work_board_entry/${position}?isTeamModel=${teamModel}")
            mContext.startActivity(intent)
        }
    }

    override fun getLayoutID(): Int {
        return com.prinero.single_coach_module.R.layout.activity_work_analysis_report
    }

    override fun initView(savedInstanceState: Bundle?) {
        viewNavigation = findViewById(com.prinero.single_coach_module.R.id.view_nav_workanalysis)
        // The back arrow ends up in the overridden onBackPressed, which finishes the activity
        // without stepping back through web history.
        viewNavigation.setBackOnClickListener {
            onBackPressed()
        }
        // The page shows or hides this button through the showTopRightBtn code. Tapping it opens
        // settings on item 0, and the result refreshes all three pages.
        viewNavigation.setRightTxtClickListener {
            var mHashMap = HashMap<String, Any>()
            //0 目标设置、1 消耗设置、2 来源设置
            mHashMap["selected_item"] = 0
            IntentUtils().skipAnotherActivityForResult(this, PerformanceSettingActivity::class.java, mHashMap, REQUEST_REFRESH_H5_CODE)
        }
        user = DBManager.getInstance().queryUser()
        // Uses the same versionType mapping as startToAnalysisReportActivity, so reloaded URLs
        // keep the team mode the launcher used.
        coachMode = if (user.versionType == 1) {
            0
        } else {
            1
        }
        var url = ""
        // If the extra is missing, the fragment receives an empty URL.
        url = intent.getStringExtra("url") ?: ""
        webViewFragment = WebViewFragment.newInstance(url, 0)
        webViewFragment?.setWebViewListener(object : WebViewFragment.WebViewListener {
            override fun isPageRoot(isRoot: Boolean) {
                runOnUiThread {

                }
            }

            override fun receivedTitle(title: String?) {
                runOnUiThread {


                }
            }
        })
        var user = DBManager.getInstance().queryUser()
        if (user != null) {
            // The token cookie is written for the report URL before the fragment transaction is
            // committed.
            webViewFragment?.setCookie(url, "bapp_token", user.token)
        }
        // Exposes this activity's @JavascriptInterface methods to the page under the name
        // "bWorkReport": bWorkReportMethod and the three EJOEYST__ reload methods.
        webViewFragment?.addJavaScriptInterfaces("bWorkReport", this)
        val fragmentManager = supportFragmentManager.beginTransaction()
        fragmentManager.disallowAddToBackStack()
        // Replaces the content of fl_content without adding to the back stack.
        // commitAllowingStateLoss lets the commit go ahead even after state has been saved.
        fragmentManager.replace(findViewById<FrameLayout>(com.prinero.single_coach_module.R.id.fl_content).id, webViewFragment!!).commitAllowingStateLoss()
    }

    /**
     * The page calls this on a WebView thread, not the main thread, so every view change is
     * wrapped in runOnUiThread. The input looks like
     * {"code":"bWork_code_showTopRightBtn","params":{"setting":true}}, which shows the "设置"
     * button. Input that is not a JSON object makes JSONObject throw JSONException.
     */
    @JavascriptInterface
    @Throws(JSONException::class)
    fun bWorkReportMethod(json: String) {
        Log.e("http", "json====  $json")
        val objects = JSONObject(json)
        val code = objects.getString("code") ?: ""
        if (BWORK_CODE_SHOWTOPRIGHTBTN == code) {//自定义右上角是否显示"设置"
            val params = objects.getJSONObject("params") ?: JSONObject()
            // getBoolean throws JSONException if "setting" is absent or not a boolean.
            val setting = params.getBoolean("setting")
            runOnUiThread {
                if (setting) {
                    viewNavigation.setmRightTvVisibility(View.VISIBLE)
                    viewNavigation.setRightTxtBtn("设置")
                } else {
                    viewNavigation.setmRightTvVisibility(View.GONE)
                }
            }
        } else if (BWORK_CODE_SHAREREPORT == code) {//业绩分享
            val params = objects.getJSONObject("params") ?: JSONObject()

            // fastjson maps params onto WorkReportShareBean. The fields read here are
            // webpageShareUrl, title, imgUrl, descr, imgBase64Str and mpappShareUrl.
            val data = JSON.parseObject(params.toString(), WorkReportShareBean::class.java)
            runOnUiThread {
                // The popup is a single lazy instance, so each share request replaces the earlier
                // callbacks and data with the current ones.
                sharePopuWindow.setStartCallBack(object : SharePopupWindow.ShareStartCallBack {
                    override fun shareStart(share_media: SHARE_MEDIA?) {
                        //执行任务
                        finsiHelperMsg()
                    }
                })
                // Gives the popup the link, title, image URL and description used by the ordinary
                // share channels.
                sharePopuWindow.setData(
                        data.webpageShareUrl,
                        data.title,
                        data.imgUrl,
                        data.descr
                )
                sharePopuWindow.setCopyLinkCallBack(object : SharePopupWindow.CopyLinkCallBack {
                    override fun copyLink() {
                        val cm = mContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        // Only webpageShareUrl is copied to the clipboard, as plain text.
                        val mClipData = ClipData.newPlainText("Label", data.webpageShareUrl)
                        cm.setPrimaryClip(mClipData)
                        showToast("复制链接成功")
                        //执行任务
                        finsiHelperMsg()
                    }
                })
                sharePopuWindow.setGenerateLongImgCallBack(object : SharePopupWindow.GenerateLongImgCallBack {
                    override fun generateLongImg() {
                        // finsiHelperMsg runs before the image loads, so the point is recorded
                        // even if loading later fails.
                        showLoading()
                        //执行任务
                        finsiHelperMsg()
                        // An empty imgBase64Str falls back to the launcher icon; otherwise the
                        // string itself is the Glide model. preload() produces no view, so the
                        // bitmap arrives only through this listener.
                        Glide.with(this@WorkAnalysisReportActivity).asBitmap()
                                .load(if (TextUtils.isEmpty(data.imgBase64Str)) R.mipmap.ic_launcher else {
                                    data.imgBase64Str
                                }).listener(object : RequestListener<Bitmap> {
                                    // Returning true marks the failure as handled. Only the
                                    // loading indicator is hidden, and no message is shown.
                                    override fun onLoadFailed(e: GlideException?, model: Any, target: Target<Bitmap>, isFirstResource: Boolean): Boolean {
                                        hideLoading()
                                        return true
                                    }

                                    override fun onResourceReady(resource: Bitmap, model: Any, target: Target<Bitmap>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                                        hideLoading()
                                        // The bitmap is saved to the album only if
                                        // WRITE_EXTERNAL_STORAGE is granted. Otherwise a toast
                                        // explains that the permission is needed.
                                        RxPermissions(this@WorkAnalysisReportActivity).request("android.permission.WRITE_EXTERNAL_STORAGE")
                                                .subscribe { aBoolean ->
                                                    if (aBoolean) {
                                                        BitmapUtils().saveBitmapToAlbum(this@WorkAnalysisReportActivity, resource)
                                                        showToast("已保存到相册")
                                                    } else {
                                                        ToastUtil.showText("请到手机设置里给应用分配读写文件权限,否则无法使用此功能")
                                                    }
                                                }
                                        return true
                                    }

                                }).preload()
                    }

                })
                sharePopuWindow.show(530, 522, 527, 528)
                // This callback is registered after show(), on the same UI-thread pass.
                sharePopuWindow.setShareWxMiniCallBack(object : SharePopupWindow.ShareWxMiniCallBack {
                    override fun share2WxMini() {
                        val wx = WXUtil()
                        // Shares a mini-program card built from title, descr and mpappShareUrl,
                        // using share_img_bmini as the image.
                        wx.shareWxProgram2(this@WorkAnalysisReportActivity, data.title.toString(), data.descr, data.mpappShareUrl.toString(), "YOUR_MINI_PROGRAM_ID", R.mipmap.share_img_bmini)
                    }
                })
            }

        } else if (BWORK_CODE_EDITMONTHRESULTS == code) {//修改月度指标（目标设置）
            //0 目标设置、1 消耗设置、2 来源设置
            var mHashMap = HashMap<String, Any>()
            // The three settings codes differ only in selected_item: 0 for target, 1 for
            // consumption, 2 for source. All use REQUEST_REFRESH_H5_CODE, so any return from
            // settings refreshes all three pages.
            mHashMap["selected_item"] = 0
            IntentUtils().skipAnotherActivityForResult(this, PerformanceSettingActivity::class.java, mHashMap, REQUEST_REFRESH_H5_CODE)
        } else if (BWORK_CODE_EDITCLASSCONSUMPTION == code) {//修改课节消耗
            var mHashMap = HashMap<String, Any>()
            //0 目标设置、1 消耗设置、2 来源设置
            mHashMap["selected_item"] = 1
            IntentUtils().skipAnotherActivityForResult(this, PerformanceSettingActivity::class.java, mHashMap, REQUEST_REFRESH_H5_CODE)
        } else if (BWORK_CODE_CUSTOMWORKSOURCE == code) {//自定义工作来源
            var mHashMap = HashMap<String, Any>()
            //0 目标设置、1 消耗设置、2 来源设置
            mHashMap["selected_item"] = 2
            IntentUtils().skipAnotherActivityForResult(this, PerformanceSettingActivity::class.java, mHashMap, REQUEST_REFRESH_H5_CODE)
        } else if (BWORK_CODE_STUDENTTAG == code) {//学员标签筛选跳转
            val params = objects.getJSONObject("params") ?: JSONObject()
            // tagKey and tagType go straight to vipManagerByTag. The result refreshes all pages.
            val tagKey = params.getString("tagKey") ?: ""
            val tagType = params.getString("tagType") ?: ""
            var intent = SingleBuildIntentUtils.vipManagerByTag(this, tagKey, tagType)
            startActivityForResult(intent, REQUEST_REFRESH_H5_CODE)
        } else if (BWORK_CODE_GO2TALKORDER == code) {//去探单
            // Both go2 codes open the same member picker. Only the request code decides which flow
            // onActivityResult follows.
            startActivityForResult(SingleBuildIntentUtils.generalSelectVip(this), REQUEST_TANDAN_CODE)
        } else if (BWORK_CODE_GO2CLASS == code) {//去约课
            startActivityForResult(SingleBuildIntentUtils.generalSelectVip(this), REQUEST_YK_CODE)
        }
    }

    /**
     * Records "REPORT_WORK_LIST" only when the activity was started with a non-blank moduleCode,
     * that is, by startToWorkReportActivityDoTask. The share-start, copy-link and long-image
     * callbacks each call it, so one share session can record it more than once.
     */
    fun finsiHelperMsg() {
        var moduleCode = intent.getStringExtra(MODULE_DOTASK_CODE) ?: ""
        if (moduleCode.isNullOrBlank()) {
            return
        }
        AddPointApi.addPoint("REPORT_WORK_LIST", lifecycle)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // resultCode is never checked, so refreshes and follow-up screens run even after a
        // cancelled return. The selection branches stop only when "selectedMember" is absent or
        // data is null.
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_REFRESH_H5_CODE) {//刷新h5数据
            // Asks the page to run three refresh functions, one for each report tab.
            refreshReportByJs("javascript:EJOEYST__refreshStudioPage()")//学员分析
            refreshReportByJs("javascript:EJOEYST__refreshCourseConsumptionPage()")//好课率分析
            refreshReportByJs("javascript:EJOEYST__refreshPerformancePage()")//业绩分析
        } else if (requestCode == REQUEST_TANDAN_CODE) {//通单（选择排单客户）
            val member = data?.getParcelableExtra<SingleVipBean>("selectedMember")
                    ?: return
            val intent = Intent(this@WorkAnalysisReportActivity, AppointmentOrderActivity::class.java)
            intent.putExtra("member_id", member.id)
            intent.putExtra("member_name", member.name)
            // After the appointment-order screen returns under 104, only the performance page is
            // refreshed.
            startActivityForResult(intent, REQUEST_TANDAN_RESULT_CODE)
        } else if (requestCode == REQUEST_TANDAN_RESULT_CODE) {//通单（排单客户信息填写结束）
            refreshReportByJs("javascript:EJOEYST__refreshPerformancePage()")
        } else if (requestCode == REQUEST_YK_CODE) {//约课（选择课程客户）
            val member = data?.getParcelableExtra<SingleVipBean>("selectedMember")
                    ?: return
            // Only a sourceFlag of exactly 0 goes on to booking. For example, 1 or null shows the
            // platform-user toast. The name!! on the next line throws if name is null.
            if (member.sourceFlag == null || member.sourceFlag != 0) {
                ToastUtil.showText(this, "平台用户无法进行约课，请使用运动约单预约")
            } else {
                //添加约课
                startActivityForResult(SingleBuildIntentUtils.appointTimeCourse(this, member.id, member.name!!, member.sourceFlag!!), REQUEST_YK_RESULT_CODE)
            }
        } else if (requestCode == REQUEST_YK_RESULT_CODE) {//添加约课结束
            refreshReportByJs("javascript:EJOEYST__refreshCourseConsumptionPage()")
        }
    }

    fun refreshReportByJs(jscript: String) {
        // The script result is ignored. Nothing happens when the fragment or its webView is null.
        webViewFragment?.webView?.evaluateJavascript(jscript) { s -> }
    }

    @JavascriptInterface
    fun EJOEYST__refreshPerformancePage() {
        val urlBuild = SharePreferenceUtil.getH5Url() + "report/#/work_board_entry/$TYPE_ANALYSIS_YEJI?isTeamModel=$coachMode"
        runOnUiThread {
            webViewFragment!!.webView?.loadUrl(urlBuild)
        }
    }

    @JavascriptInterface
    fun EJOEYST__refreshCourseConsumptionPage() {
        val urlBuild = SharePreferenceUtil.getH5Url() + "report/#/work_board_entry/$TYPE_ANALYSIS_HAOKE?isTeamModel=$coachMode"
        runOnUiThread {
            webViewFragment!!.webView?.loadUrl(urlBuild)
        }
    }

    @JavascriptInterface
    fun EJOEYST__refreshStudioPage() {
        val urlBuild = SharePreferenceUtil.getH5Url() + "report/#/work_board_entry/$TYPE_ANALYSIS_XUEYUAN?isTeamModel=$coachMode"
        runOnUiThread {
            webViewFragment!!.webView?.loadUrl(urlBuild)
        }
    }

    /**
     * Finishes at once instead of navigating back inside the WebView.
     */
    override fun onBackPressed() {
        finish()
    }

    /**
     * Created on the first share request and reused afterwards, which is why every request sets
     * its callbacks again.
     */
    val sharePopuWindow: SharePopupWindow by lazy {
        SharePopupWindow(this)
    }

}
