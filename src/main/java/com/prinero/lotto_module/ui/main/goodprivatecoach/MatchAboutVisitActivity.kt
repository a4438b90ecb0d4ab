/*
 * Hosts a web page in a WebViewFragment and serves as its native bridge. The page calls
 * bMatchMethod through the "bMatch" JavaScript interface with a JSON command whose code selects a
 * native screen, share, payment or media flow. Payment runs from CODE_MATCH_PAY through weixinPay
 * to the WeChat SDK, and the outcome returns as a PayResult on RxBus, which setPayEvent handles
 * using the enterId, promotionId, promotionName and appId stored earlier. Publishing a moment runs
 * from CODE_MATCH_DYNAMIC through the media picker, then onActivityResult or the OSS upload
 * callbacks, then MomentPublishActivity. matchInfoChange and dynamicInfoChange are set when the
 * user leaves for a team or moment screen, and onResume consumes them by calling page refresh
 * functions.
 */
package com.prinero.lotto_module.ui.main.goodprivatecoach

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface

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
import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.CourseBannerBean
import com.prinero.lotto_module.ui.main.appointment.AppointTimeActivity
import com.prinero.lotto_module.ui.main.appointment.appointment_tabel.AppointmentActivity
import com.prinero.lotto_module.ui.main.goodprivatecoach.fitness_moment.bean.FileBean
import com.prinero.lotto_module.ui.main.goodprivatecoach.fitness_moment.bean.FitnessSignBean
import com.prinero.lotto_module.ui.main.goodprivatecoach.fitness_moment.moment_detail.FitnessMomentDetailActivity
import com.prinero.lotto_module.ui.main.goodprivatecoach.fitness_moment.moment_list.FitnessMomentActivity
import com.prinero.lotto_module.ui.main.goodprivatecoach.fitness_moment.moment_publish.MomentPublishActivity
import com.prinero.lotto_module.ui.main.mine.album.UserAlbumGalleryActivity
import com.prinero.lotto_module.ui.main.mine.fitness_match_result.TeammateMatchActivity
import com.prinero.lotto_module.ui.main.mine.fitness_mine_sign_up.FitnessMySignActivity
import com.prinero.lotto_module.ui.main.mine.invitation2share.InvitationToShare
import com.prinero.lotto_module.ui.main.mine.point.lottery.LotteryActivity
import com.prinero.lotto_module.ui.main.mine.user_home.FitnessCoachHomeAcitivity
import com.prinero.lotto_module.ui.main.mine.userinfo.UserInfoActivity
import com.prinero.lotto_module.ui.main.mine.video.VideoActivity
import com.prinero.lotto_module.ui.main.prepare.LessonPreparationActivity
import com.prinero.lotto_module.ui.main.weimen.WeiMenUtil
import com.prinero.lotto_module.util.AdvertisingUtils
import com.prinero.lotto_module.util.ArouterUtils
import com.prinero.lotto_module.util.DownloadUtils
import com.prinero.lotto_module.util.LottoBuildIntentUtils
import com.prinero.lotto_module.util.PvUvUtils
import com.prinero.lotto_module.util.oss.OssClient
import com.prinero.lotto_module.util.oss.OssUIInterface

import io.reactivex.functions.Consumer

import java.io.Serializable

import kotlinx.android.synthetic.main.lt_activity_match_about.*

import org.json.JSONException
import org.json.JSONObject

/**
 * 赛事
 */
class MatchAboutVisitActivity : MvcBaseActivity(), OssUIInterface {

    /**
     * Created and committed in initView; the back handlers and the refresh calls check it for null
     * before reaching its webView.
     */
    var webViewFragment: WebViewFragment? = null
    lateinit var navigationBar: NavigationBar
    /**
     * Built in initView before any picker can return, so the video branch of onActivityResult
     * always finds it initialised.
     */
    lateinit var ossClient: OssClient

