/*
 * Turns a string tag, usually from routing or banner data, into a screen launch in the lotto
 * module. arouterToModelByTag is the single dispatcher. It checks the tag against ActivityConstant
 * values in one if-else chain and parses businessData as JSON where a branch needs ids. It then
 * starts an Activity directly, goes through an ARouter path, opens an H5 helper, or first waits on
 * a server call. advertisingToTarget first asks the server whether a banner is still live, then
 * acts on goType; goType 1 passes its section back into arouterToModelByTag as the tag. Callers
 * set the listener field beforehand to receive payloads that open no screen, such as
 * JOIN_TEAM_DIALOG.
 */
package com.prinero.lotto_module.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import com.alibaba.android.arouter.launcher.ARouter
import com.umeng.analytics.MobclickAgent
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.constant.ActivityConstant
import com.prinero.commonlib.db.DBManager
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.ui.addpotentialvip.AddPotentialDialog
import com.prinero.commonlib.ui.webview.AcceptH5Activity
import com.prinero.commonlib.util.BuildIntentUtils
import com.prinero.commonlib.util.IntentUtils
import com.prinero.commonlib.util.JsonUtil
import com.prinero.commonlib.util.ToastUtil
import com.prinero.commonlib.wechat.WXUtil
import com.prinero.lotto_module.R
import com.prinero.lotto_module.net.httpmanager.HttpManager
import com.prinero.lotto_module.ui.main.LottoMainActivity
import com.prinero.lotto_module.ui.main.action.main1.ActionMainActivity1
import com.prinero.lotto_module.ui.main.appointment.appointment_tabel.AppointmentActivity
import com.prinero.lotto_module.ui.main.appointment.statistics.CourseStatisticsActivity
import com.prinero.lotto_module.ui.main.dynamic.main.DynamicCircleActivity
import com.prinero.lotto_module.ui.main.goodprivatecoach.InvitateTeamActivity
import com.prinero.lotto_module.ui.main.goodprivatecoach.MatchAboutVisitActivity
import com.prinero.lotto_module.ui.main.goodprivatecoach.MatchActivity
import com.prinero.lotto_module.ui.main.goodprivatecoach.fitness_moment.moment_detail.FitnessMomentDetailActivity
import com.prinero.lotto_module.ui.main.goodprivatecoach.fitness_moment.moment_list.FitnessMomentActivity
import com.prinero.lotto_module.ui.main.goodprivatecoach.fitness_moment.moment_publish.MomentPublishActivity
import com.prinero.lotto_module.ui.main.goodprivatecoach.qualification.QualificationActivity
import com.prinero.lotto_module.ui.main.mine.certification.CertificationStateActivity
import com.prinero.lotto_module.ui.main.mine.fitness_mine_sign_up.FitnessMySignActivity
import com.prinero.lotto_module.ui.main.mine.fitness_sign_up.FitnessSignUpActivity
import com.prinero.lotto_module.ui.main.mine.invitatestuent.InvitateStudentActivity
import com.prinero.lotto_module.ui.main.mine.invitation2share.InvitationToShare
import com.prinero.lotto_module.ui.main.mine.order.OrderActivity
import com.prinero.lotto_module.ui.main.mine.point.mine_point.MinePointActivity
import com.prinero.lotto_module.ui.main.mine.qrcode.MyQrcodeCardActivity
import com.prinero.lotto_module.ui.main.mine.userinfo.UserInfoActivity
import com.prinero.lotto_module.ui.main.performance_report.reportform.WorkAnalysisReportActivity
import com.prinero.lotto_module.ui.main.performance_report.setting.PerformanceSettingActivity
import com.prinero.lotto_module.ui.main.plan.training.TrainningPlan.TrainingPlanActivity
import com.prinero.lotto_module.ui.main.pos.SingleCoachPosActivity
import com.prinero.lotto_module.ui.main.prepare.LessonPreparationActivity
import com.prinero.lotto_module.ui.main.receiptorder.SingleReceipOrderActivity
import com.prinero.lotto_module.ui.main.weimen.WeiMenUtil
import com.prinero.lotto_module.ui.main.work.course.course_detail.CourseDetailActivity
import com.prinero.lotto_module.ui.main.work.coursecontroller.CourseCatogeryActivity
import org.json.JSONObject
import java.util.HashMap

