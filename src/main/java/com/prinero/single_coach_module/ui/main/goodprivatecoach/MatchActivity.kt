/*
 * Hosts an H5 event page inside a WebViewFragment and acts as its native bridge. The page calls
 * bMatchMethod with JSON of the form {code, params}, and each code is dispatched to a native
 * screen, a share, a media picker or a WeChat payment. Opening team or moment screens sets flags,
 * and onResume then asks the page to refresh through evaluateJavascript. Picked photos go straight
 * to MomentPublishActivity, while recorded video is first uploaded by OssClient and continues from
 * uploadComplete. Payment stores its ids in fields, sends a PayReq, and waits for an RxBus
 * PayResult, which leads to MatchPayActivity and finishes this screen.
 */
package com.prinero.single_coach_module.ui.main.goodprivatecoach

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.webkit.JavascriptInterface
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.google.gson.Gson
import com.gyf.barlibrary.ImmersionBar
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.prinero.commonlib.base.WebViewFragment
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.constant.Constant
import com.prinero.commonlib.db.DBManager
import com.prinero.commonlib.pay.PayResult
import com.prinero.commonlib.prefs.SharePreferenceUtil
import com.prinero.commonlib.rx.RxBus
import com.prinero.commonlib.ui.qrcode.CustomerServiceWxActivity
import com.prinero.commonlib.umeng.SharePopupWindow
import com.prinero.commonlib.umeng.UmengUtils
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.GlideApp
import com.prinero.commonlib.util.IntentUtils
import com.prinero.commonlib.util.MatchUtils
import com.prinero.commonlib.util.ToastUtil
import com.prinero.commonlib.widget.CommenDialog
import com.prinero.commonlib.widget.DialogPickMedia
import com.prinero.commonlib.widget.NavigationBar
import com.prinero.commonlib.wechat.WXUtil
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.CourseBannerBean
import com.prinero.single_coach_module.ui.main.appointment.AppointTimeActivity
import com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.bean.FileBean
import com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.bean.FitnessSignBean
import com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.moment_detail.FitnessMomentDetailActivity
import com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.moment_list.FitnessMomentActivity
import com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.moment_publish.MomentPublishActivity
import com.prinero.single_coach_module.ui.main.goodprivatecoach.qualification.QualificationActivity
import com.prinero.single_coach_module.ui.main.mine.album.UserAlbumGalleryActivity
import com.prinero.single_coach_module.ui.main.mine.fitness_match_result.TeammateMatchActivity
import com.prinero.single_coach_module.ui.main.mine.fitness_mine_sign_up.FitnessMySignActivity
import com.prinero.single_coach_module.ui.main.mine.invitation2share.InvitationToShare
import com.prinero.single_coach_module.ui.main.mine.match_sencond.MatchSecondActivity
import com.prinero.single_coach_module.ui.main.mine.point.lottery.LotteryActivity
import com.prinero.single_coach_module.ui.main.mine.user_home.FitnessCoachHomeAcitivity
import com.prinero.single_coach_module.ui.main.mine.userinfo.UserInfoActivity
import com.prinero.single_coach_module.ui.main.mine.video.VideoActivity
import com.prinero.single_coach_module.ui.main.weimen.WeiMenUtil
import com.prinero.single_coach_module.util.AdvertisingUtils
import com.prinero.single_coach_module.util.ArouterUtils
import com.prinero.single_coach_module.util.DownloadUtils
import com.prinero.single_coach_module.util.PvUvUtils
import com.prinero.single_coach_module.util.SingleBuildIntentUtils
import com.prinero.single_coach_module.util.oss.OssClient
import com.prinero.single_coach_module.util.oss.OssUIInterface
import io.reactivex.functions.Consumer
import java.io.Serializable
import org.json.JSONException
import org.json.JSONObject

/**
 * Implements OssUIInterface so OssClient can report video upload progress, and
 * MatchContractView.View so MatchPresenter can report a completed payment sync.
 */
class MatchActivity : MvcBaseActivity(), OssUIInterface, MatchContractView.View {

    /**
     * Created lazily on first use, in the perfectGirth task branch; the banner branch builds its
     * own ArouterUtils instead.
     */
    protected val arouterUtils: ArouterUtils by lazy { ArouterUtils() }
    lateinit var navigationBar: NavigationBar
    lateinit var presenter: MatchPresenter
    lateinit var ossClient: OssClient