    /**
     * enterId and promotionId are written by CODE_MATCH_PAY before weixinPay runs, and are read
     * later by the pay-result handler in setPayEvent to reopen MatchPayActivity.
     */
    var enterId: String? = null
    var promotionId: String? = null
    /**
     * Taken from the pre-order JSON in weixinPay; the pay-result handler opens MatchPayActivity
     * only when both appId and enterId are non-null.
     */
    var appId:String?=null
    var promotionName: String? = null
    /**
     * Rebuilt from scratch by addPublishFiles on each selection or upload, so it only ever holds
     * the latest batch passed to MomentPublishActivity.
     */
    var publishMomentFiles = ArrayList<FileBean>()
    /**
     * Typed Any? because the values come straight from JSONObject indexing in CODE_MATCH_DYNAMIC;
     * toMomentPublishActivity casts both to String.
     */
    var fitnessRaletedAreaName : Any? = null
    var fitnessRaletedAreaId : Any? = null

    //打开战队页面后置为true，onResume时通知H5刷新赛事信息
    var matchInfoChange = false
    //打开动态详情后置为true，onResume时通知H5刷新动态
    var dynamicInfoChange = false

    /**
     * Handed back unchanged to the page by getUserLocation; it starts as an empty string.
     */
    var locationJson: String = ""


    // H5调Native事件code
    val CODE_BANNER = "bannerClick"                     //跳转界面
    /**
     * Each constant is compared with the "code" field in bMatchMethod. For this code,
     * params.taskModuleCode chooses a sub-flow, and any module without a case below shows the
     * upgrade dialog.
     */
    val CODE_MATCH_DOTASK_MODULE = "doMatchTask"
    val CODE_MATCH_TEAM = "matchTeam"                   //查看战队信息
    val CODE_MATCH_DYNAMIC = "matchDynamic"             //发布动态
    val CODE_MATCH_PAY = "matchPay"                     //发起赛事支付
    /**
     * Params for this code are mapped whole onto FitnessSignBean, with teamStatus read separately.
     */
    val CODE_MATCH_TEAM_DETAIL = "teamDetail"
    val CODE_MATCH_DYNAMIC_DETAIL ="matchDynamicDetail"
    val CODE_MATCH_SELECT_CP ="matchSelectCp"           //选择发布的赛区
    val CODE_MATCH_DYNAMIC_LIST ="matchDynamicList"     //查看动态信息流
    val CODE_MATCH_MYMATCH ="myMatchList"               //我的报名列表
    val CODE_MATCH_POPULARIZE ="matchPopularize"        //我来推广
    val CODE_CUSTOMER_SERVICE ="matchCustomerService"   //赛事客服
    val CODE_ADVERTISING_DIALOG ="bMatchShowAdvert"     //广告提示框
    val CODE_MINE_CENTER ="bMatchShowPersonalHomepage"  //个人主页
    val CODE_PENGPENT_ASSITANT ="matchPengPengAssistant"//蓬蓬小秘书跳转
    val CODE_LOTTERY ="matchPointLottery"               //积分抽奖
    val CODE_COMPLETE_COACH_INFO ="matchCoachUserInfo"  //申请成为教练
    val CODE_INVITE_MEMBER ="matchInviteMember"          //邀请学员
    val CODE_INVITE_COACH ="matchInviteCoach"            //邀请教练

    /**
     * Created once, on first use, by the task-module branch. The banner branch builds a fresh
     * ArouterUtils each time instead.
     */
    protected val arouterUtils by lazy {
        ArouterUtils()
    }

    override fun getLayoutID(): Int {
        return R.layout.lt_activity_match_about
    }

