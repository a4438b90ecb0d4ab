/*
 * Hosts a match web page inside a WebViewFragment and acts as its native bridge. The page calls
 * bMatchMethod or h5GoBack through the JavaScript object named bMatch, and bMatchMethod uses the
 * JSON "code" field to open native screens, share, start a payment or pick media. Payment runs
 * from weixinPay through the RxBus PayResult subscription made in setPayEvent to
 * presenter.sychornizeData, whose success callback sychornizeDataSuccuss opens MatchPayActivity
 * and finishes this screen. Picked images go straight to MomentPublishActivity, while a picked
 * video is first uploaded through ossClient, whose uploadComplete callback continues on the same
 * path. The matchInfoChange and dynamicInfoChange flags are set before leaving for other screens
 * and are used in onResume, which asks the page to refresh and then clears them.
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
import android.webkit.WebView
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
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.prinero.commonlib.base.WebViewFragment
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.constant.Constant
import com.prinero.commonlib.db.DBManager
import com.prinero.commonlib.db.bean.User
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
import com.prinero.lotto_module.ui.main.goodprivatecoach.qualification.QualificationActivity
import com.prinero.lotto_module.ui.main.mine.album.UserAlbumGalleryActivity
import com.prinero.lotto_module.ui.main.mine.fitness_match_result.TeammateMatchActivity
import com.prinero.lotto_module.ui.main.mine.fitness_mine_sign_up.FitnessMySignActivity
import com.prinero.lotto_module.ui.main.mine.invitation2share.InvitationToShare
import com.prinero.lotto_module.ui.main.mine.match_sencond.MatchSecondActivity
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

import org.json.JSONException
import org.json.JSONObject

/**
 * Implements OssUIInterface for upload progress and results and MatchContractView.View for
 * presenter callbacks. UI work in the upload callbacks is wrapped in runOnUiThread, so it runs on
 * the main thread whichever thread reports.
 */
class MatchActivity: MvcBaseActivity(), OssUIInterface, MatchContractView.View {
    companion object {
        const val MATCH_URL = "match_url"
        /**
         * Puts the page URL into the extras map under MATCH_URL, and initWeb reads it back. A URL
         * not starting with "http" is treated as a path relative to the stored H5 base.
         */
        fun startToMatchActivity(context: Context, url: String) {
            val map = HashMap<String, Any?>()
            map[MATCH_URL] = url
            IntentUtils().skipAnotherActivity(context, MatchActivity::class.java, map)
        }

        /**
         * Passes a relative games path, so initWeb prefixes it with the H5 base; the caller
         * receives a result under requestCode.
         */
        fun startToMatchActivityForResult(context: Activity, requestCode: Int){
            val map = HashMap<String, Any?>()
            map[MATCH_URL] = "h5app/#/games"
            IntentUtils().skipAnotherActivityForResult(context, MatchActivity::class.java, map, requestCode)
        }

        /**
         * Request code for QualificationActivity, which is started when the page sends
         * CODE_ZG_ACTIVATED_SUCCESS. The "completed" value in its result is handled in
         * onActivityResult.
         */
        val REQUEST_CODE_TO_ACTIVATED_SUCCESS = 10010
    }

    /**
     * Values the page may send in the "code" field of bMatchMethod's JSON. Each is matched by
     * exact string comparison, and a code not listed here falls to the update dialog in the else
     * branch.
     */
    val CODE_BANNER = "bannerClick"
    val CODE_MATCH_DOTASK_MODULE = "doMatchTask"
    val CODE_MATCH_TEAM = "matchTeam"
    val CODE_MATCH_DYNAMIC = "matchDynamic"
    val CODE_MATCH_PAY = "matchPay"
    val CODE_MATCH_TEAM_DETAIL = "teamDetail"
    val CODE_MATCH_DYNAMIC_DETAIL = "matchDynamicDetail"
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
    val CODE_ZG_ACTIVATED_SUCCESS = "qualification_activated_successfully"
    val CODE_WEIMEN_SHOP = "weimen_shop"

    /**
     * Created in initView with this activity as both context and upload UI listener. It is used
     * for video upload from onActivityResult.
     */
    lateinit var ossClient: OssClient
    /**
     * Created first in initView. The success branch of setPayEvent calls its sychornizeData, and
     * the result comes back through sychornizeDataSuccuss.
     */
    lateinit var presenter: MatchPresenter
    lateinit var navigationBar: NavigationBar