    /**
     * Assigned in initWeb during initView; every bridge, back and refresh path reaches the page
     * through it.
     */
    var webViewFragment: WebViewFragment? = null
    /**
     * These values are compared against the "code" field in bMatchMethod; a code matching none of
     * them falls through to the update-download dialog.
     */
    val CODE_BANNER = "bannerClick"
    val CODE_MATCH_DOTASK_MODULE = "doMatchTask"
    val CODE_MATCH_TEAM = "matchTeam"
    val CODE_MATCH_DYNAMIC = "matchDynamic"
    val CODE_MATCH_PAY = "matchPay"
    val CODE_MATCH_TEAM_DETAIL = "teamDetail"
    val CODE_MATCH_DYNAMIC_DETAIL = "matchDynamicDetail"
    /**
     * A match on this code runs no action, which also keeps it from reaching the update dialog.
     */
    val CODE_MATCH_SELECT_CP = "matchSelectCp"
    val CODE_MATCH_DYNAMIC_LIST = "matchDynamicList"
    val CODE_MATCH_MYMATCH = "myMatchList"
    val CODE_MATCH_POPULARIZE = "matchPopularize"
    val CODE_CUSTOMER_SERVICE = "matchCustomerService"
    val CODE_ADVERTISING_DIALOG = "bMatchShowAdvert"
    val CODE_MINE_CENTER = "bMatchShowPersonalHomepage"
    val CODE_PENGPENT_ASSITANT = "matchPengPengAssistant"
    val CODE_LOTTERY = "matchPointLottery"
    val CODE_COMPLETE_COACH_INFO = "matchCoachUserInfo"
    val CODE_INVITE_MEMBER = "matchInviteMember"
    val CODE_INVITE_COACH = "matchInviteCoach"
    //资格证激活成功
    val CODE_ZG_ACTIVATED_SUCCESS = "qualification_activated_successfully"
    //微盟小店
    val CODE_WEIMEN_SHOP = "weimen_shop"

    /**
     * Set when a team screen is opened; onResume consumes it and callH5RefreshMatchInfo resets it.
     */
    var matchInfoChange = false
    /**
     * Set when a moment detail is opened and on any return from the publish screen, whatever its
     * result code.
     */
    var dynamicInfoChange = false
    /**
     * Raw JSON values taken from the matchDynamic params; toMomentPublishActivity later casts both
     * to String for the publish intent.
     */
    var fitnessRaletedAreaName: Any? = null
    var fitnessRaletedAreaId: Any? = null
    /**
     * Evaluates to 134, which keeps it apart from the video request code 101 and
     * REQUEST_CODE_TO_ACTIVATED_SUCCESS (10010).
     */
    val REQUEST_CODE_PUBLISH_DYNAMIC = 234 - 100
    /**
     * Holds the files for the next publish; addPublishFiles replaces its contents on every call.
     */
    var publishMomentFiles = ArrayList<FileBean>()

    override fun loadFinish(refreshLayoutSuccess: Boolean) {
        super.loadFinish(refreshLayoutSuccess)
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_match
    }

    /**
     * initWeb runs before navigationBar is assigned. Its title callback reads navigationBar and
     * relies on the fragment transaction being committed asynchronously, after initView returns.
     */
    override fun initView(savedInstanceState: Bundle?) {
        presenter = MatchPresenter(this)
        initWeb()
        navigationBar = findViewById<View>(R.id.view_navigation) as NavigationBar
        navigationBar.setNavigationBarBackgroudColor(Color.parseColor("#171818"))
        navigationBar.hideBottomLine()
        navigationBar.setFirstLeftIv(R.mipmap.btn_back)
        navigationBar.setTitleColor(Color.parseColor("#ffffff"))
        // The right-hand text opens MatchSecondActivity.
        navigationBar.setmRightTvText("我的赛事")
        navigationBar.setRightClickListener { this.startActivity(Intent(this, MatchSecondActivity::class.java)) }
        // Sets the placeholder bar's height to the status-bar height so the page content starts
        // below the translucent status bar.
        var textView = findViewById<TextView>(R.id.tv_bar)
        var layoutParams = textView.layoutParams
        layoutParams.height = CommonUtil.getStatusBarHeight(mContext)
        textView = findViewById(R.id.tv_bar)
        textView.layoutParams = layoutParams
        // Light status-bar icons to suit the dark navigation bar colour set above.
        ImmersionBar.with(this)
                .statusBarDarkFont(false)
                .navigationBarColor(R.color.white)
                .init()
        // Back walks the web history first. Inside this lambda, super.onBackPressed is the base
        // activity's version, so it skips this class's own override.
        navigationBar.setBackOnClickListener {
            if (webViewFragment == null){
                finish()
            }else if (webViewFragment != null){
                val webView = webViewFragment!!.webView
                if (webView != null && webView.canGoBack()){
                    webView.goBack()
                }else{
                    super.onBackPressed()
                }
            }
        }
        // The RxBus subscription is tied to lifecycle, so it must exist before weixinPay sends any
        // request.
        setPayEvent()
        // The OSS configuration is requested at startup, ahead of any video upload started from
        // onActivityResult.
        ossClient = OssClient(this, lifecycle, this)
        ossClient.getOssConfig()
    }