    /**
     * Sets up the navigation bar and status bar spacer, subscribes to pay results, fetches the OSS
     * config, and then builds and commits the web fragment with its cookie and bridge.
     */
    override fun initView(savedInstanceState: Bundle?) {

        navigationBar = findViewById<View>(R.id.viewNavigation) as NavigationBar
        navigationBar.setNavigationBarBackgroudColor(Color.parseColor("#171818"))
        navigationBar.hideBottomLine()
        navigationBar.setFirstLeftIv(R.mipmap.btn_back)
        navigationBar.setTitleColor(Color.parseColor("#ffffff"))
        // Sets the tv_bar spacer to the status bar height so the page content starts below the
        // status bar that ImmersionBar configures.
        var layoutParams: ViewGroup.LayoutParams = tv_bar.getLayoutParams()
        layoutParams.height = CommonUtil.getStatusBarHeight(mContext)
        tv_bar.setLayoutParams(layoutParams)

        ImmersionBar.with(this)?.statusBarDarkFont(false)?.navigationBarColor(R.color.white)?.init()
        // Steps back through the page's own history first, and leaves the screen only when the
        // WebView cannot go back.
        navigationBar.setBackOnClickListener {
            if (webViewFragment == null) {
                finish()
            } else {
                var webView = webViewFragment?.webView
                if (webView?.canGoBack() == true) {
                    webView.goBack()
                } else {
                    super.onBackPressed()
                }
            }
        }

        // Subscribed before any page can start a payment, so a PayResult is never posted with
        // nobody listening; the subscription is tied to this lifecycle.
        setPayEvent()


        // The OSS config is fetched up front so that a video picked later can be uploaded without
        // waiting for it.
        ossClient = OssClient(this, lifecycle, this)
        ossClient.getOssConfig()

        // A relative path gets the stored H5 base URL in front. For example, "h5app/#/match"
        // becomes the base plus "h5app/#/match", while anything starting with "http" is kept as
        // is. A missing extra gives just the base URL.
        var url: String = intent.getStringExtra(MATCH_URL) ?: ""
        if(!url.startsWith("http")){
            url = SharePreferenceUtil.getH5Url() + url
        }
        webViewFragment = WebViewFragment.newInstance(url,0)
        webViewFragment?.setWebViewListener(object : WebViewFragment.WebViewListener {
            override fun isPageRoot(isRoot: Boolean) {
                runOnUiThread {
                }
            }

            // Uses the page title when one is reported and falls back to "赛事" when it is null.
            override fun receivedTitle(title: String?) {
                runOnUiThread {
                    navigationBar.setTitle(title ?: "赛事")
                }
            }
        })

        // The login token cookie is set before the fragment is committed, so the first page
        // request already carries it; with no stored user, no cookie is set.
        val user = DBManager.getInstance()?.queryUser()
        if (user != null) {
            webViewFragment?.setCookie(url,"bapp_token",user.token)
        }
        // Exposes this activity to the page as "bMatch". Only the methods annotated with
        // @JavascriptInterface, getUserLocation and bMatchMethod, can be called from JavaScript.
        webViewFragment?.addJavaScriptInterfaces("bMatch" ,this)

        val beginTransaction = supportFragmentManager.beginTransaction()
        // The fragment is kept off the back stack so the Back key is left to the WebView history
        // logic in onBackPressed.
        beginTransaction.disallowAddToBackStack()
        beginTransaction.replace(fragment_match.id, webViewFragment!!).commit()
    }


    /**
     * Listens on RxBus for PayResult events. Status 0 counts as success; -1 and -2 are treated as
     * a cancel, following WeChat SDK error codes (0 ok, -1 error, -2 user cancel). Any other
     * status is ignored.
     */
    fun setPayEvent(){
        RxBus.getDefault()?.toDefaultFlowable(PayResult::class.java,lifecycle,Consumer<PayResult> { payResult ->
            when(payResult.payRespStatus){
                0 ->{
                    ToastUtil.showText(mContext,"支付成功")
                    // A statistics event with type 7 is recorded before the result screen opens.
                    PvUvUtils.statisticPvUv(7,lifecycle)
                    // After a 500 ms delay the success screen is opened with the stored order data
                    // and this page finishes. The fields are read when the delayed block runs, not
                    // when it is posted.
                    Handler().postDelayed({
                        appId?.let { AppId ->
                        enterId?.let {mEnterId ->
                            MatchPayActivity.startMatchPayActivity(mContext!!,true,AppId,promotionId!!,mEnterId,promotionName!!)
                        }
                    }
                    finish()
                    },500)
                }
                -2,-1->{
                    ToastUtil.showText(mContext,"取消支付")
                    // The cancel path opens MatchPayActivity with false instead of true and
                    // finishes at once. promotionId and promotionName are set together with
                    // enterId in CODE_MATCH_PAY.
                    appId?.let { AppId ->
                    enterId?.let {mEnterId ->
                        MatchPayActivity.startMatchPayActivity(mContext!!,false,AppId,promotionId!!,mEnterId,promotionName!!)
                    }
                    }
                    finish()
                }
            }
        })
    }