    /**
     * Set when leaving for a moment detail or when MomentPublishActivity returns. onResume then
     * asks the page to refresh its dynamic list, and callH5RefreshDynamicInfo resets the flag.
     */
    var dynamicInfoChange: Boolean = false
    /**
     * Set before opening team screens and used in onResume through callH5RefreshMatchInfo.
     */
    var matchInfoChange: Boolean = false
    /**
     * enterId, promotionId and promotionName come from a CODE_MATCH_PAY message, and appId comes
     * from the pay info in weixinPay. The payment result handlers read all four to reopen
     * MatchPayActivity.
     */
    var enterId: String? = null
    var promotionId: String? = null
    var promotionName: String? = null
    var appId: String? = null
    var webViewFragment: WebViewFragment? = null
    /**
     * Area id and name from the last CODE_MATCH_DYNAMIC message. They are kept until media is
     * picked and are then passed as String extras to MomentPublishActivity.
     */
    var fitnessRaletedAreaId: Any? = null
    var fitnessRaletedAreaName: Any? = null
    /**
     * Replaced, not appended to, by addPublishFiles on every pick, then handed to
     * MomentPublishActivity as a Serializable extra.
     */
    var publishMomentFiles: ArrayList<FileBean> = arrayListOf()
    protected val arouterUtils: ArouterUtils by lazy {
        ArouterUtils()
    }

    fun setPayEvent() {
        // Subscribes to PayResult events on RxBus, bound to this activity's lifecycle. Status -2
        // or -1 shows a cancel toast, reopens MatchPayActivity with the flag false when appId and
        // enterId are known, and finishes. Status 0 asks the presenter to synchronise the order,
        // and any other status is ignored.
        RxBus.getDefault().toDefaultFlowable(PayResult::class.java, lifecycle, Consumer<PayResult> { result ->
            when (result.payRespStatus) {
                -2, -1 -> {
                    ToastUtil.showText(mContext, "取消支付")
                    if (appId != null && enterId != null) {
                        MatchPayActivity.startMatchPayActivity(mContext!!, false, appId!!, promotionId!!, enterId!!, promotionName!!)
                    }
                    finish()
                }
                0 -> {
                    // Success continues in sychornizeDataSuccuss once the presenter reports back.
                    presenter.sychornizeData(promotionId!!, enterId!!)
                }
            }
        })
    }

    override fun getLayoutID(): Int {
        return R.layout.lt_activity_match
    }