    /**
     * A relative URL gets the stored H5 base prepended and "?from=bapp" appended. For example,
     * "h5app/#/games" becomes getH5Url() + "h5app/#/games?from=bapp". Any URL beginning with
     * "http", including https, is used unchanged and gets no marker.
     */
    fun initWeb() {
        var url = intent.getStringExtra(MATCH_URL) ?: ""
        if (!url.startsWith("http")) {
            url = SharePreferenceUtil.getH5Url() + url + "?from=bapp"
        }
        webViewFragment = WebViewFragment.newInstance(url, 1)
        webViewFragment?.setWebViewListener(object : WebViewFragment.WebViewListener {
            override fun receivedTitle(title: String?) {
                runOnUiThread {
                    // Traces: a null title shows "赛事"; an empty string shows "" because the elvis
                    // only replaces null; a title starting with "http" (a page showing its
                    // address) shows a single space; anything else is shown as is.
                    navigationBar.setTitle(if (title.isNullOrEmpty()) {
                        title ?: "赛事"
                    } else if (title.startsWith("http")) {
                        " "
                    } else {
                        title
                    })
                }
            }

            override fun isPageRoot(isRoot: Boolean) {
                runOnUiThread {
                }
            }
        })
        // The bapp_token cookie is set only when a user row exists, so a logged-out session loads
        // the page without it.
        val user = DBManager.getInstance().queryUser()
        user?.let {
            webViewFragment?.setCookie(url, "bapp_token", user.token)
        }
        // Exposes this activity's @JavascriptInterface methods, bMatchMethod and h5GoBack, to page
        // scripts under the name "bMatch".
        webViewFragment?.addJavaScriptInterfaces("bMatch", this)
        // Replaces the container content without adding a back-stack entry, so back navigation
        // stays with the WebView history. commitAllowingStateLoss avoids an exception if state has
        // already been saved.
        supportFragmentManager.beginTransaction()
                .disallowAddToBackStack()
                .replace(findViewById<FrameLayout>(R.id.fragment_match).id, webViewFragment!!)
                .commitAllowingStateLoss()
    }

