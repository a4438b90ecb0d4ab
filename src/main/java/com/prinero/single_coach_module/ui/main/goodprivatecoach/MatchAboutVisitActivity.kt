/*
 * Hosts a web page inside a WebViewFragment and serves as its native bridge. The page calls
 * bMatchMethod through the "bMatch" JavaScript interface with a JSON message whose "code" selects
 * a native action: opening another screen, starting a WeChat payment, sharing, or picking media
 * for a new moment. initView sets up the navigation bar, subscribes to payment results, starts the
 * OSS client, and loads the URL with the stored user's token as a cookie. Flags set while
 * dispatching make onResume call JavaScript functions that ask the page to refresh. Picked or
 * recorded media returns through onActivityResult or the OssUIInterface callbacks and ends in
 * MomentPublishActivity.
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
import android.webkit.JavascriptInterface
import android.widget.FrameLayout
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.gyf.barlibrary.ImmersionBar
import com.tencent.mm.opensdk.modelbase.BaseResp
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
import com.prinero.commonlib.wechat.WXUtil
import com.prinero.commonlib.widget.CommenDialog
import com.prinero.commonlib.widget.DialogPickMedia
import com.prinero.commonlib.widget.NavigationBar
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.CourseBannerBean
import com.prinero.single_coach_module.ui.main.appointment.AppointTimeActivity
import com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.bean.FileBean
import com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.bean.FitnessSignBean
import com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.moment_detail.FitnessMomentDetailActivity
import com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.moment_list.FitnessMomentActivity
import com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.moment_publish.MomentPublishActivity
import com.prinero.single_coach_module.ui.main.mine.album.UserAlbumGalleryActivity
import com.prinero.single_coach_module.ui.main.mine.fitness_match_result.TeammateMatchActivity
import com.prinero.single_coach_module.ui.main.mine.fitness_mine_sign_up.FitnessMySignActivity
import com.prinero.single_coach_module.ui.main.mine.invitation2share.InvitationToShare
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
import org.json.JSONException
import org.json.JSONObject

/**
 * describe:私教赛事详情
 */
class MatchAboutVisitActivity : MvcBaseActivity(), OssUIInterface {
    override fun getLayoutID(): Int = R.layout.activity_match_about
    /**
     * Assigned at the start of initView; the back button listener and the page-title callback both
     * depend on it being set.
     */
    lateinit var navigationBar: NavigationBar
    /**
     * promotionId, promotionName and enterId are filled only by a matchPay message and read back
     * by the payment result handler in setPayEvent.
     */
    var promotionId: String? = null
    var promotionName: String? = null
    var enterId: String? = null
    /**
     * Returned unchanged to the page by getUserLocation; it starts as an empty string and this
     * class never assigns it.
     */
    var locationJson: String = ""
    /**
     * Created in initView; it stays null before then, so the back handling and the refresh calls
     * check it first.
     */
    var webViewFragment: WebViewFragment? = null
    /**
     * Set by weixinPay from the order JSON; the payment result handler opens MatchPayActivity only
     * when both this and enterId are non-null.
     */
    var appId: String? = null
    /**
     * Created in initView; onActivityResult uploads recorded videos through it, and the results
     * arrive at this activity's OssUIInterface callbacks.
     */
    lateinit var ossClient: OssClient
    /**
     * Replaced as a whole by each call to addPublishFiles, then passed as an extra to
     * MomentPublishActivity.
     */
    var publishMomentFiles = ArrayList<FileBean>()
    /**
     * This and the next field are saved from a matchDynamic message ("name" and "areaId").
     * toMomentPublishActivity casts both to String, so that message must come before any publish.
     */
    var fitnessRaletedAreaName: Any? = null
    var fitnessRaletedAreaId: Any? = null
    /**
     * Set before opening team screens. onResume then calls callH5RefreshMatchInfo, which clears
     * it, so the page refreshes once per return.
     */
    var matchInfoChange: Boolean = false
    /**
     * Set before opening a moment detail; on return, onResume calls callH5RefreshDynamicInfo,
     * which clears it again.
     */
    var dynamicInfoChange: Boolean = false