    override fun initView(savedInstanceState: Bundle?) {
        // The presenter exists before setPayEvent below subscribes, because the status 0 branch
        // calls into it.
        presenter = MatchPresenter(this)
        // The web fragment is added first. Its title callback uses navigationBar, which is
        // assigned just below.
        initWeb()
        navigationBar = findViewById(R.id.view_navigation)
        navigationBar.setNavigationBarBackgroudColor(Color.parseColor("#171818"))
        navigationBar.hideBottomLine()
        navigationBar.setFirstLeftIv(R.mipmap.btn_back)
        // set title color
        navigationBar.setTitleColor(Color.parseColor("#ffffff"))

        navigationBar.setmRightTvText("我的赛事")
        navigationBar.setRightClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                startActivity(Intent(this@MatchActivity, MatchSecondActivity::class.java))
            }

        })
        // Sizes the placeholder view tv_bar to the status bar height, so the navigation bar sits
        // below the status bar.
        val tvBar = findViewById<TextView>(R.id.tv_bar)
        val layoutParams: ViewGroup.LayoutParams = tvBar.layoutParams
        layoutParams.height = CommonUtil.getStatusBarHeight(mContext)
        tvBar.layoutParams = layoutParams
        ImmersionBar.with(this).statusBarDarkFont(false).navigationBarColor(R.color.white).init();
        // The back arrow steps back through web history when it can; otherwise it runs the default
        // back handling, which closes the activity.
        navigationBar.setBackOnClickListener {
            if (webViewFragment == null) {
                finish()
            } else if (webViewFragment != null) {
                val webView: WebView? = webViewFragment!!.webView
                if (webView != null && webView.canGoBack()) {
                    webView.goBack()
                } else {
                    super.onBackPressed()
                }
            }
        }
        // The subscription is bound to lifecycle, so it ends with the activity.
        setPayEvent()

        // Requested at start, before any video can be picked and uploaded.
        ossClient = OssClient(this, lifecycle, this)
        ossClient.getOssConfig()
    }

    fun initWeb() {

        // Example: the extra "h5app/#/games" becomes the stored H5 base +
        // "h5app/#/games?from=bapp", while a full http(s) URL is used unchanged and gets no from
        // parameter. A missing extra becomes the empty string, so the base URL plus "?from=bapp"
        // is loaded.
        var h5Url = intent.getStringExtra(MATCH_URL) ?: ""
        if (!h5Url.startsWith("http")) {
            h5Url = SharePreferenceUtil.getH5Url() + h5Url + "?from=bapp"
        }

        webViewFragment = WebViewFragment.newInstance(h5Url,1)

        webViewFragment?.setWebViewListener(object : WebViewFragment.WebViewListener {
            override fun receivedTitle(title: String?) {
                runOnUiThread {
                    // A title that starts with "http" is replaced by a blank, so the bar never
                    // shows a raw address. A null title falls back to the default text, while an
                    // empty title is shown as empty.
                    navigationBar.setTitle(if (!title.isNullOrEmpty() && title.startsWith("http")) " " else title ?: "赛事")

                }
            }

            override fun isPageRoot(isRoot: Boolean) {
                runOnUiThread {
                }
            }
        })

        // When a user is stored, their token is set as the bapp_token cookie for the page URL
        // before the fragment is committed below.
        var user: User? = DBManager.getInstance().queryUser()
        if (user != null) {
            webViewFragment?.setCookie(h5Url, "bapp_token",  user.getToken())
        }

        // Exposes this activity to page scripts as bMatch. Only methods annotated with
        // @JavascriptInterface, bMatchMethod and h5GoBack, can be called from the page.
        webViewFragment?.addJavaScriptInterfaces("bMatch", this)
        val transaction = supportFragmentManager.beginTransaction()
        transaction.disallowAddToBackStack()
        // commitAllowingStateLoss lets the commit go ahead even after state has been saved. The
        // fragment is not on the back stack, so back presses go through the web-history logic in
        // this class.
        transaction.replace(findViewById<FrameLayout>(R.id.fragment_match).id, webViewFragment!!).commitAllowingStateLoss()
    }

    /**
     * Entry point for page messages of the form {"code": ..., "params": {...}}. It is called on
     * the WebView's JavaScript bridge thread, not the main thread, which is why several branches
     * wrap UI work in runOnUiThread. A null json does nothing, and a missing code or params throws
     * JSONException from the getters. memberId and memberName are read as optional values up front
     * because several task branches need them.
     */
    @JavascriptInterface
    fun bMatchMethod(json: String?) {
        Log.e("Test", "json===" + json)

        json?.let {
            val data = JSONObject(it)
            val code = data.getString("code")
            val params = data.getJSONObject("params")

            var memberId: String? = null
            if (params.has("memberId") && !params.isNull("memberId")) {
                memberId = params.getString("memberId")
            }

            var memberName: String? = null
            if (params.has("memberName") && !params.isNull("memberName")) {
                memberName = params.getString("memberName")
            }
            when {
                // Recognised but takes no action, so it does not reach the update dialog of the
                // else branch.
                code == CODE_MATCH_SELECT_CP -> {
                }
                code == CODE_BANNER -> {
                    // Parses the same params with fastjson into CourseBannerBean and passes its
                    // fields to advertisingToTarget.
                    var bean = com.alibaba.fastjson.JSONObject.parseObject(params.toString(), CourseBannerBean::class.java)
                    ArouterUtils().advertisingToTarget(this, bean.id, bean.gotoType, bean.section, bean.businessData, bean.link, null, bean.originId)
                }
                // Each known taskModuleCode navigates and then returns from the whole method, so
                // only an unknown code falls through to the update dialog below. Example:
                // "appointCourse" with memberId "42" and a memberName opens the single-member
                // appointment screen and returns.
                code == CODE_MATCH_DOTASK_MODULE -> {
                    val taskModuleCode = params.getString("taskModuleCode")

                    if (taskModuleCode != null) {
                        when (taskModuleCode) {
                            "prepareCourse" -> {
                                // The MatchUtils flag is set before navigating. onResume,
                                // onNewIntent and onDestroy all call MatchUtils.clearMatchStatus.
                                MatchUtils.FLAG_FROM_MATCH_BK = true
                                // Without a member, the general lesson preparation screen opens.
                                // With a member, the member detail route opens for that member.
                                if (memberId.isNullOrEmpty()) {
                                    IntentUtils().skipAnotherActivity(this, LessonPreparationActivity::class.java)
                                    return
                                }
                                ARouter.getInstance().build("/lotto_vip_detal/index").withString("memberId",memberId).navigation()
                                return
                            }
                            "appointCourse" -> {

                                if (memberId.isNullOrEmpty()) {
                                    IntentUtils().skipAnotherActivity(this, AppointmentActivity::class.java)
                                    return

                                }
                                // A memberId without a memberName opens nothing but still returns,
                                // so no dialog is shown.
                                if (memberName != null) {
                                    AppointTimeActivity.startToSingleOneVipAppointActivity(mContext!!, memberId, memberName, 0)
                                }
                                return
                            }
                            "trainRecord" -> {
                                MatchUtils.FLAG_FROM_MATCH_XLJL = true
                                if (memberId.isNullOrEmpty()) {
                                    IntentUtils().skipAnotherActivity(this, LessonPreparationActivity::class.java)
                                    return
                                }
                                ARouter.getInstance().build("/lotto_vip_detal/index").withString("memberId",memberId).navigation()
                                return
                            }
                            "perfectGirth" -> {
                                MatchUtils.FLAG_FROM_MATCH = true
                                if (memberId.isNullOrEmpty()) {
                                    // Without a member, routing is handed to arouterToModelByTag
                                    // using the task code itself. With a member, the /pos/test
                                    // route opens at position 1 for that member.
                                    arouterUtils.arouterToModelByTag(mContext!!, taskModuleCode, null, lifecycle)
                                    return
                                }
                                ARouter.getInstance().build("/pos/test").withInt("position",1)
                                        .withString("memberId",memberId).navigation()
                                return
                            }
                            "matchEvaluateTask" -> {
                                // Reads memberId as a raw value and passes it unchanged as user_id
                                // to the coach home screen.
                                val targetUserId = params.get("memberId")

                                if(targetUserId != null){


                                    val map = HashMap<String, Any?>()
                                    map["user_id"] = targetUserId
                                    IntentUtils().skipAnotherActivity(this, FitnessCoachHomeAcitivity::class.java, map)
                                }
                                return
                            }
                            "matchInvitateFriend" -> {
                                startActivity(Intent(mContext, InvitationToShare::class.java))
                                return
                            }
                        }
                    }

                    // Reached for an unrecognised taskModuleCode. It offers to open the download
                    // page in a browser, and cancel does nothing.
                    CommenDialog(mContext, "提示", "此版本无法提供该服务，请前往浏览器更新版本", object : CommenDialog.CommenDialogCallBack {
                        override fun confirm(dialog: CommenDialog) {
                            DownloadUtils.openBrowser(this@MatchActivity, DownloadUtils.BappDownloadUrl)
                        }

                        override fun cancel(dialog: CommenDialog) {

                        }
                    }).setCancelText("暂不下载").setConfirmText("前往下载").showDialog()
                }
                code == CODE_MATCH_TEAM -> {
                    // Set before leaving, so onResume refreshes the page's team info on return.
                    matchInfoChange = true
                    val map = HashMap<String, Any?>()
                    map["enterId"] = params.getString("enterId")
                    IntentUtils().skipAnotherActivity(this, InvitateTeamActivity::class.java, map)

                }
                code == CODE_MATCH_TEAM_DETAIL -> {
                    matchInfoChange = true
                    // 队员详情
                    val map = HashMap<String, Any?>()
                    // The whole params object is converted with Gson into FitnessSignBean and
                    // passed along with teamStatus as match_status.
                    var bean = Gson().fromJson(params.toString(), FitnessSignBean::class.java)
                    map["fitness_sign_info"] = bean
                    map["match_status"] = params.getInt("teamStatus")

                    IntentUtils().skipAnotherActivity(this, TeammateMatchActivity::class.java, map)
                }
                code == CODE_MATCH_DYNAMIC -> {
                    // Remembers the area for the later publish step, then lets the user choose
                    // between photos and a video.
                    fitnessRaletedAreaName = params.get("name")
                    fitnessRaletedAreaId = params.get("areaId")
                    val dialog = DialogPickMedia()
                    dialog.setListener(object : DialogPickMedia.Listener {
                        override fun photoClick() {
                            val intent = Intent(this@MatchActivity, UserAlbumGalleryActivity::class.java)
                            intent.putExtra("max_selected_num", 9)
                            intent.putExtra("upload_file_type", 40)
                            // The gallery returns up to 9 paths to onActivityResult under
                            // UserAlbumGalleryActivity.REQUST_CODE.
                            startActivityForResult(intent, UserAlbumGalleryActivity.REQUST_CODE)
                        }

                        override fun videoClick() {
                            val intent = Intent(this@MatchActivity, VideoActivity::class.java)
                            // Videos are limited to 180 seconds. Request code 101 is matched in
                            // onActivityResult, which uploads the recorded file.
                            intent.putExtra("maxLengthSecond", 180)//秒
                            startActivityForResult(intent, 101)
                        }

                    })
                    dialog.show(supportFragmentManager, "DialogPickMedia")
                }
                code == CODE_MATCH_DYNAMIC_LIST -> {

                    val qID = params.get("aid")
                    val map = HashMap<String, Any?>()
                    map["cpAreaId"] = qID
                    IntentUtils().skipAnotherActivity(this, FitnessMomentActivity::class.java, map)

                }
                code == CODE_MATCH_DYNAMIC_DETAIL -> {
                    // Set before leaving, so onResume refreshes the page's dynamic list on return.
                    dynamicInfoChange = true
                    val momentID = params.get("clockId")
                    val map = HashMap<String, Any?>()
                    map["moment_id"] = momentID
                    IntentUtils().skipAnotherActivity(this, FitnessMomentDetailActivity::class.java, map)

                }
                code == CODE_MATCH_PAY -> {


                    // The order fields are saved on the activity before paying because the
                    // PayResult handler and sychornizeDataSuccuss read them after the payment app
                    // returns. A missing or null name becomes the empty string.
                    enterId = params.getString("enterId")
                    promotionId = params.getString("promotionId")
                    promotionName = if (params.has("name") && !params.isNull("name")) {
                        params.getString("name") ?: ""
                    } else "";
                    // preOrderResponseDto carries the signed order fields that weixinPay copies
                    // into the PayReq.
                    var json = params.getJSONObject("preOrderResponseDto")
                    weixinPay(json)
                }
                code == CODE_MATCH_MYMATCH -> {
                    startActivity(Intent(this@MatchActivity, FitnessMySignActivity::class.java))
                }
                code == CODE_CUSTOMER_SERVICE -> {
                    startActivity(Intent(this@MatchActivity, CustomerServiceWxActivity::class.java))
                }
                code == CODE_MATCH_POPULARIZE -> {
                    // WeiMenUtil is created on the UI thread here. Status 1 shows loading, 2 or 3
                    // hides it, and any other value does nothing.
                    runOnUiThread {
                        val mWeiMenUtil = WeiMenUtil(object : WeiMenUtil.Listener {
                            override fun succeedWeiMenIntent(lIntent: Intent) {
                                startActivity(lIntent)
                            }

                            override fun getWeiMenTicketStatus(status: Int) {
                                when (status) {
                                    1 -> {
                                        showLoading()
                                    }
                                    2, 3 -> {
                                        hideLoading()
                                    }
                                }
                            }
                        })

                        mWeiMenUtil.toWeiMenActivity(this, lifecycle, "https://shop.example/home/index")
                    }
                }
                code == CODE_ADVERTISING_DIALOG -> {
                    var advertisingUtils = AdvertisingUtils()
                    advertisingUtils.showDialogByActivity(lifecycle, this)
                }
                code == CODE_MINE_CENTER -> {
                    val targetUserId = params.get("userId")
                    if (targetUserId != null) {
                        val map = HashMap<String, Any?>()
                        map["user_id"] = targetUserId
                        IntentUtils().skipAnotherActivity(this, FitnessCoachHomeAcitivity::class.java, map)
                    }
                }
                code == CODE_PENGPENT_ASSITANT -> {
                    startActivity(LottoBuildIntentUtils.pPXiaoMiActivity(this))
                }
                code == CODE_LOTTERY -> {
                    var intent = Intent(this, LotteryActivity::class.java)
                    intent.putExtra("path_url", "h5app/#/bapp/points-lottery")
                    startActivity(intent)
                }
                code == CODE_COMPLETE_COACH_INFO -> {
                    var intent = Intent(this, UserInfoActivity::class.java)
                    intent.putExtra("isSupplementInformation", false)
                    startActivity(intent)
                }
                code == CODE_INVITE_MEMBER -> {
                    runOnUiThread {
                        // optString yields "" for a missing key, so these share values are strings
                        // even when the page omits them.
                        var title = params.optString("title") ?: ""
                        var descr = params.optString("descr") ?: ""
                        var imgUrl = params.optString("imgUrl") ?: ""

                        var url = params.optString("mpappShareUrl") ?: ""

                        // The raw image path is turned into a full URL with CommonUtil.getImageUrl
                        // before loading.
                        imgUrl = CommonUtil.getImageUrl(imgUrl)

                        // The thumbnail is preloaded as a Bitmap only to choose the share call. On
                        // success, the loaded bitmap goes into the mini program card; on failure,
                        // shareWxProgram2 uses the bundled share_img_cmini image instead, so
                        // sharing goes ahead either way. Both listeners return true, so Glide does
                        // not pass the result on to a target.
                        GlideApp.with(this)
                                .asBitmap()
                                .load(imgUrl)
                                .listener(object : RequestListener<Bitmap> {
                                    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>, isFirstResource: Boolean): Boolean {
                                        DBManager.getInstance().queryUser()
                                        Log.e("onLoadFailed", "onLoadFailed: ")


                                        WXUtil().shareWxProgram2(this@MatchActivity, title, descr, url,
                                                "YOUR_MINI_PROGRAM_ID",
                                                R.mipmap.share_img_cmini)

                                        return true
                                    }

                                    override fun onResourceReady(resource: Bitmap, model: Any?, target: Target<Bitmap>, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                                        Log.e("onResourceReady", "onResourceReady: ")

                                        DBManager.getInstance().queryUser()

                                        WXUtil().shareWxProgram(this@MatchActivity, title, descr, url,
                                                "YOUR_MINI_PROGRAM_ID",
                                                resource)
                                        return true
                                    }
                                }).preload()
                    }

                }
                code == CODE_INVITE_COACH -> {
                    runOnUiThread {
                        // Shares a web page link through SharePopupWindow. Fields missing from
                        // params become empty strings.
                        val sharePopWindow = SharePopupWindow(this)
                        val url = params.optString("webpageShareUrl") ?: ""

                        var icon = params.optString("imgUrl") ?: ""
                        var title = params.optString("title") ?: ""
                        var descr = params.optString("descr") ?: ""
                        sharePopWindow.setData(url, title, icon, descr)
                        sharePopWindow.show(521, 522)
                    }
                }
                code == CODE_ZG_ACTIVATED_SUCCESS -> {
                    // The result comes back to onActivityResult, where its "completed" extra
                    // decides which page function is called.
                    startActivityForResult(Intent(this, QualificationActivity::class.java), REQUEST_CODE_TO_ACTIVATED_SUCCESS)
                }
                code == CODE_WEIMEN_SHOP -> {

                    // Unlike CODE_MATCH_POPULARIZE, WeiMenUtil is built on the bridge thread here,
                    // and only the loading calls switch to the UI thread.
                    val url = (params.get("url") ?: "").toString()
                    val mWeiMenUtil = WeiMenUtil(object : WeiMenUtil.Listener {
                        override fun succeedWeiMenIntent(lIntent: Intent) {
                            startActivity(lIntent)
                        }

                        override fun getWeiMenTicketStatus(status: Int) {
                            when (status) {
                                1 -> {
                                    runOnUiThread {
                                        showLoading()
                                    }

                                }
                                2, 3 -> {
                                    runOnUiThread {
                                        hideLoading()
                                    }
                                }
                            }
                        }
                    })

                    mWeiMenUtil.toWeiMenActivity(this, lifecycle, url)
                }
                else -> {
                    // Any code not listed above prompts the user to update the app through a
                    // browser download.
                    CommenDialog(mContext, "提示", "此版本无法提供该服务，请前往浏览器更新版本", object : CommenDialog.CommenDialogCallBack {
                        override fun confirm(dialog: CommenDialog) {
                            DownloadUtils.openBrowser(this@MatchActivity, DownloadUtils.BappDownloadUrl)
                        }

                        override fun cancel(dialog: CommenDialog) {

                        }
                    }).setCancelText("暂不下载").setConfirmText("前往下载").showDialog()
                }
            }
        }

    }

    /**
     * Lets the page ask for a native back step. The work runs on the UI thread because WebView
     * methods must be called there. It goes back in web history when possible; otherwise it runs
     * the base activity's back handling, which skips this class's onBackPressed override.
     */
    @JavascriptInterface
    fun h5GoBack() {
        runOnUiThread {
            val webView = webViewFragment!!.webView
            if (webView != null && webView.canGoBack()) {
                webView.goBack()
            } else {
                super.onBackPressed()
            }
        }
    }

    /**
     * Sends a payment request built from the server's pre-order fields. If the payment app is
     * missing, it shows a toast and returns before any state changes. appId is stored first so the
     * PayResult handler can reopen MatchPayActivity, and the API created with
     * Constant.WECHAT_API_KEY is then registered with the order's own appId. A missing field
     * throws JSONException, which is only printed, and then no request is sent.
     */
    fun weixinPay(info: JSONObject) {
        if (!UmengUtils.isWeChatAppInstalled(this)) {
            ToastUtil.showText(this, "未安装微信,请前往应用商店下载安装")
            return
        }
        val mWeChatAPI: IWXAPI = WXAPIFactory.createWXAPI(this, Constant.WECHAT_API_KEY)
        try {
            appId = info.getString("appId")
            mWeChatAPI.registerApp(info.getString("appId"))
            val wxRequest = PayReq()
            wxRequest.appId = info.getString("appId")
            wxRequest.sign = info.getString("paySign")
            wxRequest.partnerId = info.getString("partnerId")
            wxRequest.prepayId = info.getString("prepayId")
            wxRequest.packageValue = info.getString("packageStr")
            wxRequest.nonceStr = info.getString("nonceStr")
            wxRequest.timeStamp = info.getString("timeStamp")
            mWeChatAPI.sendReq(wxRequest)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Follows the same web-history-first rule as the navigation bar's back arrow.
     */
    override fun onBackPressed() {
        if (webViewFragment != null) {
            val webView = webViewFragment!!.webView
            if (webView != null && webView.canGoBack()) {
                webView.goBack()
            } else {
                super.onBackPressed()
            }
        }
    }

    /**
     * Clears the shared MatchUtils flags set by the task branches, so they do not outlive this
     * screen.
     */
    override fun onDestroy() {
        super.onDestroy()
        MatchUtils.clearMatchStatus()
    }

    /**
     * reloadPage is called on the existing fragment, and the new intent's extras are not read; the
     * MatchUtils flags are cleared as well.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        webViewFragment?.apply {
            this.reloadPage()
            MatchUtils.clearMatchStatus()
        }
    }

    /**
     * Runs on every return from another screen. It clears the MatchUtils flags, then refreshes
     * only what the pending flags mark as changed. Each refresh method resets its own flag, so a
     * later resume does not repeat the refresh.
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

    /**
     * Shows the failure text and drops the loading indicator on the main thread.
     */
    override fun uploadFail(info: String) {
        runOnUiThread {
            ToastUtil.showText(info)
            hideLoading()
        }
    }

    override fun uploadImagesComplete(path: ArrayList<String>) {

    }

    /**
     * Each progress report only keeps the loading indicator shown; the value itself is not
     * displayed.
     */
    override fun updateProgress(progress: Int) {
        runOnUiThread {
            showLoading()
        }
    }

    /**
     * A finished video upload yields one remote path. It is stored with file type 1 (image picks
     * use 0) before the publish screen opens.
     */
    override fun uploadComplete(path: String) {
        runOnUiThread {
            hideLoading()
            addPublishFiles(arrayListOf(path), 1)
            toMomentPublishActivity()
        }
    }

    /**
     * Calls the page's global refresh function and ignores the callback result. The flag is
     * cleared even when no fragment exists.
     */
    fun callH5RefreshMatchInfo() {
        webViewFragment?.apply {
            this.webView.evaluateJavascript("javascript:EJOEYST__refreshGroupInfo()") {

            }
        }
        matchInfoChange = false
    }

    fun callH5RefreshDynamicInfo() {
        webViewFragment?.apply {
            this.webView?.evaluateJavascript("javascript:EJOEYST__refreshDynamic()") {

            }
        }
        dynamicInfoChange = false
    }

    /**
     * Clears the list before adding, so it holds only the latest pick. Example: two image paths
     * with type 0 give two entries, FileBean(0, path1) and FileBean(0, path2).
     */
    fun addPublishFiles(stringArrayList: ArrayList<String>, fileType: Int) {
        publishMomentFiles.clear()
        stringArrayList.forEach {
            publishMomentFiles.add(FileBean(fileType, it))

        }
    }

    /**
     * Needs an earlier CODE_MATCH_DYNAMIC message, which sets the area id and name that are cast
     * to String here.
     */
    private fun toMomentPublishActivity(){
        val intent = Intent(this, MomentPublishActivity::class.java)
        intent.putExtra("publish_moment_file", publishMomentFiles as Serializable)
        intent.putExtra("competition_area_id", fitnessRaletedAreaId as String)
        intent.putExtra("competition_area_name", fitnessRaletedAreaName as String)
        startActivityForResult(intent, REQUEST_CODE_PUBLISH_DYNAMIC)
    }
    /**
     * Request code for MomentPublishActivity. It is declared after its use but set when the object
     * is built, so it is already 134 whenever toMomentPublishActivity runs.
     */
    val REQUEST_CODE_PUBLISH_DYNAMIC = 134

    /**
     * The publish result sets dynamicInfoChange before the RESULT_OK check, so the page refreshes
     * its dynamic list on resume whether the user published or backed out. Every other request
     * needs RESULT_OK.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_PUBLISH_DYNAMIC) {
            dynamicInfoChange = true
        }
        if (resultCode != Activity.RESULT_OK) {
            return
        }

        // Image picks go straight to publishing with file type 0. An empty or missing image_list
        // returns without any action.
        if (requestCode == UserAlbumGalleryActivity.REQUST_CODE) {
            var picPaths: ArrayList<String>? = null
            if (data != null && data.extras != null) {
                picPaths = data.extras!!.getStringArrayList("image_list")
            }
            if (picPaths.isNullOrEmpty()) {
                // 重新选择图片
                return
            }
            // 直接跳转到动态发布页面
            addPublishFiles(picPaths, 0)
            toMomentPublishActivity()
        } else if (requestCode == 101) {
            // Video picks are uploaded first, and publishing continues from uploadComplete.
            var videoPath: String? = null
            if (data != null && data.extras != null) {
                videoPath = data.extras!!.getString("video_path_dest")
            }
            if (videoPath.isNullOrEmpty()) {
                // 重新选择视频
                return
            }
            ossClient.uploadVideo(videoPath)
        } else if (requestCode == REQUEST_CODE_TO_ACTIVATED_SUCCESS) {
            // completed is null when no data came back and -1 when the extra is missing. A value
            // of 5 calls the page's dump-activated function, 4 refreshes its activation status,
            // and any other value does nothing.
            val completed = data?.getIntExtra("completed", -1)
            webViewFragment?.let {

                if (completed == 5) {
                    // 激活并且填写基本信息
                    it.webView?.evaluateJavascript("javascript:EJOEYST__dumpActivatedPage()") {

                    }
                } else if (completed == 4) {
                    //激活成功
                    it.webView?.evaluateJavascript("javascript:EJOEYST__refreshActiveStatus()") {

                    }

                }
            }
        }
    }

    /**
     * Called by the presenter after a paid order is synchronised. It records a PvUvUtils
     * statistic, then posts with a 500 ms delay to a Handler on the calling thread's looper. When
     * that runs, it opens MatchPayActivity with the flag true if appId and enterId are set, and
     * finishes this activity.
     */
    override fun sychornizeDataSuccuss() {
        PvUvUtils.statisticPvUv(7, lifecycle)
        // wxpay
        val mainHandler = Handler()

        mainHandler.postDelayed(
                {
                    if (appId != null && enterId != null) {
                        MatchPayActivity.startMatchPayActivity(mContext!!, true, appId!!, promotionId!!, enterId!!, promotionName!!)
                    }
                    finish()
                },
                500)


    }

    override fun displayInfo(info: String) {

    }

    /**
     * Gives the presenter this activity's lifecycle.
     */
    override fun getMLifecycle(): Lifecycle {
        return lifecycle
    }

    override fun showMessage(msg: String) {
        showToast(msg ?: "")
    }

    override fun showLoadingDialog(crowding: Boolean) {

    }
}