    /**
     * Called by page script on the WebView's bridge thread, not the main thread, so the branches
     * that touch views wrap them in runOnUiThread. A missing "code" or "params" makes getString or
     * getJSONObject throw a JSONException out of this method.
     */
    @JavascriptInterface
    @Throws(JSONException::class)
    fun bMatchMethod(json: String?) {
        Log.e("Test", "json===" + json)
        if (json == null) return
        val `object` = JSONObject(json)
        val code = `object`.getString("code")
        val params = `object`.getJSONObject("params")
        // memberId becomes null when the key is absent or holds JSON null; otherwise getString
        // coerces it, so {"memberId": 42} yields "42". memberName follows the same rule.
        val memberId = if (!params.has("memberId") || JSONObject.NULL == params.get("memberId")) {
            null
        } else {
            params.getString("memberId")
        }
        val memberName = if (!params.has("memberName") || JSONObject.NULL == params.get("memberName")) {
            null
        } else {
            params.getString("memberName")
        }
        if (code == CODE_MATCH_SELECT_CP) {
        } else if (code == CODE_BANNER) {
            // The whole params object is re-parsed with fastjson into CourseBannerBean, and its
            // fields drive the advertising navigation.
            val course = com.alibaba.fastjson.JSONObject.parseObject(params.toString(), CourseBannerBean::class.java)
            ArouterUtils().advertisingToTarget(this@MatchActivity, course.id,
                    course.gotoType, course.section, course.businessData, course.link, null,course.originId)
        } else if (code == CODE_MATCH_DOTASK_MODULE) {
            // Required here: getString throws if the page omits taskModuleCode.
            val taskModuleCode = params.getString("taskModuleCode")
            // 没有会员信息时进入通用页面，否则进入该会员对应的页面
            when (taskModuleCode) {
                "appointCourse" -> {
                    // With no member, the generic page is opened by its action string. With a
                    // member and a name, that member's appointment screen opens. A member without
                    // a name opens nothing.
                    if (memberId.isNullOrEmpty()) {
                        IntentUtils().skipAnotherActivity(this, "com.prinero.singlecoach_appointcoursetableactivity")
                        return
                    }
                    if (memberName != null) {
                        AppointTimeActivity.startToSingleOneVipAppointActivity(mContext!!, memberId, memberName, 0)
                    }
                    return
                }
                "matchEvaluateTask" -> {
                    // Uses the raw value, not the coerced memberId string, so a numeric id stays a
                    // number in the extras map.
                    val userId = params.get("memberId")
                    if (null != userId) {
                        val map = HashMap<String, Any>()
                        map["user_id"] = userId
                        IntentUtils().skipAnotherActivity(this, FitnessCoachHomeAcitivity::class.java, map)
                    }
                    return
                }
                "matchInvitateFriend" -> {
                    startActivity(Intent(mContext, InvitationToShare::class.java))
                    return
                }
                "prepareCourse" -> {
                    // Sets a static marker read elsewhere; MatchUtils.clearMatchStatus resets the
                    // markers when this activity resumes, receives a new intent or is destroyed.
                    MatchUtils.FLAG_FROM_MATCH_BK = true
                    if (memberId.isNullOrEmpty()) {
                        IntentUtils().skipAnotherActivity(this, "com.prinero.singlecoach_lessonpreparationactivity")
                        return
                    }
                    startActivity(SingleBuildIntentUtils.vipDetailIntent(this, memberId))
                    return
                }
                "perfectGirth" -> {
                    // Without a member, routing goes by the task code as a tag. With a member, it
                    // goes to "/pos/test" with position 1 and that memberId.
                    MatchUtils.FLAG_FROM_MATCH = true
                    if (memberId.isNullOrEmpty()) {
                        arouterUtils.arouterToModelByTag(mContext!!, taskModuleCode, null, lifecycle)
                        return
                    }
                    ARouter.getInstance().build("/pos/test").withInt("position", 1)
                            .withString("memberId", memberId).navigation()
                    return
                }
                "trainRecord" -> {
                    // Opens the same targets as prepareCourse and differs only in the static flag
                    // it sets.
                    MatchUtils.FLAG_FROM_MATCH_XLJL = true
                    if (memberId.isNullOrEmpty()) {
                        IntentUtils().skipAnotherActivity(this, "com.prinero.singlecoach_lessonpreparationactivity")
                        return
                    }
                    startActivity(SingleBuildIntentUtils.vipDetailIntent(this, memberId))
                    return
                }
            }
            CommenDialog(mContext, "提示","此版本无法提供该服务，请前往浏览器更新版本", object : CommenDialog.CommenDialogCallBack {
                override fun cancel(dialog: CommenDialog) {
                }

                override fun confirm(dialog: CommenDialog) {
                    DownloadUtils.openBrowser(this@MatchActivity, DownloadUtils.BappDownloadUrl)
                }
            })
                    .setCancelText("暂不下载")
                    .setConfirmText("前往下载")
                    .showDialog()
        } else if (code == CODE_MATCH_TEAM) {//我要成团
            // Raises the flag so the page's group info is refreshed when the user returns here.
            matchInfoChange = true
            val map = HashMap<String, Any>()
            val enterId = params.getString("enterId")
            map["enterId"] = enterId
            IntentUtils().skipAnotherActivity(this, InvitateTeamActivity::class.java, map)
        } else if (code == CODE_MATCH_TEAM_DETAIL) {//成团详情
            matchInfoChange = true
            val map = HashMap<String, Any>()
            // Gson maps the full params object to FitnessSignBean; teamStatus must be present as
            // an int, or getInt throws.
            val info = Gson().fromJson(params.toString(), FitnessSignBean::class.java)
            map["fitness_sign_info"] = info
            map["match_status"] = params.getInt("teamStatus")
            IntentUtils().skipAnotherActivity(this, TeammateMatchActivity::class.java, map)
        } else if (code == CODE_MATCH_DYNAMIC) {
            // The area is remembered for the later publish step. The dialog then offers up to 9
            // photos (upload type 40) or a video of at most 180 seconds under request code 101.
            fitnessRaletedAreaName = params.get("name")
            fitnessRaletedAreaId = params.get("areaId")
            val dialog = DialogPickMedia()
            dialog.setListener(object : DialogPickMedia.Listener {
                override fun photoClick() {
                    val intent = Intent(this@MatchActivity, UserAlbumGalleryActivity::class.java)
                    intent.putExtra("max_selected_num", 9)
                    intent.putExtra("upload_file_type", 40)
                    startActivityForResult(intent, UserAlbumGalleryActivity.REQUST_CODE)
                }

                override fun videoClick() {
                    val intent = Intent(this@MatchActivity, VideoActivity::class.java)
                    intent.putExtra("maxLengthSecond", 180)
                    startActivityForResult(intent, 101)
                }
            })
            dialog.show(supportFragmentManager, "DialogPickMedia")
        } else if (code == CODE_MATCH_DYNAMIC_LIST) {//动态列表
            // The raw aid value is passed as cpAreaId, so its JSON type, number or string, is
            // preserved.
            val aid = params.get("aid")
            val map = HashMap<String, Any>()
            map["cpAreaId"] = aid
            IntentUtils().skipAnotherActivity(this, FitnessMomentActivity::class.java, map)
        } else if (code == CODE_MATCH_DYNAMIC_DETAIL) {//动态详情
            // Raises the flag so returning from the detail screen refreshes the page's dynamic
            // list.
            dynamicInfoChange = true
            val clockId = params.get("clockId")
            val intent = HashMap<String, Any>()
            intent["moment_id"] = clockId!!
            IntentUtils().skipAnotherActivity(this, FitnessMomentDetailActivity::class.java, intent)
        } else if (code == CODE_MATCH_PAY) {
            // Kept in fields because the payment result arrives later, asynchronously. A missing
            // or null "name" becomes "".
            enterId = params.getString("enterId")
            promotionId = params.getString("promotionId")
            promotionName = if (!params.has("name") || JSONObject.NULL == params.get("name")) {
                ""
            } else {
                params.getString("name")
            }
            val preOrderResponseDto = params.getJSONObject("preOrderResponseDto")
            weixinPay(preOrderResponseDto)
        } else if (code == CODE_MATCH_MYMATCH) {
            startActivity(Intent(this@MatchActivity, FitnessMySignActivity::class.java))
        } else if (code == CODE_CUSTOMER_SERVICE) {
            startActivity(Intent(this@MatchActivity, CustomerServiceWxActivity::class.java))
        } else if (code == CODE_MATCH_POPULARIZE) {
            // Posted to the main thread because this method runs on the bridge thread; the
            // WeiMenUtil callbacks below therefore already run there.
            runOnUiThread {
                val wUtil = WeiMenUtil(object : WeiMenUtil.Listener {
                    override fun succeedWeiMenIntent(intent: Intent) {
                        startActivity(intent)
                    }

                    // Status 1 shows the loading indicator, 2 and 3 hide it, and any other value
                    // is ignored.
                    override fun getWeiMenTicketStatus(status: Int) {
                        when (status) {
                            1 -> {
                                showLoading()
                            }
                            2 -> {
                                hideLoading()
                            }
                            3 -> {
                                hideLoading()
                            }
                        }
                    }
                })
                // Opens the fixed promotion shop page.
                wUtil.toWeiMenActivity(this, lifecycle, "https://shop.example/saas/tweeter/home/index")
            }
        } else if (code == CODE_ADVERTISING_DIALOG) {
            AdvertisingUtils().showDialogByActivity(lifecycle,this)
        } else if (code == CODE_MINE_CENTER) {
            // Opens the coach home page only when the page sends a userId.
            var userId = params.get("userId")
            if (null!=userId){
                var map = HashMap<String,Any>()
                map["user_id"]=userId
                IntentUtils().skipAnotherActivity(this,FitnessCoachHomeAcitivity::class.java,map)
            }
        } else if (code == CODE_PENGPENT_ASSITANT) {
            startActivity(SingleBuildIntentUtils.pPXiaoMiActivity(this))
        } else if (code == CODE_LOTTERY) {
            // LotteryActivity receives a relative H5 path rather than a full URL.
            var intent = Intent(this, LotteryActivity::class.java)
            intent.putExtra("path_url", "h5app/#/bapp/points-lottery")
            startActivity(intent)
        } else if (code == CODE_COMPLETE_COACH_INFO) {
            var intent = Intent(this, UserInfoActivity::class.java)
            intent.putExtra("isSupplementInformation", false)
            startActivity(intent)
        } else if (code == CODE_INVITE_MEMBER || code == CODE_INVITE_COACH) {
            // optString returns an empty string for a missing key, so absent share fields do not
            // throw here, unlike getString.
            var title = params.optString("title") ?: ""
            var optString = params.optString("descr") ?: ""
            var optString1 = params.optString("imgUrl") ?: ""
            var optString2 = params.optString("mpappShareUrl") ?: ""
            var webpageShareUrl = params.optString("webpageShareUrl") ?: ""

            // A member invite shares a WeChat mini program card with a downloaded thumbnail. A
            // coach invite opens the share popup with the webpage URL.
            if (code == CODE_INVITE_MEMBER) {
                runOnUiThread {
                    // preload fetches the bitmap without a view target. Both listener methods
                    // return true, which tells Glide the result is handled there, so the share
                    // happens in either outcome: with the bitmap, or with the bundled
                    // share_img_cmini image.
                    GlideApp.with(this).asBitmap().load(CommonUtil.getImageUrl(optString1))
                            .listener(object : RequestListener<Bitmap> {
                                override fun onLoadFailed(p0: GlideException?, p1: Any?, p2: Target<Bitmap>?, p3: Boolean): Boolean {
                                    DBManager.getInstance().queryUser()
                                    Log.e("onLoadFailed", "onLoadFailed: ")
                                    WXUtil().shareWxProgram2(this@MatchActivity, title, optString, optString2, "<WX_MINI_PROGRAM_ID>", R.mipmap.share_img_cmini)
                                    return true
                                }

                                override fun onResourceReady(bitmap: Bitmap?, p1: Any?, p2: Target<Bitmap>?, p3: DataSource?, p4: Boolean): Boolean {
                                    Log.e("onResourceReady", "onResourceReady: ")
                                    DBManager.getInstance().queryUser()
                                    WXUtil().shareWxProgram(this@MatchActivity, title, optString, optString2, "<WX_MINI_PROGRAM_ID>", bitmap)
                                    return true
                                }
                            })
                            .preload()
                }
            } else {
                runOnUiThread {
                    SharePopupWindow(this).apply {
                        setData(webpageShareUrl, title, optString1, optString)
                        show(521, 522)
                    }
                }
            }

        } else if (code == CODE_ZG_ACTIVATED_SUCCESS) {
            // QualificationActivity reports a "completed" value, which onActivityResult uses to
            // pick the page callback.
            startActivityForResult(Intent(this, QualificationActivity::class.java), REQUEST_CODE_TO_ACTIVATED_SUCCESS)
        } else if (code == CODE_WEIMEN_SHOP) {
            // The target URL comes from the page; an absent value falls back to "" before
            // toString.
            var url = params.get("url")?:""
            val wUtil = WeiMenUtil(object : WeiMenUtil.Listener {
                override fun succeedWeiMenIntent(intent: Intent) {
                    startActivity(intent)
                }

                // This branch is not posted to the main thread as a whole, so each loading change
                // is wrapped in runOnUiThread on its own.
                override fun getWeiMenTicketStatus(status: Int) {
                    when (status) {
                        1 -> {
                            runOnUiThread { showLoading() }
                        }
                        2 -> {
                            runOnUiThread { hideLoading() }
                        }
                        3 -> {
                            runOnUiThread { hideLoading() }
                        }
                    }
                }
            })
            wUtil.toWeiMenActivity(this, lifecycle, url.toString())
        } else {
            // Any unrecognised code prompts the user to download a newer app version in the
            // browser.
            CommenDialog(mContext, "提示","此版本无法提供该服务，请前往浏览器更新版本", object : CommenDialog.CommenDialogCallBack {
                override fun cancel(dialog: CommenDialog) {
                }

                override fun confirm(dialog: CommenDialog) {
                    DownloadUtils.openBrowser(this@MatchActivity, DownloadUtils.BappDownloadUrl)
                }
            })
                    .setCancelText("暂不下载")
                    .setConfirmText("前往下载")
                    .showDialog()
        }
    }