    /**
     * Each CODE_ value is matched against the "code" field of the JSON that the page passes to
     * bMatchMethod.
     */
    val CODE_BANNER = "bannerClick"
    val CODE_MATCH_DOTASK_MODULE = "doMatchTask"

    val CODE_MATCH_TEAM = "matchTeam"//赛事小队

    val CODE_MATCH_DYNAMIC = "matchDynamic"//赛事动态

    val CODE_MATCH_PAY = "matchPay"//赛事充值

    //赛事小队详情
    val CODE_MATCH_TEAM_DETAIL = "teamDetail"
    val CODE_MATCH_DYNAMIC_DETAIL = "matchDynamicDetail"//赛事动态详情

    val CODE_MATCH_SELECT_CP = "matchSelectCp"//选择cp

    val CODE_MATCH_DYNAMIC_LIST = "matchDynamicList"//赛事动态列表页

    val CODE_MATCH_MYMATCH = "myMatchList"//我的报名

    val CODE_MATCH_POPULARIZE = "matchPopularize"//赛事推广码

    val CODE_CUSTOMER_SERVICE = "matchCustomerService"//客服二维码

    val CODE_ADVERTISING_DIALOG="bMatchShowAdvert"//广告弹窗

    val CODE_MINE_CENTER="bMatchShowPersonalHomepage"//用户个人中心

    val CODE_PENGPENT_ASSITANT = "matchPengPengAssistant"//彭彭小助手

    val CODE_LOTTERY = "matchPointLottery"//积分抽奖
    /**
     * 完善教练信息
     */
    val CODE_COMPLETE_COACH_INFO = "matchCoachUserInfo"
    /**
     * 分享给C端
     */
    val CODE_INVITE_MEMBER = "matchInviteMember"
    /**
     * 分享给教练
     */
    val CODE_INVITE_COACH = "matchInviteCoach"

    /**
     * Subscribes to PayResult events on RxBus, bound to this activity's lifecycle. The
     * subscription must exist before weixinPay sends a request, which is why initView calls it
     * first. Cancel or error shows a toast, opens MatchPayActivity with false, and finishes;
     * success records a statistic and does the same with true after a delay.
     */
    fun setPayEvent() {
        RxBus.getDefault().toDefaultFlowable(PayResult::class.java, this.lifecycle, Consumer<PayResult> { o ->
            val result = o as PayResult
            // Statuses other than the three listed produce no action, and the activity stays open.
            when (result.payRespStatus) {
                BaseResp.ErrCode.ERR_USER_CANCEL, BaseResp.ErrCode.ERR_COMM -> {
                    ToastUtil.showText(mContext, "取消支付")
                    // Both ids are present only after a matchPay message went through weixinPay.
                    // Without them the activity still finishes, but no result screen opens.
                    if (appId != null && enterId != null)
                        MatchPayActivity.startMatchPayActivity(mContext!!, false, appId!!, promotionId!!, enterId!!, promotionName!!)
                    finish()
                }
                BaseResp.ErrCode.ERR_OK -> {
                    ToastUtil.showText(mContext, "支付成功")
                    PvUvUtils.statisticPvUv(7,lifecycle)
                    // The result screen opens and this activity finishes 500 ms after the success
                    // toast, not immediately.
                    Handler().postDelayed({
                        if (appId != null && enterId != null)
                            MatchPayActivity.startMatchPayActivity(mContext!!, true, appId!!,promotionId!!,enterId!!,promotionName!!)
                        finish()

                    }, 500)
                }
            }
        })
    }