/**
 * Holds no routing state of its own apart from the listener field and a lazily created
 * IntentUtils, so one instance can dispatch any number of tags one after another.
 */
class ArouterUtils {
    /**
     * Callback for tags that hand data back to the caller instead of opening a screen; in this
     * class it is invoked only by the JOIN_TEAM_DIALOG branch, with that constant as code and the
     * parsed businessData as json.
     */
    interface Listener {
        fun callBack(code: String, json: JSONObject)
    }

    /**
     * Read by the JOIN_TEAM_DIALOG branch of arouterToModelByTag; while it is null that branch
     * parses its data and then does nothing.
     */
    var listener : Listener ?= null

    /**
     * Tags are compared with == in order and the first match wins; an unmatched or null tag opens
     * nothing. Branches that need ids expect businessData to be a JSON object string. Several of
     * them return early on null or empty data.
     */
    fun arouterToModelByTag(
        mContext: Context, tag: String?, businessData: String?,
        lifecycle: Lifecycle,
        listener: Listener? = null
    ) {
        // One extras map per call, filled only by the branch that runs and passed to IntentUtils
        // as intent extras.
        val map = HashMap<String, Any>()
        // Every branch runs inside this try, so a JSONException from a missing key or bad JSON is
        // only printed: nothing opens and the caller is not told.
        try {
            if (tag == ActivityConstant.USER_INFO) {//个人信息完善
                // false marks this launch as plain profile editing for UserInfoActivity, as
                // opposed to the supplement-information mode.
                map["isSupplementInformation"] = false
                intentUtils.skipAnotherActivity(mContext, UserInfoActivity::class.java,map)
            } else if (tag == ActivityConstant.CERTIFICATION_STATE) {//进入认证管理界面
                // The screen is chosen only after the server replies with the certification
                // status, so nothing opens until the response arrives.
                HttpManager.getMyDetailPage(object : ResultJSONObjectObserver(lifecycle) {
                    override fun onSuccess(result: JSONObject) {
                        val i = result.getInt("status")
                        // Statuses 1, 2 and 3 each open CertificationStateActivity with the status
                        // passed through, e.g. status 2 opens it with 2. Status 0 opens
                        // QualificationActivity instead, and any other value opens nothing.
                        if (i == 1) {
                            CertificationStateActivity.toCertificationStateActivity(mContext, i)
                        } else if (i == 2) {
                            CertificationStateActivity.toCertificationStateActivity(mContext, i)
                        } else if (i == 3) {
                            CertificationStateActivity.toCertificationStateActivity(mContext, i)
                        }
                        if (i == 0) {
                            QualificationActivity.toQualificationActivity(mContext, false)
                        }
                    }

                    override fun onFail(msg: String) {
                        // This works whatever kind of context mContext is.
                        ToastUtil.showText(msg)
                    }
                })
            } //单课私教Pos机
            else if (tag == ActivityConstant.SINGLE_COACH_POS_TOOL || tag == ActivityConstant.SINGLE_COACH_POS) {
                // Both POS tags lead to the same single-coach POS screen.
                IntentUtils().skipAnotherActivity(mContext, SingleCoachPosActivity::class.java);
            } else if (tag == ActivityConstant.PERFECT_GIRTH) {//完善围度信息
                // This and the next four tags share the "/pos/test" route and differ only in the
                // position extra: 1 here, then 2, 3, 4 and 5.
                ARouter.getInstance()
                    .build("/pos/test")
                    .withInt("position",1)
                    .navigation()
            } else if (tag == ActivityConstant.PHYSICAL_FITNESS) {//体侧
                ARouter.getInstance()
                    .build("/pos/test")
                    .withInt("position",2)
                    .navigation()
            } else if (tag == ActivityConstant.STATIC_EVALUATION) {//静态评价
                ARouter.getInstance()
                    .build("/pos/test")
                    .withInt("position",3)
                    .navigation()
            } else if (tag == ActivityConstant.MOTION_EVALUATION) {//动态评价
                ARouter.getInstance()
                    .build("/pos/test")
                    .withInt("position",4)
                    .navigation()
            } else if (tag == ActivityConstant.SPORT_PERFORMANCE) {//运动表现
                ARouter.getInstance()
                    .build("/pos/test")
                    .withInt("position",5)
                    .navigation()
            } else if (tag == ActivityConstant.TRAINING_PLAN) {//训练计划
                // showType is set to false for TrainingPlanActivity on this entry path.
                map["showType"] = false
                intentUtils.skipAnotherActivity(mContext, TrainingPlanActivity::class.java, map)
            }
            else if (tag == ActivityConstant.MEMBER_DYNAMIC) {//会员动态
                intentUtils.skipAnotherActivity(mContext, DynamicCircleActivity::class.java)
            } else if (tag == ActivityConstant.INVITATION_SHARE) {//分享邀请
                intentUtils.skipAnotherActivity(mContext, InvitationToShare::class.java)
            } else if (tag == ActivityConstant.MY_QRCODE_CARD) {//我的二维码名片
                intentUtils.skipAnotherActivity(mContext, MyQrcodeCardActivity::class.java)
            } else if (tag == ActivityConstant.COURSE_DETAIL) {//讲到视频
                // A null or empty payload shows a toast instead of opening the course.
                if (businessData != null && businessData.isNotEmpty()) {
                    val jsonObject = JSONObject(businessData)
                    // The JSON key is read as spelled, "couserId", and forwarded under the extra
                    // name course_id.
                    map["course_id"] = JsonUtil.getString(jsonObject, "couserId")
                    map["course_video_id"] = JsonUtil.getString(jsonObject, "defaultVideoId")
                    intentUtils.skipAnotherActivity(mContext, CourseDetailActivity::class.java, map)
                }
                else{
                    ToastUtil.showText("该课程暂时不能访问")
                }
            } else if (tag == ActivityConstant.COURSE_CATOGERY) {
                intentUtils.skipAnotherActivity(mContext, CourseCatogeryActivity::class.java)
            }
            else if(tag == ActivityConstant.MATCH_POPULARIZE) {
                // The ticket status callback is ignored here; only the finished Intent handed back
                // by WeiMenUtil is started, with mContext.
                WeiMenUtil(object : WeiMenUtil.Listener{
                    override fun getWeiMenTicketStatus(status: Int) {
                    }

                    override fun succeedWeiMenIntent(intent: Intent) {
                        mContext.startActivity(intent)
                    }

                }).toWeiMenActivity(mContext,lifecycle,"https://store.example/saas/tweeter/STORE_ID/PAGE_ID/home/index")
            }
            else if (tag == ActivityConstant.GAME_INDEX) {//新比赛页
                // GAME_INDEX and FITNESS_MATCH both open MatchActivity on the same H5 path.
                MatchActivity.startToMatchActivity(mContext, "h5app/#/games")
            } else if (tag == "mallDiscountCoupon") {

            } else if (tag == ActivityConstant.ACTION_MAIN) {
                intentUtils.skipAnotherActivity(mContext, ActionMainActivity1::class.java)
            } else if (tag == ActivityConstant.LESSON_PREPARATION_1) {
                intentUtils.skipAnotherActivity(mContext, LessonPreparationActivity::class.java)
            } else if (tag == ActivityConstant.APPOINTMENT_1) {
                intentUtils.skipAnotherActivity(mContext, AppointmentActivity::class.java)
            } else if (tag == ActivityConstant.FITNESS_MYSIGN) {
                intentUtils.skipAnotherActivity(mContext, FitnessMySignActivity::class.java)
            } else if (tag == ActivityConstant.FITNESS_MATCH) {
                MatchActivity.startToMatchActivity(mContext, "h5app/#/games")
            } else if (tag == ActivityConstant.FITNESS_TEAM) {
                // A plain return leaves the whole method, so no other branch is tried.
                if (businessData==null||TextUtils.isEmpty(businessData)){
                    return
                }
                val jsonObject = JSONObject(businessData)
                // Status 1 or 102 opens sign-up with enterId and memberId, while 201 or 203 opens
                // the team-invite screen with only enterId. Any other status opens nothing. A
                // missing status key throws and is caught below.
                val status = jsonObject.getInt("status")
                if (status==1||status==102){
                    val hashMap = HashMap<String, Any>()
                    hashMap["enterId"] = jsonObject.getString("enterId")
                    hashMap["memberId"] = jsonObject.getString("memberId")
                    IntentUtils().skipAnotherActivity(
                        mContext,
                        FitnessSignUpActivity::class.java,
                        hashMap
                    )
                }
                else if (status==201||status==203){
                    val hashMap = HashMap<String, Any>()
                    hashMap["enterId"] = jsonObject.getString("enterId")
                    IntentUtils().skipAnotherActivity(
                        mContext,
                        InvitateTeamActivity::class.java,
                        hashMap
                    )
                }
            }
            else if (tag == ActivityConstant.FITNESS_MATCH_ABOUT_VISIT) {
                if (businessData==null||TextUtils.isEmpty(businessData)){
                    return
                }
                val jsonObject = JSONObject(businessData)
                // areaId is appended as the aid query value, e.g. areaId "7" gives
                // "h5app/#/games/task?aid=7"; a missing areaId throws and nothing opens.
                val string = jsonObject.getString("areaId")
                MatchAboutVisitActivity.startToMatchAboutVisitActivity(
                    mContext,
                    "h5app/#/games/task?aid="+string
                )

            }else if (tag==ActivityConstant.BAPP_CP_POPULARITY_RANKING){
                MatchAboutVisitActivity.startToMatchAboutVisitActivity(
                    mContext,
                    "h5app/#/bapp/popularity-list"
                )
            }
            else if (tag == ActivityConstant.MINE_INTEGRAL) {
                intentUtils.skipAnotherActivity(mContext, MinePointActivity::class.java)
            } else if (tag == ActivityConstant.RECORD_NEGOTIATION_ORDER) {
                //记录签单
                val user = DBManager.getInstance().queryUser()
                // Users with versionType 3 only get a toast. For everyone else the member picker
                // opens for a result under REQUEST_CODE_AROUTER_TANDAN, so the calling Activity
                // handles the pick in onActivityResult. A non-Activity context starts nothing.
                if (user.versionType == 3) {
                    ToastUtil.showText("该团队为企业版，请登录网页版进行操作")
                } else {
                    val intent = LottoBuildIntentUtils.generalSelectVip(mContext)
                    if (mContext is Activity) {
                        mContext.startActivityForResult(intent, SingleIntentExtra.REQUEST_CODE_AROUTER_TANDAN)
                    }
                }

            } else if (tag == ActivityConstant.INPUT_TARGET_ACHIEVEMENT) {
                //制定业绩目标
                val hashMap = HashMap<String, Any>()
                // selected_item 0 opens PerformanceSettingActivity on its first tab;
                // INPUT_TARGET_CLASS below passes 1 to the same screen.
                hashMap["selected_item"] = 0
                IntentUtils().skipAnotherActivity(
                    mContext,
                    PerformanceSettingActivity::class.java,
                    hashMap
                )
            } else if (tag == ActivityConstant.REPORT_WORKLIST) {
                // The tag constant itself is passed on as the task name for the report screen.
                val s = ActivityConstant.REPORT_WORKLIST
                WorkAnalysisReportActivity.startToWorkReportActivityDoTask(
                    mContext, s
                )
            } else if (tag == ActivityConstant.APPOINTMENT) {
                IntentUtils().skipAnotherActivity(mContext, AppointmentActivity::class.java)
            } else if (tag == ActivityConstant.INVITE_STUNDET) {//邀请学员
                IntentUtils().skipAnotherActivity(mContext, InvitateStudentActivity::class.java)
            } else if (tag == ActivityConstant.ADD_STUNDET) {
                // The dialog needs a FragmentManager, chosen by context type; when none is found
                // the dialog is never shown.
                val fManager = when (mContext) {
                    is Fragment -> {
                        mContext.childFragmentManager
                    }

                    is Activity -> {
                        (mContext as FragmentActivity).supportFragmentManager
                    }

                    else -> null
                }
                fManager?.apply {
                    // The dialog reports the entered mobile and a lookup result. Result 0 opens
                    // the add-member screen with the mobile prefilled. Any other result opens the
                    // existing member's detail page by memberId through ARouter.
                    AddPotentialDialog { mobile, queryResult ->
                        if (queryResult.result == 0) {
                            BuildIntentUtils.buildLottoAddVip().apply {
                                putExtra("mobile", mobile)
                                mContext.startActivity(this)
                            }
                        } else {
                            ARouter.getInstance()
                                .build("/lotto_vip_detal/index")
                                .withString("memberId", queryResult.memberId)
                                .navigation()
                        }
                    }.show(this, "addPotential")
                }
            }
            else if (tag == ActivityConstant.H5_PERFORMANCE_ANALYSIS) {
                // H5_PERFORMANCE_ANALYSIS passes 0 and H5_CLASS_ANALYSIS below passes 1 to the
                // same analysis screen.
                WorkAnalysisReportActivity.startToAnalysisReportActivity(
                    mContext, 0
                )
            } else if (tag == ActivityConstant.H5_CLASS_ANALYSIS) {
                WorkAnalysisReportActivity.startToAnalysisReportActivity(
                    mContext, 1
                )
            } else if (tag == ActivityConstant.INPUT_TARGET_CLASS) {
                //制定课程目标
                val hashMap = HashMap<String, Any>()
                hashMap["selected_item"] = 1
                IntentUtils().skipAnotherActivity(
                    mContext,
                    PerformanceSettingActivity::class.java,
                    hashMap
                )
            } else if (tag == ActivityConstant.MEMBER_TAG) {
                if (businessData==null||TextUtils.isEmpty(businessData)){
                    return
                }
                val jsonObject = JSONObject(businessData)
                // org.json getString throws when the key is missing, so both tagKey and tagType
                // must be present; otherwise the catch below runs and nothing opens.
                val tagKey = jsonObject.getString("tagKey")?:""
                val tagType = jsonObject.getString("tagType")?:""
                mContext.startActivity(LottoBuildIntentUtils.vipManagerByTag(mContext,tagKey,tagType))
            }
            else if (tag == ActivityConstant.CALORI_METER){
                mContext.startActivity(LottoBuildIntentUtils.heatCalculator(mContext))
            }
            else if (tag == ActivityConstant.BUY_VIP){
                mContext.startActivity(LottoBuildIntentUtils.buyVip(mContext))
            }
            else if (tag == ActivityConstant.NUTRIENT_EVALUATION) {
                mContext.startActivity(LottoBuildIntentUtils.nutrition(mContext))
            }


            else if (tag == ActivityConstant.GAME_DYNAMICLIST) {
                mContext.startActivity(Intent(mContext, FitnessMomentActivity::class.java))
            }else if (tag == ActivityConstant.ISSUE_GAMEDYNAMIC) {
                mContext.startActivity(Intent(mContext, MomentPublishActivity::class.java))
            }
            else if (tag == ActivityConstant.MEMBER_MANGER) {
                val intent = Intent(mContext, LottoMainActivity::class.java).apply {
                    // Reopens the main screen with the member menu item preselected rather than
                    // starting a separate member screen.
                    putExtra(LottoMainActivity.PRESELECTEDINDEX, R.id.menu_vip)
                }
                mContext.startActivity(intent)
            }
            else if (tag == ActivityConstant.SINGLEMESSAGE_SYSTEM) {
                val intent = LottoBuildIntentUtils.singleMessage(mContext)
                // The three SINGLEMESSAGE tags open the same message screen and differ only in
                // currentIndex: 0 for system, 1 for activity, 2 for community.
                intent.putExtra("currentIndex",0)
                mContext.startActivity(intent)
            }
            else if (tag == ActivityConstant.SINGLEMESSAGE_ACTIVITY) {
                val intent = LottoBuildIntentUtils.singleMessage(mContext)
                intent.putExtra("currentIndex",1)
                mContext.startActivity(intent)
            }
            else if (tag == ActivityConstant.SINGLEMESSAGE_COMMUNITY) {
                val intent = LottoBuildIntentUtils.singleMessage(mContext)
                intent.putExtra("currentIndex",2)
                mContext.startActivity(intent)
            }
            else if (tag == ActivityConstant.ORDER) {
                mContext.startActivity(Intent(mContext, OrderActivity::class.java))
            } else if (tag == ActivityConstant.SINGLE_RECEIP_ORDER) {
                val intent = Intent(mContext, SingleReceipOrderActivity::class.java)
                intent.putExtra("orderReceiptMainIndex",1)//转到俱乐部有效签单
                // Both receipt-order tags set this flag; they differ in the tab index and in which
                // red-dot flag they clear.
                intent.putExtra("pushToRectipOrderMain",true)
                intent.putExtra("clubRedpointHideFlag",true)//隐藏俱乐部有效签单红点
                mContext.startActivity(intent)

            } else if (tag == ActivityConstant.SINGLE_RECEIP_ORDER_OPTION) {
                val intent = Intent(mContext, SingleReceipOrderActivity::class.java)
                intent.putExtra("orderReceiptMainIndex",0)//转到体育
                intent.putExtra("pushToRectipOrderMain",true)
                intent.putExtra("sportRedpointHideFlag",true)//隐藏体育红点
                mContext.startActivity(intent)
            } else if (tag == ActivityConstant.COURSE_STATISTICS) {
                mContext.startActivity(Intent(mContext, CourseStatisticsActivity::class.java))
            }else if (tag == ActivityConstant.LESSON_PREPARATION) {
                mContext.startActivity(Intent(mContext, LessonPreparationActivity::class.java))
            }else if (tag == "videoCourseDetail") {
                if (businessData==null||TextUtils.isEmpty(businessData)){
                    return
                }
                val jsonObject = JSONObject(businessData)
                // optString yields "" for a missing key, so unlike COURSE_DETAIL this still
                // launches, with empty ids; note the different key names cvid and vid.
                val cvid = jsonObject.optString("cvid")
                val vid = jsonObject.optString("vid")
                val intent = Intent(mContext, CourseDetailActivity::class.java).apply {
                    putExtra("course_id",cvid)
                    putExtra("course_video_id",vid)
                }
                mContext.startActivity(intent)
            }
            else if (tag == "momentDetail") {
                if (businessData==null||TextUtils.isEmpty(businessData)){
                    return
                }
                val jsonObject = JSONObject(businessData)
                // The payload's clockId is forwarded as the moment_id extra of the detail screen.
                val clockId = jsonObject.optString("clockId")
                val hashMap = HashMap<String, Any>()
                hashMap["moment_id"] = clockId
                IntentUtils().skipAnotherActivity(
                    mContext,
                    FitnessMomentDetailActivity::class.java,
                    hashMap
                )
            }
            else if (tag == ActivityConstant.JOIN_TEAM_DIALOG){
                if (businessData==null||TextUtils.isEmpty(businessData)){
                    return
                }
                val jsonObject = JSONObject(businessData)
                val cmid = jsonObject.optString("cmid")
                val tid = jsonObject.optString("tid")
                // No screen is opened here; the whole parsed payload goes to the listener field
                // for the caller to handle.
                listener?.callBack(ActivityConstant.JOIN_TEAM_DIALOG,jsonObject)
            }
            else if (tag == ActivityConstant.GAME_VOTE_USER){//新比赛详情
                if (businessData==null||TextUtils.isEmpty(businessData)){
                    return
                }
                val jsonObject = JSONObject(businessData)
                val openUrl = jsonObject.optString("openUrl")
                // openUrl is URI-decoded before being appended after "h5app/#", e.g.
                // "%2Fgames%2F5" becomes "h5app/#/games/5".
                MatchActivity.startToMatchActivity(mContext, "h5app/#" + Uri.decode(openUrl))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    /**
     * 广告位跳转公用方法
     * @param activity      当前页面
     * @param goType        跳转类型 1：模块跳转 2：h5 3：微信小程序 4：微盟
     * @param section       模块
     * @param link          goType==2 为H5链接地址  goType==3 为微信小程序页面链接  goType==4 为微盟链接
     * @param businessData  附加数据
     * @param originId      goType==3 为微信小程序原始id
     * */
    fun advertisingToTarget(
        activity: FragmentActivity,
        id: String,
        goType: Int,
        section: String?,
        businessData: String?,
        link: String?,
        listener: BannerClickListener? = null,
        originId: String? = ""
    ) {
        val hashMap = HashMap<String, Any>().apply {
            put("id",id)
        }
        // Only the id is sent. A nonzero status means the banner is live and goType is acted on,
        // status 0 shows the offline toast, and a failed request shows the same toast.
        HttpManager.getAdvertisBannerStatus(mapOf("id" to id), object : ResultJSONObjectObserver(activity.lifecycle){
            override fun onSuccess(result: JSONObject?) {
                // A null result ends the callback silently, with no toast and no navigation.
                if (result != null){
                    if (result.getInt("status")!=0){
                        try {
                            if (goType == 1){
                                // For section "courseDetails" the analytics map also carries
                                // couserId from businessData. If businessData is null,
                                // JSONObject("") throws and the catch below skips both the event
                                // and the navigation.
                                val hashMap = HashMap<String, Any>().apply {
                                    put("module",section?:"")
                                    if (TextUtils.equals("courseDetails",section)){
                                        val jsonObject = JSONObject(businessData?:"")
                                        val courseId = JsonUtil.getString(jsonObject, "couserId")
                                        put("courseId",courseId)
                                    }
                                }
                                MobclickAgent.onEventObject(activity,"dl_course_banner_click",hashMap)
                                // section becomes the routing tag, so banners reuse the same tag
                                // table as other routing entry points; a null section becomes "",
                                // which matches no branch.
                                arouterToModelByTag(activity, section?:"", businessData, activity.lifecycle)
                            }else if (goType == 2){
                                val hashMap = HashMap<String, Any>().apply {
                                    put("module","h5")
                                    put("bannerLink",link?:"")
                                }
                                MobclickAgent.onEventObject(activity,"dl_home_banner_click",hashMap)
                                // A null or empty link is passed to the H5 screen as "".
                                val s = if (link.isNullOrEmpty()) "" else link
                                AcceptH5Activity.startToAccepH5Activity(activity,s)
                            }else if (goType == 3){
                                // link!! throws on a null link, and the surrounding catch then
                                // drops the jump.
                                WXUtil().jumpWx(activity,originId,link!!)
                            }else if (goType == 4){
                                WeiMenUtil(object :WeiMenUtil.Listener{
                                    override fun getWeiMenTicketStatus(status: Int) {
                                        // Status 1 shows the host's loading view and 2 or 3 hides
                                        // it. This only happens when the host is an
                                        // MvcBaseActivity; other hosts show no loading state.
                                        if (status == 1){
                                            if (activity is MvcBaseActivity){
                                                activity.showLoading()
                                            }
                                        }else if (status == 2||status == 3){
                                            if (activity is MvcBaseActivity){
                                                activity.hideLoading()
                                            }
                                        }
                                    }

                                    override fun succeedWeiMenIntent(intent: Intent) {
                                        // The Intent built by WeiMenUtil is started from the
                                        // banner's activity once ready.
                                        activity.startActivity(intent)
                                    }

                                }).toWeiMenActivity(activity,activity.lifecycle, link ?: "")
                            }
                        } catch (e: Exception) {
                            // Covers the goType branches only; the status check above it runs
                            // outside this try.
                            e.printStackTrace()
                        }
                    } else {
                        ToastUtil.showText("活动已下线")
                    }
                }
            }

            override fun onFail(msg: String?) {
                // A failed status request is shown to the user exactly like an offline banner.
                ToastUtil.showText("活动已下线")
            }

        })
        //点击广播埋点统计
        listener?.apply {
            // Runs as soon as the status request has been issued, before any reply, so the click
            // is reported even when the banner turns out to be offline or the request fails.
            bannerClickCallBack(goType)
        }
    }

    /**
     * Lets the caller record banner clicks; it receives the goType value given to
     * advertisingToTarget.
     */
    interface BannerClickListener{
        fun bannerClickCallBack(goType:Int)
    }

    /**
     * Built on first use and then reused by this instance's intentUtils branches; branches that
     * write IntentUtils() create a fresh helper on each call instead.
     */
    protected val intentUtils: IntentUtils by lazy {
        IntentUtils()
    }
}