    /**
     * Lets the page request a back step. The WebView is touched only on the main thread, hence
     * runOnUiThread.
     */
    @JavascriptInterface
    fun h5GoBack(){
        this.runOnUiThread {
            val webView = webViewFragment!!.webView
            if (webView != null && webView.canGoBack()){
                webView.goBack()
            }else{
                super.onBackPressed()
            }
        }
    }

    //微信支付
    var appId: String? = null
    var promotionId: String? = null
    var enterId: String? = null
    var promotionName: String? = null

    /**
     * Stops with a toast when WeChat is not installed. Otherwise it registers the server-sent
     * appId and fills a PayReq from the pre-order fields. A missing key is only logged and no
     * request is sent, though appId may already be stored. The outcome comes back as a PayResult
     * via RxBus.
     */
    fun weixinPay(info: JSONObject) {
        if (!UmengUtils.isWeChatAppInstalled(this)) {
            ToastUtil.showText(this, "未安装微信,请前往应用商店下载安装")
            return
        }
        // The API object is created with the app's constant key and then registered with the appId
        // sent by the server for this order.
        val wxapi = WXAPIFactory.createWXAPI(this, Constant.WECHAT_API_KEY)
        try {
            appId = info.getString("appId")
            wxapi.registerApp(info.getString("appId"))
            val req = PayReq()
            req.appId = info.getString("appId")
            req.sign = info.getString("paySign")
            req.partnerId = info.getString("partnerId")
            req.prepayId = info.getString("prepayId")
            req.packageValue = info.getString("packageStr")
            req.nonceStr = info.getString("nonceStr")
            req.timeStamp = info.getString("timeStamp")
            wxapi.sendReq(req)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Hardware back follows the same rule as the toolbar button: web history first, then the
     * default behaviour.
     */
    override fun onBackPressed() {
        if (webViewFragment != null){
            val webView = webViewFragment!!.webView
            if (webView != null && webView.canGoBack()){
                webView.goBack()
            }else{
                super.onBackPressed()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Resets the static MatchUtils flags so they do not outlive this screen.
        MatchUtils.clearMatchStatus()
    }

    /**
     * Reloads the page already loaded instead of reading MATCH_URL from the new intent.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        webViewFragment?.let {
            it.reloadPage()
            MatchUtils.clearMatchStatus()
        }
    }

    /**
     * Runs after onActivityResult, so flags raised there or before a child screen opened are acted
     * on here.
     */
    override fun onResume() {
        super.onResume()

        MatchUtils.clearMatchStatus()
        if (matchInfoChange) {
            callH5RefreshMatchInfo()
        }

        if (dynamicInfoChange) {
            callH5RefreshDynamicInfo()
        }
    }

    override fun uploadImagesComplete(path: ArrayList<String>) {

    }

    /**
     * Wrapped in runOnUiThread so OssClient may call it from any thread.
     */
    override fun uploadFail(errorMsg: String) {
        runOnUiThread {
            ToastUtil.showText(errorMsg)
            hideLoading()
        }
    }

    /**
     * The progress value is ignored; each update just keeps the loading indicator shown.
     */
    override fun updateProgress(progress: Int) {
        runOnUiThread {
            showLoading()
        }
    }

    /**
     * The uploaded video's file id is stored with tag 1 (images use tag 0) and the publish screen
     * opens at once.
     */
    override fun uploadComplete(vidoFileId: String) {
        runOnUiThread {
            hideLoading()
            addPublishFiles(arrayListOf(vidoFileId), 1)
            toMomentPublishActivity()
        }
    }

    /**
     * 调用h5接口，刷新比赛信息
     */

    fun callH5RefreshMatchInfo() {
        // The flag is reset even when no fragment exists, so the refresh is not retried.
        webViewFragment?.let {
            it.webView.evaluateJavascript("javascript:EJOEYST__refreshGroupInfo()") {}
        }
        matchInfoChange = false
    }

    /**
     * 调用h5接口，刷新动态信息
     */
    fun callH5RefreshDynamicInfo() {
        // Same pattern as the match refresh, but it calls the page's dynamic refresh function.
        webViewFragment?.let {
            val webView = it.webView
            webView?.evaluateJavascript("javascript:EJOEYST__refreshDynamic()") {}
        }
        dynamicInfoChange = false
    }

    /**
     * Replaces rather than appends: two image paths with tag 0 give [FileBean(0, a), FileBean(0,
     * b)], and any earlier entries are dropped.
     */
    fun addPublishFiles(filePaths: ArrayList<String>, tag: Int) {
        publishMomentFiles.clear()
        for (filepath in filePaths) {
            publishMomentFiles.add(FileBean(tag, filepath))
        }
    }

    /**
     * Sends the file list as a Serializable extra, together with the area from the last
     * matchDynamic call, under request code 134.
     */
    private fun toMomentPublishActivity() {
        val intent = Intent(this, MomentPublishActivity::class.java)
        intent.putExtra("publish_moment_file", publishMomentFiles as Serializable)
        intent.putExtra("competition_area_id", fitnessRaletedAreaId as String)
        intent.putExtra("competition_area_name", fitnessRaletedAreaName as String)
        startActivityForResult(intent, REQUEST_CODE_PUBLISH_DYNAMIC)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The flag is raised before the result code is checked, so even a cancelled publish
        // refreshes the page's dynamic list in onResume.
        if (requestCode == REQUEST_CODE_PUBLISH_DYNAMIC) {
            dynamicInfoChange = true
        }
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == UserAlbumGalleryActivity.REQUST_CODE) {
                //选择图片
                val imgPath = data?.extras?.getStringArrayList("image_list")
                // An empty or missing selection returns without opening the publish screen.
                if (imgPath.isNullOrEmpty()) return
                addPublishFiles(imgPath, 0)

                toMomentPublishActivity()

            } else if (requestCode == 101) {
                //录制视频
                val videoPath = data?.extras?.getString("video_path_dest")
                if (videoPath.isNullOrEmpty()) return
                // Publishing continues asynchronously in uploadComplete once OssClient reports the
                // file id.
                ossClient.uploadVideo(videoPath)
            } else if (requestCode == REQUEST_CODE_TO_ACTIVATED_SUCCESS) {
                // 根据返回的 completed 值执行不同的h5方法
                val completed = data?.getIntExtra("completed", -1)
                webViewFragment?.let {
                    if (completed != null && completed == 5) {
                        it.webView?.evaluateJavascript("javascript:EJOEYST__dumpActivatedPage()") {}
                    } else if (completed == 4) {
                        it.webView?.evaluateJavascript("javascript:EJOEYST__refreshActiveStatus()") {}
                    }
                }
            }
        }
    }

    /**
     * Presenter callback after a successful payment sync. After 500 ms it opens MatchPayActivity
     * with success true when both appId and enterId are set, then finishes regardless.
     */
    override fun sychornizeDataSuccuss() {
        PvUvUtils.statisticPvUv(7, lifecycle)
        Handler().postDelayed(Runnable {
            appId?.let { appId ->
                enterId?.let { enterId ->
                    MatchPayActivity.startMatchPayActivity(mContext!!, true, appId, promotionId!!, enterId, promotionName!!)
                }
            }
            finish()
        }, 500L)
    }

    /**
     * Gives the presenter this activity's lifecycle.
     */
    override fun getMLifecycle(): Lifecycle {
        return lifecycle
    }

    override fun showMessage(msg: String?) {
        showToast(msg ?: "")
    }

    override fun showLoadingDialog(show: Boolean) {

    }

    override fun displayInfo(info: String) {

    }


    /**
     * Subscribes for PayResult events until the lifecycle ends. Status -1 (error) or -2 (user
     * cancel) opens MatchPayActivity with false and finishes. Status 0 asks the presenter to sync,
     * which leads to sychornizeDataSuccuss. Any other status is ignored.
     */
    fun setPayEvent() {
        RxBus.getDefault().toDefaultFlowable(PayResult::class.java, lifecycle, Consumer { result: PayResult ->
            val status = result.payRespStatus
            if (status == -2 || status == -1) {
                //取消支付
                ToastUtil.showText(mContext, "取消支付")
                appId?.let { appId ->
                    enterId?.let { enterId ->
                        MatchPayActivity.startMatchPayActivity(mContext!!, false, appId, promotionId!!, enterId, promotionName!!)
                    }
                }
                finish()
            } else if (status == 0) {
                //支付成功
                presenter.sychornizeData(promotionId!!, enterId!!)
            }
        })
    }

    companion object {

        /**
         * Extra key read by initWeb; its value may be relative or absolute.
         */
        const val MATCH_URL = "match_url"

        /**
         * Request code for QualificationActivity, handled in onActivityResult.
         */
        val REQUEST_CODE_TO_ACTIVATED_SUCCESS = 10010

        /**
         * Passes the URL unchanged; initWeb decides whether to prefix the H5 base.
         */
        fun startToMatchActivity(context: Context, url: String) {
            val map = HashMap<String, Any>()
            map[MATCH_URL] = url
            IntentUtils().skipAnotherActivity(context, MatchActivity::class.java, map)
        }

        /**
         * Always opens the games page. The relative path becomes getH5Url() +
         * "h5app/#/games?from=bapp" in initWeb.
         */
        fun startToMatchActivityForResult(context: Activity, requestCode: Int) {
            val map = HashMap<String, Any>()
            map[MATCH_URL] = "h5app/#/games"
            IntentUtils().skipAnotherActivityForResult(context, MatchActivity::class.java, map, requestCode)
        }
    }
}