    /**
     * Runs in this order: navigation bar and status-bar spacer, payment subscription, OSS config
     * request, then building and committing the web fragment.
     */
    override fun initView(savedInstanceState: Bundle?) {
        navigationBar = findViewById(R.id.viewNavigation)
        navigationBar.setNavigationBarBackgroudColor(Color.parseColor("#171818"))
        navigationBar.hideBottomLine()
        navigationBar.setFirstLeftIv(R.mipmap.btn_back)
        navigationBar.setTitleColor(Color.parseColor("#ffffff"))
        // The tv_bar view is sized to the status bar height, so the dark navigation bar sits below
        // a transparent status bar with light icons.
        val linearParams = findViewById<TextView>(R.id.tv_bar)
            .getLayoutParams() //取控件当前的布局参数

        linearParams.height = CommonUtil.getStatusBarHeight(mContext)// 高度设为状态栏高度

        findViewById<TextView>(R.id.tv_bar).setLayoutParams(linearParams) //使设置好的布局参数应用到控件
        ImmersionBar.with(this).statusBarDarkFont(false).navigationBarColor(R.color.white).init()
        // The back arrow first walks back through the web page's history. It leaves the activity
        // only when the history is empty, or at once if no fragment exists.
        navigationBar.setBackOnClickListener {
            if (webViewFragment == null) finish()
            else {
                val webView = webViewFragment?.webView
                if (webView != null && webView.canGoBack()) {
                    webView.goBack()
                } else
                    super.onBackPressed()
            }

        }
        setPayEvent()
        ossClient = OssClient(this, lifecycle, this)
        ossClient.getOssConfig()


        // A relative value is prefixed with the H5 base URL from preferences. For example,
        // "match/home" becomes that base followed by "match/home", while a value starting with
        // "http" is used as-is. A missing extra becomes the base URL alone.
        var url = intent.getStringExtra(MATCH_URL) ?: ""
        if (!url.startsWith("http")) {
            url = SharePreferenceUtil.getH5Url() + url;
        }
        webViewFragment = WebViewFragment.newInstance(url, 0)
        // The page title is copied into the navigation bar, with "赛事" when the title is null; the
        // isPageRoot callback does nothing.
        webViewFragment?.setWebViewListener(object : WebViewFragment.WebViewListener {
            override fun isPageRoot(isRoot: Boolean) {
                runOnUiThread {
                }
            }

            override fun receivedTitle(title: String?) {
                runOnUiThread {
                    navigationBar.setTitle(title ?: "赛事")
                }
            }

        })
        // The bapp_token cookie is set only when a user is stored locally, and it is set before
        // the fragment is committed and loads the URL.
        val user = DBManager.getInstance().queryUser()
        if (user != null) {
            webViewFragment?.setCookie(url, "bapp_token", user.token)
        }
        // Exposes this activity to page scripts under the name "bMatch", so they can call the two
        // @JavascriptInterface methods below.
        webViewFragment?.addJavaScriptInterfaces("bMatch", this)
        val fragmentManager = supportFragmentManager
        val transaction = fragmentManager.beginTransaction()
        // The fragment replaces the content of fragment_match without a back stack entry, so the
        // back key reaches onBackPressed instead of popping the fragment.
        transaction.disallowAddToBackStack()
        transaction.replace(findViewById<FrameLayout>(R.id.fragment_match).id, webViewFragment!!).commit()
    }

    /**
     * The page calls this synchronously and receives the JSON string as it is stored.
     */
    @JavascriptInterface
    fun getUserLocation(): String {
        return locationJson
    }