    /**
     * Called by the page through the bridge to read the location string.
     */
    @JavascriptInterface
    fun getUserLocation(): String {
        return locationJson
    }

    /**
     * Called from JavaScript on the WebView's bridge thread, not the main thread, which is why the
     * UI branches wrap their work in runOnUiThread. "code" and "params" are required: getString
     * and getJSONObject throw JSONException when either is missing. For example,
     * {"code":"matchTeam","params":{"enterId":"12"}} opens InvitateTeamActivity with enterId "12".
     */
    @JavascriptInterface
    fun bMatchMethod(json: String?){

        Log.e("Test","json===" + json)
        json?.let {
            val obj = JSONObject(json)
            val code = obj.getString("code")
            val params = obj.getJSONObject("params")
            // The has and isNull checks turn an absent or JSON-null memberId or memberName into
            // Kotlin null, where getString alone would return the text "null".
            var memberId = if (params.has("memberId") && !params.isNull("memberId")) {
                params.getString("memberId")
            } else null
            val memberName = if (params.has("memberName") && !params.isNull("memberName")) {
                params.getString("memberName")
            } else null

            when (code) {
                CODE_MATCH_SELECT_CP ->{
                }
                CODE_BANNER -> {
                    // fastjson maps the params onto CourseBannerBean. Its id, goto type, section,
                    // business data, link and origin id are then handed to advertisingToTarget.
                    val courseBannerBean = com.alibaba.fastjson.JSONObject.parseObject(params.toString(), CourseBannerBean::class.java)
                    ArouterUtils().advertisingToTarget(
                        this,
                        courseBannerBean.id,
                        courseBannerBean.gotoType,
                        courseBannerBean.section,
                        courseBannerBean.businessData,
                        courseBannerBean.link,
                        null,
                        courseBannerBean.originId
                    )

                }
                CODE_MATCH_DOTASK_MODULE ->{

                    // Every known module ends in return, so the upgrade dialog after this when is
                    // reached only for unknown module codes. Most branches open the user's own
                    // screen when memberId is empty and a member-specific route when one is given.
                    when(val moduleCode = params.getString("taskModuleCode")){
                        "perfectGirth" -> {
                            // The MatchUtils flag is set before navigating so the opened screen
                            // can tell it came from here; this activity calls
                            // MatchUtils.clearMatchStatus in onResume, onNewIntent and onDestroy.
                            MatchUtils.FLAG_FROM_MATCH = true
                            if (memberId.isNullOrEmpty()){
                                arouterUtils.arouterToModelByTag(mContext!!,moduleCode,null,lifecycle)
                            }else{
                                ARouter.getInstance().build("/pos/test").withInt("position", 1).withString("memberId", memberId).navigation()
                            }
                            return
                        }
                        "appointCourse" ->{
                            if (memberId.isNullOrEmpty()){
                                IntentUtils().skipAnotherActivity(this,AppointmentActivity::class.java)
                            }else{
                                // With a memberId but no memberName, nothing opens and the branch
                                // still returns.
                                memberName?.let { name ->
                                    AppointTimeActivity.startToSingleOneVipAppointActivity(mContext!!,memberId,name,0)
                                }
                            }
                            return
                        }
                        "prepareCourse" ->{
                            MatchUtils.FLAG_FROM_MATCH_BK = true
                            if (memberId.isNullOrEmpty()){
                                IntentUtils().skipAnotherActivity(this,LessonPreparationActivity::class.java)
                            }else{
                                ARouter.getInstance().build("/lotto_vip_detal/index").withString("memberId", memberId).navigation()
                            }

                            return
                        }

                        "trainRecord" ->{
                            MatchUtils.FLAG_FROM_MATCH_XLJL = true
                            if (memberId.isNullOrEmpty()){
                                IntentUtils().skipAnotherActivity(this,LessonPreparationActivity::class.java)
                            }else{
                                ARouter.getInstance().build("/lotto_vip_detal/index").withString("memberId", memberId).navigation()
                            }
                            return
                        }

                        "matchEvaluateTask" ->{
                        (if (params.isNull("memberId")) null else params.get("memberId"))?.let {coachId ->
                            val map = HashMap<String, Any>()
                            map["user_id"] = coachId
                            IntentUtils().skipAnotherActivity(this,FitnessCoachHomeAcitivity::class.java,map)
                        }
                        return
                        }
                        "matchInvitateFriend" -> {
                            startActivity(Intent(mContext,InvitationToShare::class.java))
                            return
                        }

                    }


                    // Shown for task modules this build does not know. Confirm opens the phone
                    // browser at the download URL; cancel does nothing.
                    CommenDialog(mContext, "提示", "此版本无法提供该服务，请前往浏览器更新版本", object : CommenDialog.CommenDialogCallBack {
                        override fun confirm(dialog: CommenDialog) {
                            //打开手机浏览器下载
                            DownloadUtils.openBrowser(this@MatchAboutVisitActivity, DownloadUtils.BappDownloadUrl)
                        }

                        override fun cancel(dialog: CommenDialog) {
                        }
                    }).setCancelText("暂不下载").setConfirmText("前往下载").showDialog()
                }
                CODE_MATCH_TEAM ->{
                    //查看战队
                    matchInfoChange = true

                    val map = HashMap<String, Any>()
                    val enterId =params.getString("enterId")
                    map["enterId"] = enterId
                    IntentUtils().skipAnotherActivity(this,InvitateTeamActivity::class.java,map)
                    return

                }
                CODE_MATCH_TEAM_DETAIL ->{
                    matchInfoChange = true

                    val map = HashMap<String, Any>()
                    // Gson fills FitnessSignBean from all the params. teamStatus must be present
                    // as an int, or getInt throws.
                    val fitnessSignBean: FitnessSignBean = Gson().fromJson(params.toString(), FitnessSignBean::class.java)
                    map["fitness_sign_info"] = fitnessSignBean
                    map["match_status"] = params.getInt("teamStatus")
                    IntentUtils().skipAnotherActivity(this, TeammateMatchActivity::class.java,map)

                }
                CODE_MATCH_DYNAMIC ->{
                    // The area is kept for toMomentPublishActivity, which runs only after the
                    // picker returns or a video upload finishes.
                    fitnessRaletedAreaName = params["name"]
                    fitnessRaletedAreaId = params["areaId"]
                    val dialog = DialogPickMedia()
                    dialog.setListener(object : DialogPickMedia.Listener {
                        override fun photoClick() {
                            val intent = Intent(this@MatchAboutVisitActivity, UserAlbumGalleryActivity::class.java)
                            // Allows up to 9 images with upload type 40; the result comes back in
                            // onActivityResult under UserAlbumGalleryActivity.REQUST_CODE.
                            intent.putExtra("max_selected_num", 9)
                            intent.putExtra("upload_file_type", 40)
                            startActivityForResult(intent, UserAlbumGalleryActivity.REQUST_CODE)
                        }

                        override fun videoClick() {
                            val intent2 = Intent(this@MatchAboutVisitActivity, VideoActivity::class.java)
                            // Limits video to 3 * 60 = 180 seconds; request code 101 is matched in
                            // onActivityResult, which sends the video to OSS.
                            intent2.putExtra("maxLengthSecond", 3 * 60)
                            startActivityForResult(intent2, 101)
                        }
                    })

                    dialog.show(this@MatchAboutVisitActivity.supportFragmentManager, "DialogPickMedia")
                }
                CODE_MATCH_DYNAMIC_LIST -> {
                    // The page's "aid" is passed on unchanged as cpAreaId to the moment list.
                    val areaId = params.get("aid")
                    val map = HashMap<String, Any>()
                    map["cpAreaId"] = areaId
                    IntentUtils().skipAnotherActivity(this, FitnessMomentActivity::class.java, map)

                }
                CODE_MATCH_DYNAMIC_DETAIL ->{
                    // Set so that onResume calls the page's refresh-dynamic function after the
                    // detail screen closes.
                    dynamicInfoChange = true
                    val momentId = params.get("clockId")
                    val map = HashMap<String, Any>()
                    map["moment_id"] = momentId
                    IntentUtils().skipAnotherActivity(this,FitnessMomentDetailActivity::class.java,map)
                }
                CODE_MATCH_PAY -> {
                        // Stored before paying because the pay-result handler reads them later. A
                        // missing or null "name" becomes "".
                        enterId = params.getString("enterId")
                        promotionId = params.getString("promotionId")

                    promotionName =
                        if (params.has("name") && !params.isNull("name")) {
                           (params.getString("name")) ?: ""
                        } else ""
                    // preOrderResponseDto must be an object here, or getJSONObject throws before
                    // any payment starts.
                    val preOrderJson = params.getJSONObject("preOrderResponseDto")
                    weixinPay(preOrderJson)
                }
                CODE_MATCH_MYMATCH ->{
                    startActivity(Intent(this,FitnessMySignActivity::class.java))
                }
                CODE_CUSTOMER_SERVICE ->{
                    startActivity(Intent(this, CustomerServiceWxActivity::class.java))
                }
                CODE_MATCH_POPULARIZE ->{
                    // WeiMenUtil reports ticket status: 1 shows the loading indicator, while 2 and
                    // 3 hide it. On success it starts the Intent it provides.
                    this@MatchAboutVisitActivity.runOnUiThread {
                        val weiMenUtil = WeiMenUtil(object : WeiMenUtil.Listener {
                            override fun getWeiMenTicketStatus(status: Int) {
                                when (status) {
                                    1 -> showLoading()
                                    2, 3 -> hideLoading()
                                }
                            }

                            override fun succeedWeiMenIntent(intent: Intent) =
                                startActivity(intent)
                        })
                        weiMenUtil.toWeiMenActivity(
                            this,
                            lifecycle,
                            "https://shop.example/saas/tweeter/home/index"
                        )
                    }

                }
                CODE_ADVERTISING_DIALOG ->{
                    AdvertisingUtils().showDialogByActivity(lifecycle,this)
                }
                CODE_MINE_CENTER ->{
                    // The raw userId is forwarded as user_id to the coach home page.
                    params.get("userId")?.let { coachId ->
                        val map = HashMap<String, Any>()
                        map["user_id"] = coachId
                        IntentUtils().skipAnotherActivity(this,FitnessCoachHomeAcitivity::class.java,map)
                    }

                }
                CODE_PENGPENT_ASSITANT ->{
                    startActivity(LottoBuildIntentUtils.pPXiaoMiActivity(this))
                }
                CODE_LOTTERY ->{
                    val lotteryIntent =  Intent(this,LotteryActivity::class.java)
                    // The lottery screen receives a relative page path and does the URL building
                    // itself.
                    lotteryIntent.putExtra("path_url","h5app/#/bapp/points-lottery")
                    startActivity(lotteryIntent)
                }
                CODE_COMPLETE_COACH_INFO ->{
                    //申请成为教练
                    val userInfoIntent = Intent(this, UserInfoActivity::class.java)
                    userInfoIntent.putExtra("isSupplementInformation", false)
                    startActivity(userInfoIntent)

                }
                CODE_INVITE_MEMBER ->{
                    // The share image is loaded as a Bitmap with preload. When it loads, the mini
                    // program card is shared with that bitmap; when loading fails, the bundled
                    // share_img_cmini resource is shared instead. Both paths put the current
                    // user's id into the page path as cid.
                    runOnUiThread {
                            // optString yields "" for a missing key, so absent title, descr or
                            // imgUrl share as empty text.
                            val title = params.optString("title") ?: ""
                            val content = params.optString("descr") ?: ""
                            val imgUrl = params.optString("imgUrl") ?: ""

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
                                    val userInfo = DBManager.getInstance().queryUser()

                                    Log.e("onLoadFailed", "onLoadFailed: ")
                                    val needReplyId = userInfo.userId
                                    WXUtil().shareWxProgram2(
                                        this@MatchAboutVisitActivity,
                                        title, content,
                                        "/pages/index/index?cid=${needReplyId}",
                                        "YOUR_MINI_PROGRAM_ORIGINAL_ID",
                                        R.mipmap.share_img_cmini
                                    )
                                    // Returning true tells Glide the listener has handled the
                                    // result, so no target is updated.
                                    return true
                                }

                                override fun onResourceReady(
                                    resource: Bitmap?,
                                    model: Any?,
                                    target: Target<Bitmap>?,
                                    dataSource: DataSource?,
                                    isFirstResource: Boolean
                                ): Boolean {
                                    Log.e("onResourceReady", "onResourceReady: ")
                                    val userInfo = DBManager.getInstance().queryUser()
                                    val needReplyId = userInfo.userId

                                    WXUtil().shareWxProgram(
                                        this@MatchAboutVisitActivity,
                                        title, content,
                                        "/pages/index/index?cid=${needReplyId}",
                                        "YOUR_MINI_PROGRAM_ORIGINAL_ID", resource
                                    )
                                    return true
                                }
                            }).preload()
                    }
                }
                CODE_INVITE_COACH ->{
                    runOnUiThread {
                        // The share popup takes the page's link, title, image and description;
                        // missing fields become "".
                        val sharePopupWindow = SharePopupWindow(this)

                        val webpageShareUrl = params.optString("webpageShareUrl") ?: ""
                        val imgUrl = params.optString("imgUrl") ?: ""
                        val title = params.optString("title") ?: ""
                        val descr = params.optString("descr") ?: ""

                        sharePopupWindow.setData(webpageShareUrl, title, imgUrl, descr)
                        sharePopupWindow.show(521, 522)
                    }
                }
                else -> {
                    // Any code without a branch above shows the same upgrade prompt as unknown
                    // task modules.
                    CommenDialog(mContext, "提示", "此版本无法提供该服务，请前往浏览器更新版本", object : CommenDialog.CommenDialogCallBack {
                        override fun confirm(dialog: CommenDialog) {
                            //打开手机浏览器下载
                            DownloadUtils.openBrowser(this@MatchAboutVisitActivity, DownloadUtils.BappDownloadUrl)
                        }

                        override fun cancel(dialog: CommenDialog) {
                        }
                    }).setCancelText("暂不下载").setConfirmText("前往下载").showDialog()
                }
            }
        }
    }

    /**
     * 微信支付
     */
    fun weixinPay(info: JSONObject) {
        if (!UmengUtils.isWeChatAppInstalled(this)) {
            ToastUtil.showText(this, "未安装微信,请前往应用商店下载安装")
            return
        }
        /* 微信支付 */
        val msgApi = WXAPIFactory.createWXAPI(this, Constant.WECHAT_API_KEY)
        try {
            // Stored first so the RxBus pay handler can pass it to MatchPayActivity, even if a
            // later field turns out to be missing.
            appId =info.getString("appId")

            msgApi.registerApp(info.getString("appId"))
            val request: PayReq = PayReq()
            request.appId = info.getString("appId")
            request.sign = info.getString("paySign")
            request.partnerId = info.getString("partnerId")
            request.prepayId = info.getString("prepayId")//统一下单接口返回
            request.packageValue = info.getString("packageStr")
            request.nonceStr = info.getString("nonceStr")
            request.timeStamp = info.getString("timeStamp")

            // Hands the order to the WeChat app. The result arrives asynchronously and is handled
            // in setPayEvent.
            msgApi.sendReq(request)

        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }


    /**
     * Uses the same history-first rule as the navigation bar back button.
     */
    override fun onBackPressed() {
        if (webViewFragment != null) {
            val webView = webViewFragment?.webView
            if (webView != null && webView!!.canGoBack()) {
                webView!!.goBack()
            } else {
                super.onBackPressed()
            }
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        MatchUtils.clearMatchStatus()
    }

    /**
     * The new Intent's URL is not read; the page already shown is reloaded.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (webViewFragment != null) {
            webViewFragment?.reloadPage()
            MatchUtils.clearMatchStatus()
        }
    }

    /**
     * Each refresh method clears its own flag, so the page is told to refresh once per return from
     * a team or moment screen.
     */
    override fun onResume() {
        super.onResume()
        MatchUtils.clearMatchStatus()
        if (matchInfoChange){
            callH5RefreshMatchInfo()
        }
        if (dynamicInfoChange){
            callH5RefreshDynamicInfo()
        }
    }

    /**
     * OSS callbacks are moved to the UI thread before touching toasts or the loading view.
     */
    override fun uploadFail(info: String) {
        runOnUiThread {
            ToastUtil.showText(info)
            hideLoading()
        }
    }

    /**
     * Each progress update only keeps the loading indicator visible.
     */
    override fun updateProgress(progress: Int) {
        runOnUiThread { showLoading() }
    }

    /**
     * An uploaded video becomes a single file of type 1, while gallery images use type 0, and then
     * the publish screen opens.
     */
    override fun uploadComplete(path: String) {
        runOnUiThread {
            hideLoading()
            addPublishFiles(arrayListOf(path), 1)
            toMomentPublishActivity()
        }
    }

    override fun uploadImagesComplete(data: ArrayList<String>) {
    }

    override fun displayInfo(info: String) {
    }

    /**
     * Calls a page-side function and ignores its return value. The flag is cleared so later
     * resumes do not repeat the refresh.
     */
    fun callH5RefreshMatchInfo() {
        webViewFragment?.webView?.evaluateJavascript("javascript:EJOEYST__refreshGroupInfo()"){ s-> }
        matchInfoChange = false
    }

    fun callH5RefreshDynamicInfo() {
        webViewFragment?.webView?.evaluateJavascript("javascript:EJOEYST__refreshDynamic()"){ s-> }
        dynamicInfoChange = false

    }

    /**
     * Replaces the current list rather than appending to it. For example, three paths with
     * fileType 0 give three FileBean(0, path) entries.
     */
    fun addPublishFiles(stringArrayList: ArrayList<String>, fileType: Int) {
        publishMomentFiles.clear()
        stringArrayList.forEach {
            publishMomentFiles.add(FileBean(fileType, it))
        }
    }

    /**
     * Relies on CODE_MATCH_DYNAMIC having stored the area id and name first, because both are cast
     * to String here.
     */
    private fun toMomentPublishActivity() {
        val bundle = Intent(this, MomentPublishActivity::class.java)
        bundle.putExtra("publish_moment_file", publishMomentFiles as Serializable)
        bundle.putExtra("competition_area_id", fitnessRaletedAreaId as String)
        bundle.putExtra("competition_area_name", fitnessRaletedAreaName as String)
        startActivity(bundle)
    }



    /**
     * Only RESULT_OK is handled. Picked images go straight to publishing; a video path is uploaded
     * first, and publishing continues in uploadComplete.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == UserAlbumGalleryActivity.REQUST_CODE) {
                val list = data?.extras?.getStringArrayList("image_list")
                if (list.isNullOrEmpty()) return
                addPublishFiles(list, 0)
                toMomentPublishActivity()
            } else if (requestCode == 101) {
                val url = data?.extras?.getString("video_path_dest")
                if (url.isNullOrEmpty()) return
                ossClient.uploadVideo(url)
            }
        }
    }

    /**
     * MATCH_URL is the extra key that initView reads. The starter passes the URL through
     * IntentUtils as a one-entry map.
     */
    companion object {
        const val MATCH_URL = "match_url"
        fun startToMatchAboutVisitActivity(context: Context, url: String) {
            val bundle = HashMap<String, Any>()
            bundle[MATCH_URL] = url
            IntentUtils().skipAnotherActivity(context, MatchAboutVisitActivity::class.java, bundle)
        }


    }
}