    /**
     * Expects a message such as {"code":"matchTeam","params":{"enterId":"12"}}; that example sets
     * matchInfoChange and opens InvitateTeamActivity with enterId "12". A null json is ignored. A
     * missing code or params makes getString or getJSONObject throw JSONException. WebView calls
     * interface methods on a background thread, which is why several branches wrap their UI work
     * in runOnUiThread.
     */
    @JavascriptInterface
    fun bMatchMethod(json: String?) {
        Log.e("Test", "json===" + json)
        if (json != null) {
            val jsonObject = JSONObject(json)
            val code = jsonObject.getString("code")
            val params = jsonObject.getJSONObject("params")
            // memberId and memberName become null when the key is missing or holds JSON null.
            // Several task branches below use that null to choose between a member-specific screen
            // and a general one.
            val memberId: String? = if (params.has("memberId") && !params.isNull("memberId")) params.getString("memberId") else null
            val memberName: String? = if (params.has("memberName") && !params.isNull("memberName")) params.getString("memberName") else null
            when (code) {
                CODE_BANNER -> {
                    // The whole params object is mapped onto CourseBannerBean with fastjson, and
                    // its fields drive ArouterUtils' advertising navigation.
                    val banner = com.alibaba.fastjson.JSONObject.parseObject(params.toString(), CourseBannerBean::class.java)//广告位跳转
                    ArouterUtils().advertisingToTarget(this, banner.id, banner.gotoType, banner.section, banner.businessData, banner.link,
                            null, banner.originId)
                }

                // taskModuleCode selects the screen for a task. Unknown codes fall to the update
                // dialog at the end of this inner when.
                CODE_MATCH_DOTASK_MODULE -> {//任务跳转
                    when (params.getString("taskModuleCode")) {

                        "perfectGirth"//"完成体围完善任务"

                        -> {
                            // The MatchUtils flag is set before leaving; onResume, onNewIntent and
                            // onDestroy each call MatchUtils.clearMatchStatus.
                            MatchUtils.FLAG_FROM_MATCH = true

                            // With a member, the "/pos/test" route opens with position 1 and that
                            // memberId. Without one, the lazily built arouterUtils routes by the
                            // task code itself.
                            if (memberId != null && !memberId.isEmpty()) {
                                ARouter.getInstance().build("/pos/test").withInt("position", 1)
                                        .withString("memberId", memberId)
                                        .navigation()
                            } else {
                                arouterUtils.arouterToModelByTag(mContext!!, params.getString("taskModuleCode"), null, this.lifecycle)
                            }

                        }
                        "prepareCourse"//"去完成备课任务"
                        -> {
                            MatchUtils.FLAG_FROM_MATCH_BK = true
                            if (memberId != null && !memberId.isEmpty()) {
                                startActivity(SingleBuildIntentUtils.vipDetailIntent(this@MatchAboutVisitActivity, memberId))
                            } else IntentUtils().skipAnotherActivity(this, "com.prinero.singlecoach_lessonpreparationactivity")
                        }
                        "appointCourse"//"预约会员上课/去完成上课任务"
                        -> {
                            // With no member, the course table opens. With a member, a memberName
                            // is also required; if it is null, nothing opens.
                            if (memberId == null || memberId.isEmpty()) {
                                IntentUtils().skipAnotherActivity(this, "com.prinero.singlecoach_appointcoursetableactivity")
                            } else {
                                if (memberName != null) {
                                    AppointTimeActivity.startToSingleOneVipAppointActivity(mContext!!, memberId, memberName, 0)
                                }
                            }

                        }
                        "trainRecord"//"去完成训练记录任务"
                        -> {
                            MatchUtils.FLAG_FROM_MATCH_XLJL = true
                            if (memberId != null && !memberId.isEmpty()) {
                                startActivity(SingleBuildIntentUtils.vipDetailIntent(this@MatchAboutVisitActivity, memberId))
                            } else
                                IntentUtils().skipAnotherActivity(this, "com.prinero.singlecoach_lessonpreparationactivity")
                        }
                        "matchEvaluateTask"//去完成评价任务
                        -> {
                            // The raw value is read with get, so a numeric id is passed unchanged.
                            // isNull is also true for a missing key, so get runs only when the key
                            // holds a value.
                            val userId = if (params.isNull("memberId")) null else params.get("memberId")
                            if (userId != null) {
                                val userParams = HashMap<String, Any>().apply {
                                    put("user_id", userId)
                                }
                                IntentUtils().skipAnotherActivity(this, FitnessCoachHomeAcitivity::class.java, userParams)
                            }

                        }
                        "matchInvitateFriend"//邀请教练入群
                        -> {
                            startActivity(Intent(mContext, InvitationToShare::class.java));
                        }
                        else
                        -> {

                            // Shows a dialog offering to open the download page in a browser;
                            // choosing cancel does nothing.
                            CommenDialog(mContext, "提示", "此版本无法提供该服务，请前往浏览器更新版本", object : CommenDialog.CommenDialogCallBack {
                                override fun confirm(dialog: CommenDialog) {
                                    DownloadUtils.openBrowser(this@MatchAboutVisitActivity, DownloadUtils.BappDownloadUrl)
                                }

                                override fun cancel(dialog: CommenDialog) {

                                }

                            })
                                    .setCancelText("暂不下载")
                                    .setConfirmText("前往下载").showDialog()
                        }
                    }
                }
                // Accepted on purpose with no action, so this code does not reach the update
                // dialog in the else branch.
                CODE_MATCH_SELECT_CP -> {

                }
                CODE_MATCH_TEAM -> {
                    matchInfoChange = true
                    val params = HashMap<String, Any>()
                    // getString throws JSONException when enterId is missing, and in that case no
                    // screen opens.
                    params["enterId"] = jsonObject.getJSONObject("params").getString("enterId")
                    val intentUtils = IntentUtils()
                    intentUtils.skipAnotherActivity(this, InvitateTeamActivity::class.java, params)
                }
                CODE_MATCH_TEAM_DETAIL -> {
                    matchInfoChange = true
                    val params = HashMap<String, Any>()

                    // The whole params object is converted with Gson into FitnessSignBean. getInt
                    // throws if teamStatus is missing or not numeric.
                    params["fitness_sign_info"] = com.google.gson.Gson().fromJson(jsonObject.getJSONObject("params").toString(), FitnessSignBean::class.java)
                    params["match_status"] = jsonObject.getJSONObject("params").getInt("teamStatus")
                    IntentUtils().skipAnotherActivity(this, TeammateMatchActivity::class.java, params)
                }
                // Stores the area that the next moment belongs to, then offers either photos (up
                // to 9) or a video (up to 180 seconds). onActivityResult receives these through
                // UserAlbumGalleryActivity.REQUST_CODE and request code 101.
                CODE_MATCH_DYNAMIC -> {
                    fitnessRaletedAreaName = params.get("name")
                    fitnessRaletedAreaId = params.get("areaId")
                    val dialog = DialogPickMedia()
                    dialog.setListener(object : DialogPickMedia.Listener {
                        override fun photoClick() {
                            val intent = Intent(this@MatchAboutVisitActivity, UserAlbumGalleryActivity::class.java)
                            intent.putExtra("max_selected_num", 9)
                            intent.putExtra("upload_file_type", 40)
                            startActivityForResult(intent, UserAlbumGalleryActivity.REQUST_CODE)
                        }

                        override fun videoClick() {
                            val intent = Intent(this@MatchAboutVisitActivity, VideoActivity::class.java)
                            intent.putExtra("maxLengthSecond", 180)
                            startActivityForResult(intent, 101)
                        }

                    })
                    dialog.show(supportFragmentManager, "DialogPickMedia")

                }
                CODE_MATCH_DYNAMIC_LIST -> {
                    // The area id is passed unchanged as cpAreaId; get throws when aid is missing.
                    val aid = params.get("aid")
                    val areaParams = HashMap<String, Any>().apply {
                        put("cpAreaId", aid)
                    }
                    IntentUtils().skipAnotherActivity(this, FitnessMomentActivity::class.java, areaParams)
                }
                // Sets the refresh flag before opening, so the page's dynamics refresh after the
                // detail screen closes; clockId is passed as moment_id.
                CODE_MATCH_DYNAMIC_DETAIL -> {
                    dynamicInfoChange = true
                    val params = HashMap<String, Any>()
                    params["moment_id"] = jsonObject.getJSONObject("params").get("clockId")
                    IntentUtils().skipAnotherActivity(this, FitnessMomentDetailActivity::class.java, params)
                }
                CODE_MATCH_PAY -> {
                    // enterId and promotionId are required; the name falls back to an empty string
                    // when it is missing or null. preOrderResponseDto holds the fields that
                    // weixinPay copies into the payment request.
                    enterId = jsonObject.getJSONObject("params").getString("enterId")
                    promotionId = jsonObject.getJSONObject("params").getString("promotionId")
                    promotionName = if (jsonObject.getJSONObject("params").has("name") && !jsonObject.getJSONObject("params").isNull("name")) jsonObject.getJSONObject("params").getString("name")?:"" else ""
                    val payBean = jsonObject.getJSONObject("params").getJSONObject("preOrderResponseDto")
                    weixinPay(payBean)
                }
                CODE_MATCH_MYMATCH -> {
                    startActivity(Intent(this, FitnessMySignActivity::class.java))
                }
                CODE_CUSTOMER_SERVICE -> {
                    startActivity(Intent(this, CustomerServiceWxActivity::class.java))
                }
                CODE_MATCH_POPULARIZE -> {
                    // WeiMenUtil reports status codes: 1 shows the loading view, and 2 or 3 hides
                    // it. On success, it supplies the intent that is started here.
                    runOnUiThread {
                        val weiMenUtil = WeiMenUtil(object : WeiMenUtil.Listener {
                            override fun getWeiMenTicketStatus(errorCode: Int) {
                                if (errorCode == 1) {
                                    showLoading()
                                } else if (errorCode == 2 || errorCode == 3) {
                                    hideLoading()
                                }
                            }

                            override fun succeedWeiMenIntent(mIntent: Intent) {
                                startActivity(mIntent)

                            }
                        })
                        weiMenUtil.toWeiMenActivity(this@MatchAboutVisitActivity, this.lifecycle,
                            "https://store.example/saas/tweeter/home/index")
                    }
                }
                CODE_ADVERTISING_DIALOG->{
                    var advertisingUtils=AdvertisingUtils()
                    advertisingUtils.showDialogByActivity(lifecycle,this@MatchAboutVisitActivity)

                }
                CODE_MINE_CENTER -> {
                    // get throws JSONException when userId is absent. Otherwise the value is
                    // passed unchanged as user_id to the coach home page.
                    val coachId =params.get("userId")
                    coachId?.also {
                        val params = HashMap<String,Any>().apply {
                            put("user_id",it)
                        }
                        IntentUtils().skipAnotherActivity(this@MatchAboutVisitActivity,
                            FitnessCoachHomeAcitivity::class.java,params)
                    }
                }

                CODE_PENGPENT_ASSITANT->{
                    startActivity(SingleBuildIntentUtils.pPXiaoMiActivity(this@MatchAboutVisitActivity))
                }
                CODE_LOTTERY->{
                    //积分抽奖
                    val intent = Intent(this,LotteryActivity::class.java)
                    // The lottery screen receives a relative page path; how LotteryActivity
                    // resolves it is not handled here.
                    intent.putExtra("path_url","h5app/#/bapp/points-lottery")
                    startActivity(intent)
                }
                CODE_COMPLETE_COACH_INFO->{
                    //完善教练信息
                    val intent = Intent(this,UserInfoActivity::class.java)
                    // Opens UserInfoActivity with isSupplementInformation set to false.
                    intent.putExtra("isSupplementInformation",false)
                    startActivity(intent)
                }

                // Loads the share image first with Glide preload. Both outcomes share a WeChat
                // mini program page with the stored user's id as cid: on success the downloaded
                // bitmap is used, and on failure the bundled share_img_cmini image. Returning true
                // from the listener tells Glide the result was handled.
                CODE_INVITE_MEMBER->{
                    runOnUiThread {
                        // optString returns an empty string for missing keys, so title,
                        // description and image URL are never null.
                        val title = params.optString("title")?:""
                        val content = params.optString("descr")?:""
                        val imgUrl = params.optString("imgUrl")?:""

                        GlideApp.with(this)
                            .asBitmap()
                            .load(CommonUtil.getImageUrl(imgUrl))
                            .listener(object : RequestListener<Bitmap> {
                                override fun onLoadFailed(
                                    e: GlideException?,
                                    model: Any?,
                                    target: Target<Bitmap>?,
                                    isFirstResource: Boolean
                                ): Boolean {
                                    val user = DBManager.getInstance().queryUser()
                                    Log.e("onLoadFailed", "onLoadFailed: ")
                                    WXUtil().shareWxProgram2(this@MatchAboutVisitActivity,
                                        title, content,
                                        "/pages/index/index?cid=${user.userId}",
                                        "YOUR_MINI_PROGRAM_ID",R.mipmap.share_img_cmini)
                                    return true
                                }

                                override fun onResourceReady(resource: Bitmap?, model: Any?, target: Target<Bitmap>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                                    Log.e("onResourceReady", "onResourceReady: ")
                                    val user = DBManager.getInstance().queryUser()
                                    WXUtil().shareWxProgram(this@MatchAboutVisitActivity,
                                        title, content,
                                        "/pages/index/index?cid=${user.userId}",
                                        "YOUR_MINI_PROGRAM_ID", resource)
                                    return true
                                }

                            }).preload()


                    }
                }
                CODE_INVITE_COACH->{
                    runOnUiThread {
                        //分享给教练
                        val sharePopupWindow = SharePopupWindow(this@MatchAboutVisitActivity)
                        // Missing keys become empty strings before they are handed to the share
                        // popup.
                        val webpageShareUrl = params.optString("webpageShareUrl")?:""
                        val imgUrl = params.optString("imgUrl")?:""
                        val title = params.optString("title")?:""
                        val descr = params.optString("descr")?:""
                        sharePopupWindow.setData(webpageShareUrl,title,imgUrl,descr)
                        sharePopupWindow.show(521,522)
                    }
                }

                else -> {
                    // Any code not listed above ends here and shows the same update dialog as an
                    // unknown task code.
                    CommenDialog(mContext, "提示", "此版本无法提供该服务，请前往浏览器更新版本", object : CommenDialog.CommenDialogCallBack {
                        override fun confirm(dialog: CommenDialog) {
                            DownloadUtils.openBrowser(this@MatchAboutVisitActivity, DownloadUtils.BappDownloadUrl)
                        }

                        override fun cancel(dialog: CommenDialog) {

                        }

                    })
                            .setCancelText("暂不下载")
                            .setConfirmText("前往下载").showDialog()
                }
            }
        }

    }

    /**
     * Without WeChat installed, it only shows a toast, and appId stays unchanged. Otherwise it
     * registers the order's appId and sends a PayReq built from the order fields. If any field is
     * missing, the JSONException is printed and no request is sent, though appId may already be
     * set. The outcome comes back as a PayResult on RxBus, which setPayEvent handles.
     */
    fun weixinPay(info: JSONObject) {
        if (!UmengUtils.isWeChatAppInstalled(this)) {
            ToastUtil.showText(this, "未安装微信,请前往应用商店下载安装")
            return
        }
        val wxApi = WXAPIFactory.createWXAPI(this, Constant.WECHAT_API_KEY)
        try {
            appId = info.getString("appId")
            wxApi.registerApp(info.getString("appId"))
            val req = PayReq()
            req.appId = info.getString("appId")//appId
            req.sign = info.getString("paySign")
            req.partnerId = info.getString("partnerId")
            req.prepayId = info.getString("prepayId")
            req.packageValue = info.getString("packageStr")
            req.nonceStr = info.getString("nonceStr")
            req.timeStamp = info.getString("timeStamp")
            wxApi.sendReq(req)

        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    companion object {
        const val MATCH_URL = "match_url"
        /**
         * The URL is passed under MATCH_URL; initView adds the H5 base when it does not start with
         * "http".
         */
        fun startToMatchAboutVisitActivity(context: Context, url: String) {
            val intentUtils = IntentUtils()

            val params = HashMap<String, Any>()
            params[MatchAboutVisitActivity.MATCH_URL] = url
            intentUtils.skipAnotherActivity(context, MatchAboutVisitActivity::class.java, params)
        }
    }

    /**
     * Created only on first use, which is the perfectGirth task without a member.
     */
    protected val arouterUtils: ArouterUtils by lazy {
        ArouterUtils()
    }

    /**
     * Leaves the activity only when the web view has no history to go back through.
     */
    override fun onBackPressed() {
        if (webViewFragment != null) {
            val webView = webViewFragment?.webView
            if (webView != null && webView.canGoBack()) {
                webView.goBack()
            } else
                super.onBackPressed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Calls MatchUtils.clearMatchStatus as the activity is destroyed.
        MatchUtils.clearMatchStatus()
    }

    /**
     * When relaunched with a new intent, this reloads the page already loaded instead of reading
     * MATCH_URL again. It calls clearMatchStatus only when the fragment exists.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        webViewFragment?.also {
            it.reloadPage()
            MatchUtils.clearMatchStatus()
        }
    }

    /**
     * Runs each time the user returns from a screen opened by the bridge, asking the page to
     * refresh only the parts whose flags were set.
     */
    override fun onResume() {
        super.onResume()
        MatchUtils.clearMatchStatus()
        if (matchInfoChange) callH5RefreshMatchInfo()
        if (dynamicInfoChange) callH5RefreshDynamicInfo()
    }

    /**
     * uploadImagesComplete and displayInfo do nothing here. Album images are passed on as local
     * paths, and only videos are uploaded through ossClient.
     */
    override fun uploadImagesComplete(path: ArrayList<String>) {

    }

    override fun displayInfo(info: String) {

    }

    /**
     * Runs the toast and hides the loading view on the UI thread, because upload callbacks may
     * arrive on another thread.
     */
    override fun uploadFail(info: String) {
        runOnUiThread {
            ToastUtil.showText(info)
            hideLoading()
        }

    }

    /**
     * Every progress report shows the loading view; uploadComplete or uploadFail hides it.
     */
    override fun updateProgress(progress: Int) {
        runOnUiThread {
            showLoading()
        }
    }

    /**
     * A finished video upload becomes a single type 1 file, and the publish screen opens with it.
     */
    override fun uploadComplete(path: String) {
        runOnUiThread {
            hideLoading()
            val paths = ArrayList<String>()
            paths.add(path)
            addPublishFiles(paths, 1)
            toMomentPublishActivity()
        }
    }

    /**
     * Calls a function defined by the page and ignores its result. The flag is cleared even when
     * no fragment exists, so one return triggers at most one refresh.
     */
    fun callH5RefreshMatchInfo() {
        webViewFragment?.let {
            it.webView.evaluateJavascript("javascript:EJOEYST__refreshGroupInfo()") {

            }
        }
        matchInfoChange = false
    }

    /**
     * Same pattern as callH5RefreshMatchInfo, but for the page's dynamic list and the
     * dynamicInfoChange flag.
     */
    fun callH5RefreshDynamicInfo() {
        webViewFragment?.let {
            it.webView.evaluateJavascript("javascript:EJOEYST__refreshDynamic()") {

            }
        }
        dynamicInfoChange = false
    }

    /**
     * Clears earlier files first, so each publish carries only the latest pick. Type 0 is used for
     * album images and 1 for an uploaded video.
     */
    fun addPublishFiles(filePaths: ArrayList<String>, fileType: Int) {
        publishMomentFiles.clear()
        filePaths.forEach {
            val bean = FileBean(fileType, it)
            publishMomentFiles.add(bean)
        }
    }

    /**
     * Needs the area id and name saved by a matchDynamic message, because both are cast to String
     * here.
     */
    private fun toMomentPublishActivity() {
        val intent = Intent(this, MomentPublishActivity::class.java)
        intent.putExtra("publish_moment_file", publishMomentFiles)
        intent.putExtra("competition_area_id", fitnessRaletedAreaId as String)
        intent.putExtra("competition_area_name", fitnessRaletedAreaName as String)
        startActivity(intent)
    }

    /**
     * Only results with RESULT_OK are handled. Album images go straight to the publish screen,
     * while a recorded video is uploaded first and continues in uploadComplete. An empty or
     * missing list or path stops here with no action.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == UserAlbumGalleryActivity.REQUST_CODE) { //图片选择结果页
                val stringList = data?.extras?.getStringArrayList("image_list");
                if (stringList == null || stringList.isEmpty()) {
                    return
                }
                addPublishFiles(stringList, 0)
                toMomentPublishActivity()
            } else if (requestCode == 101) { //拍摄视频结果页
                val path = data?.extras?.getString("video_path_dest")
                if (path == null || path.isEmpty()) {
                    return
                }
                ossClient.uploadVideo(path)
            }



        }
    }
}
