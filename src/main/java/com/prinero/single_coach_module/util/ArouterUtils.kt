/*
 * Turns a string tag, plus optional JSON business data, into navigation: opening an activity, an
 * ARouter path, an H5 page or a WeiMenUtil web flow. It also handles banner clicks.
 * arouterToModelByTag is one if/else chain that compares the tag against ActivityConstant values
 * and literal strings. Only the branches that need ids parse businessData. advertisingToTarget
 * first asks the server whether a banner is still live, then dispatches on goType, and sends
 * in-page targets back through arouterToModelByTag with the banner's section as the tag. The only
 * state kept between calls is the lazily built intentUtils and the listener property.
 */
package com.prinero.single_coach_module.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import com.alibaba.android.arouter.launcher.ARouter
import com.umeng.analytics.MobclickAgent
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.constant.ActivityConstant
import com.prinero.commonlib.db.DBManager
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.ui.webview.AcceptH5Activity
import com.prinero.commonlib.util.BuildIntentUtils
import com.prinero.commonlib.util.IntentUtils
import com.prinero.commonlib.util.JsonUtil
import com.prinero.commonlib.util.ToastUtil
import com.prinero.commonlib.wechat.WXUtil
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.net.httpmanager.HttpManager
import com.prinero.single_coach_module.ui.main.SingleCoachMainActivity
import com.prinero.single_coach_module.ui.main.action.main1.ActionMainActivity1
import com.prinero.single_coach_module.ui.main.appointment.appointment_tabel.AppointmentActivity
import com.prinero.single_coach_module.ui.main.appointment.statistics.CourseStatisticsActivity
import com.prinero.single_coach_module.ui.main.dynamic.main.DynamicCircleActivity
import com.prinero.single_coach_module.ui.main.goodprivatecoach.InvitateTeamActivity
import com.prinero.single_coach_module.ui.main.goodprivatecoach.MatchAboutVisitActivity
import com.prinero.single_coach_module.ui.main.goodprivatecoach.MatchActivity
import com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.moment_detail.FitnessMomentDetailActivity
import com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.moment_list.FitnessMomentActivity
import com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.moment_publish.MomentPublishActivity
import com.prinero.single_coach_module.ui.main.goodprivatecoach.qualification.QualificationActivity
import com.prinero.single_coach_module.ui.main.mine.certification.CertificationStateActivity
import com.prinero.single_coach_module.ui.main.mine.fitness_mine_sign_up.FitnessMySignActivity
import com.prinero.single_coach_module.ui.main.mine.fitness_sign_up.FitnessSignUpActivity
import com.prinero.single_coach_module.ui.main.mine.invitatestuent.InvitateStudentActivity
import com.prinero.single_coach_module.ui.main.mine.invitation2share.InvitationToShare
import com.prinero.single_coach_module.ui.main.mine.order.OrderActivity
import com.prinero.single_coach_module.ui.main.mine.point.mine_point.MinePointActivity
import com.prinero.single_coach_module.ui.main.mine.qrcode.MyQrcodeCardActivity
import com.prinero.single_coach_module.ui.main.mine.userinfo.UserInfoActivity
import com.prinero.single_coach_module.ui.main.performance_report.reportform.WorkAnalysisReportActivity
import com.prinero.single_coach_module.ui.main.performance_report.setting.PerformanceSettingActivity
import com.prinero.single_coach_module.ui.main.plan.training.trainning_plan.TrainingPlanActivity
import com.prinero.single_coach_module.ui.main.pos.SingleCoachPosActivity
import com.prinero.single_coach_module.ui.main.prepare.LessonPreparationActivity
import com.prinero.single_coach_module.ui.main.receiptorder.SingleReceipOrderActivity
import com.prinero.single_coach_module.ui.main.weimen.WeiMenUtil
import com.prinero.single_coach_module.ui.main.work.course.course_detail.CourseDetailActivity
import com.prinero.single_coach_module.ui.main.work.coursecontroller.CourseCatogeryActivity
import org.json.JSONObject

/**
 * Each call works only from its arguments, the local user record and server responses, so one
 * instance can serve many taps in a row.
 */
class ArouterUtils {
    /**
     * The first matching branch wins and the rest are skipped, and a tag that matches no branch
     * does nothing. Branches that need businessData return quietly when it is empty, except
     * COURSE_DETAIL, which shows a toast first. Parsing uses JSONObject, and getInt or getString
     * throws when the text is not JSON or a key is missing. The outer try catches that, so the tap
     * simply does nothing. The listener argument only matters for JOIN_TEAM_DIALOG.
     */
    fun arouterToModelByTag(
        mContext: Context,
        tag: String?,
        businessData: String?,
        lifecycle: Lifecycle,
        listener: Listener? = null
    ) {
        // Everything inside this try that runs synchronously is covered, which includes every JSON
        // parse in the branches below.
        try {
            if (tag == ActivityConstant.USER_INFO) {
                val map = HashMap<String, Any>()
                // Passing false opens the user info screen in its normal mode rather than with
                // isSupplementInformation set.
                map["isSupplementInformation"] = false
                intentUtils.skipAnotherActivity(
                    mContext,
                    UserInfoActivity::class.java,
                    map
                )
            } else if (tag == ActivityConstant.CERTIFICATION_STATE) {
                // The screen to open depends on the server's status, so nothing is started until
                // this request answers.
                HttpManager.getMyDetailPage(object : ResultJSONObjectObserver(lifecycle) {
                    override fun onSuccess(result: JSONObject) {
                        // Statuses 1, 2 and 3 each open the certification state screen with that
                        // status passed through. Status 0 opens the qualification screen instead,
                        // and any other value opens nothing.
                        val status = result.getInt("status")
                        if (status == 1) {
                            CertificationStateActivity.toCertificationStateActivity(
                                mContext,
                                status
                            )
                        } else if (status == 2) {
                            CertificationStateActivity.toCertificationStateActivity(
                                mContext,
                                status
                            )
                        } else if (status == 3) {
                            CertificationStateActivity.toCertificationStateActivity(
                                mContext,
                                status
                            )
                        }
                        if (status == 0) {
                            // false is passed as the second argument, so the qualification screen
                            // opens with that flag unset for this route.
                            QualificationActivity.toQualificationActivity(mContext, false)
                        }
                    }

                    override fun onFail(msg: String) {
                        ToastUtil.showText(msg)
                    }
                })
            } else if (tag == ActivityConstant.SINGLE_COACH_POS_TOOL || tag == ActivityConstant.SINGLE_COACH_POS) {
                //智能设备
                IntentUtils().skipAnotherActivity(
                    mContext,
                    SingleCoachPosActivity::class.java
                )
            } else if (tag == ActivityConstant.PERFECT_GIRTH) {
                // The five body-test tags share the /pos/test route and differ only in the
                // position extra. PERFECT_GIRTH sends 1, PHYSICAL_FITNESS 2, STATIC_EVALUATION 3,
                // MOTION_EVALUATION 4 and SPORT_PERFORMANCE 5. Changing a number sends the tag to
                // a different page of that route.
                ARouter.getInstance().build("/pos/test")
                    .withInt("position", 1)
                    .navigation()
            } else if (tag == ActivityConstant.PHYSICAL_FITNESS) {
                ARouter.getInstance().build("/pos/test")
                    .withInt("position", 2)
                    .navigation()
            } else if (tag == ActivityConstant.STATIC_EVALUATION) {
                ARouter.getInstance().build("/pos/test")
                    .withInt("position", 3)
                    .navigation()
            } else if (tag == ActivityConstant.MOTION_EVALUATION) {
                ARouter.getInstance().build("/pos/test")
                    .withInt("position", 4)
                    .navigation()
            } else if (tag == ActivityConstant.SPORT_PERFORMANCE) {
                ARouter.getInstance().build("/pos/test")
                    .withInt("position", 5)
                    .navigation()
            } else if (tag == ActivityConstant.TRAINING_PLAN) { //个人中心练习计划
                val map = HashMap<String, Any>()
                // The personal-centre entry opens the training plan with showType set to false.
                map["showType"] = false
                intentUtils.skipAnotherActivity(
                    mContext,
                    TrainingPlanActivity::class.java,
                    map
                )
            } else if (tag == ActivityConstant.MEMBER_DYNAMIC) { //会员动态
                intentUtils.skipAnotherActivity(mContext, DynamicCircleActivity::class.java)
            } else if (tag == ActivityConstant.INVITATION_SHARE) { //邀请分享
                intentUtils.skipAnotherActivity(mContext, InvitationToShare::class.java)
            } else if (tag == ActivityConstant.MY_QRCODE_CARD) { //我的二维码名片
                intentUtils.skipAnotherActivity(mContext, MyQrcodeCardActivity::class.java)
            } else if (tag == ActivityConstant.COURSE_DETAIL) {
                //课程详情
                if (businessData == null || businessData.isEmpty()) {
                    ToastUtil.showText("该课程暂时不能访问")
                    return
                }
                val map = HashMap<String, Any>()
                val json = JSONObject(businessData)
                // The payload key is spelled couserId and is read as it stands. It is stored under
                // the course_id extra, and defaultVideoId goes under course_video_id, the same two
                // extras the videoCourseDetail branch fills.
                map["course_id"] = JsonUtil.getString(json, "couserId")
                map["course_video_id"] = JsonUtil.getString(json, "defaultVideoId")
                intentUtils.skipAnotherActivity(
                    mContext,
                    CourseDetailActivity::class.java,
                    map
                )
                //课程列表
            } else if (tag == ActivityConstant.COURSE_CATOGERY) {
                intentUtils.skipAnotherActivity(
                    mContext,
                    CourseCatogeryActivity::class.java
                )
            } else if (tag == ActivityConstant.MATCH_POPULARIZE) {
                //健身比赛-约啪
                val mWeiMenUtil = WeiMenUtil(object : WeiMenUtil.Listener {
                    override fun succeedWeiMenIntent(intent: Intent) {
                        mContext.startActivity(intent)
                    }

                    override fun getWeiMenTicketStatus(status: Int) {}
                })
                // The context and lifecycle are passed along, presumably so the ticket request can
                // start the page on this context once it returns.
                mWeiMenUtil.toWeiMenActivity(
                    mContext,
                    lifecycle,
                    "https://shop.example/saas/tweeter/YOUR_SHOP_ID/YOUR_SITE_ID/home/index"
                )
            } else if (tag == ActivityConstant.GAME_INDEX) {
                //健身比赛,赛事看台
                MatchActivity.startToMatchActivity(mContext, "h5app/#/games")
            } else if (tag == "mallDiscountCoupon") {
                //暂不跳转
            } else if (tag == ActivityConstant.ACTION_MAIN) {
                //动作库
                intentUtils.skipAnotherActivity(
                    mContext,
                    ActionMainActivity1::class.java
                )
            } else if (tag == ActivityConstant.LESSON_PREPARATION_1) {
                //必刷动作准备页面
                intentUtils.skipAnotherActivity(
                    mContext,
                    LessonPreparationActivity::class.java
                )
            } else if (tag == ActivityConstant.APPOINTMENT_1) {
                //我的预约课程
                intentUtils.skipAnotherActivity(
                    mContext,
                    AppointmentActivity::class.java
                )
            } else if (tag == ActivityConstant.FITNESS_MYSIGN) {
                //健身比赛,我的赛事
                intentUtils.skipAnotherActivity(
                    mContext,
                    FitnessMySignActivity::class.java
                )
            } else if (tag == ActivityConstant.FITNESS_MATCH) {
                //健身比赛
                MatchActivity.startToMatchActivity(mContext, "h5app/#/games")
            } else if (tag == ActivityConstant.FITNESS_TEAM) {
                //订阅消息跳转
                if (TextUtils.isEmpty(businessData)) {
                    return
                }
                // A status of 1 or 102 opens the sign-up form with enterId and memberId. A status
                // of 201 or 203 opens the team invitation page with enterId only. Any other status
                // opens nothing. A missing status, enterId or memberId throws and ends in the
                // outer catch.
                val json = JSONObject(businessData)
                val status = json.getInt("status")
                if (status == 1 || status == 102) {
                    //跳转至填写报名信息
                    val map = HashMap<String, Any>()
                    map["enterId"] = json.getString("enterId")
                    map["memberId"] = json.getString("memberId")
                    IntentUtils().skipAnotherActivity(
                        mContext,
                        FitnessSignUpActivity::class.java,
                        map
                    )
                } else if (status == 201 || status == 203) {
                    //邀请同时的页面
                    val map = HashMap<String, Any>()
                    map["enterId"] = json.getString("enterId")
                    IntentUtils().skipAnotherActivity(
                        mContext,
                        InvitateTeamActivity::class.java,
                        map
                    )
                }
            } else if (tag == ActivityConstant.FITNESS_MATCH_ABOUT_VISIT) {
                //赛事看台进入
                if (TextUtils.isEmpty(businessData)) {
                    return
                }
                val json = JSONObject(businessData)
                // The area id is appended to the H5 path without encoding. For example, areaId 12
                // produces h5app/#/games/task?aid=12.
                val areaId = json.getString("areaId")
                MatchAboutVisitActivity.startToMatchAboutVisitActivity(
                    mContext,
                    "h5app/#/games/task?aid=" + areaId
                )
            } else if (tag == ActivityConstant.BAPP_CP_POPULARITY_RANKING) {
                //打开人气榜
                MatchAboutVisitActivity.startToMatchAboutVisitActivity(
                    mContext,
                    "h5app/#/bapp/popularity-list"
                )
            } else if (tag == ActivityConstant.MINE_INTEGRAL) {
                //我的积分
                intentUtils.skipAnotherActivity(
                    mContext,
                    MinePointActivity::class.java
                )
            } else if (tag == ActivityConstant.RECORD_NEGOTIATION_ORDER) {
                //记一笔  -单教会员
                val user = DBManager.getInstance().queryUser()
                if (user.versionType == 3) {
                    ToastUtil.showText("该团队为企业版，请登录网页版进行操作")
                    return
                }
                val intent =
                    SingleBuildIntentUtils.generalSelectVip(mContext)
                // The picker is started for a result only when the context is an Activity, so the
                // result comes back to that activity under REQUEST_CODE_AROUTER_TANDAN. With any
                // other context this branch opens nothing.
                if (mContext is Activity) {
                    mContext.startActivityForResult(
                        intent,
                        SingleIntentExtra.REQUEST_CODE_AROUTER_TANDAN
                    )
                }
            } else if (tag == ActivityConstant.INPUT_TARGET_ACHIEVEMENT) {
                //录入业绩目标
                val map = HashMap<String, Any>()
                // selected_item picks the settings tab. This branch sends 0, and
                // INPUT_TARGET_CLASS below sends 1 to the same activity.
                map["selected_item"] = 0
                IntentUtils().skipAnotherActivity(
                    mContext,
                    PerformanceSettingActivity::class.java,
                    map
                )
            } else if (tag == ActivityConstant.REPORT_WORKLIST) {
                //工作表
                WorkAnalysisReportActivity.startToWorkReportActivityDoTask(
                    mContext,
                    ActivityConstant.REPORT_WORKLIST
                )
            } else if (tag == ActivityConstant.APPOINTMENT) {
                //待上课
                IntentUtils().skipAnotherActivity(
                    mContext,
                    AppointmentActivity::class.java
                )
            } else if (tag == ActivityConstant.INVITE_STUNDET) {
                //会员邀请
                IntentUtils().skipAnotherActivity(
                    mContext,
                    InvitateStudentActivity::class.java
                )
            } else if (tag == ActivityConstant.ADD_STUNDET) {
                //添加会员
                mContext.startActivity(
                    BuildIntentUtils.buildSingleCoachAddVip()
                )
            } else if (tag == ActivityConstant.H5_PERFORMANCE_ANALYSIS) {
                //业绩分析
                WorkAnalysisReportActivity.startToAnalysisReportActivity(
                    mContext, 0
                )
            } else if (tag == ActivityConstant.H5_CLASS_ANALYSIS) {
                //销课分析
                WorkAnalysisReportActivity.startToAnalysisReportActivity(
                    mContext,
                    1
                )
            } else if (tag == ActivityConstant.INPUT_TARGET_CLASS) {
                //录入课程目标
                val map = HashMap<String, Any>()
                map["selected_item"] = 1
                IntentUtils().skipAnotherActivity(
                    mContext,
                    PerformanceSettingActivity::class.java,
                    map
                )
            } else if (tag == ActivityConstant.MEMBER_TAG) {
                //会员标签
                if (TextUtils.isEmpty(businessData)) {
                    return
                }
                val json = JSONObject(businessData)
                // Both keys are read with getString, so a payload lacking tagKey or tagType throws
                // and opens nothing, unlike the optString reads further down.
                val tagKey = json.getString("tagKey")
                val params0 = tagKey ?: ""
                val tagType = json.getString("tagType")
                mContext.startActivity(
                    SingleBuildIntentUtils.vipManagerByTag(mContext, params0, tagType ?: "")
                )
            } else if (tag == ActivityConstant.CALORI_METER) {
                //热量计算
                mContext.startActivity(
                    SingleBuildIntentUtils.heatCalculator(mContext)
                )
            } else if (tag == ActivityConstant.BUY_VIP) {
                //购买会员
                mContext.startActivity(
                    SingleBuildIntentUtils.buyVip(mContext)
                )
            } else if (tag == ActivityConstant.NUTRIENT_EVALUATION) {
                //营养素评估
                mContext.startActivity(
                    SingleBuildIntentUtils.nutrition(mContext)
                )
            } else if (tag == ActivityConstant.GAME_DYNAMICLIST) {
                //赛事动态 corecode
                mContext.startActivity(
                    Intent(mContext, FitnessMomentActivity::class.java)
                )
            } else if (tag == ActivityConstant.ISSUE_GAMEDYNAMIC) {
                //发布赛事动态 corecode
                mContext.startActivity(
                    Intent(mContext, MomentPublishActivity::class.java)
                )
            } else if (tag == ActivityConstant.MEMBER_MANGER) {
                //会员管理 corecode
                val intent = Intent(mContext, SingleCoachMainActivity::class.java)
                // Reuses the main activity and passes the menu_vip item id as PRESELECTEDINDEX, so
                // it opens with the member menu selected rather than as a separate screen.
                intent.putExtra(SingleCoachMainActivity.PRESELECTEDINDEX, R.id.menu_vip)
                mContext.startActivity(intent)
            } else if (tag == ActivityConstant.SINGLEMESSAGE_SYSTEM) {
                //弹出任务消息 corecode
                val intent = SingleBuildIntentUtils.singleMessage(mContext)
                // The three message tags share one intent and differ only in currentIndex: 0 for
                // the system tag, 1 for the activity tag and 2 for the community tag.
                intent.putExtra("currentIndex", 0)
                mContext.startActivity(intent)
            } else if (tag == ActivityConstant.SINGLEMESSAGE_ACTIVITY) {
                //比赛推荐消息 corecode
                val intent = SingleBuildIntentUtils.singleMessage(mContext)
                intent.putExtra("currentIndex", 1)
                mContext.startActivity(intent)
            } else if (tag == ActivityConstant.SINGLEMESSAGE_COMMUNITY) {
                //健身圈消息 corecode
                val intent = SingleBuildIntentUtils.singleMessage(mContext)
                intent.putExtra("currentIndex", 2)
                mContext.startActivity(intent)
            } else if (tag == ActivityConstant.ORDER) {
                //打开售后订单 corecode
                mContext.startActivity(
                    Intent(mContext, OrderActivity::class.java)
                )
            } else if (tag == ActivityConstant.SINGLE_RECEIP_ORDER) {
                ///打开会籍收款 corecode
                val intent = Intent(mContext, SingleReceipOrderActivity::class.java)
                // The two receipt tags open the same activity. This one sends index 1 with
                // clubRedpointHideFlag, and the OPTION tag sends index 0 with
                // sportRedpointHideFlag. Both set pushToRectipOrderMain.
                intent.putExtra("orderReceiptMainIndex", 1)
                intent.putExtra("pushToRectipOrderMain", true)
                intent.putExtra("clubRedpointHideFlag", true)
                mContext.startActivity(intent)
            } else if (tag == ActivityConstant.SINGLE_RECEIP_ORDER_OPTION) {
                //打开单教收款 corecode
                val intent = Intent(mContext, SingleReceipOrderActivity::class.java)
                intent.putExtra("orderReceiptMainIndex", 0)
                intent.putExtra("pushToRectipOrderMain", true)
                intent.putExtra("sportRedpointHideFlag", true)
                mContext.startActivity(intent)
            } else if (tag == ActivityConstant.COURSE_STATISTICS) {
                //打开上课统计 corecode
                mContext.startActivity(
                    Intent(mContext, CourseStatisticsActivity::class.java)
                )
            } else if (tag == ActivityConstant.LESSON_PREPARATION) {
                //打开上课准备 corecode
                mContext.startActivity(
                    Intent(mContext, LessonPreparationActivity::class.java)
                )
            } else if (tag == "videoCourseDetail") {
                //打开视频课程详情 corecode
                if (TextUtils.isEmpty(businessData)) {
                    return
                }
                val json = JSONObject(businessData)
                // optString returns an empty string for a missing key instead of throwing, so a
                // payload without cvid or vid still opens the course detail, with empty ids.
                val cvid = json.optString("cvid")
                val vid = json.optString("vid")
                val intent = Intent(mContext, CourseDetailActivity::class.java)
                intent.putExtra("course_id", cvid)
                intent.putExtra("course_video_id", vid)
                mContext.startActivity(intent)
            } else if (tag == "momentDetail") {
                //打开连续打卡分享页 corecode
                if (TextUtils.isEmpty(businessData)) {
                    return
                }
                val json = JSONObject(businessData)
                // The clockId from the payload becomes the moment_id extra of the moment detail
                // screen.
                val clockId = json.optString("clockId")
                val map1 = HashMap<String, Any>()
                map1["moment_id"] = clockId
                IntentUtils().skipAnotherActivity(
                    mContext,
                    FitnessMomentDetailActivity::class.java, map1
                )
            } else if (tag == ActivityConstant.JOIN_TEAM_DIALOG) {
                //打开赛事战队-加入弹框 corecode
                if (TextUtils.isEmpty(businessData)) {
                    return
                }
                val json = JSONObject(businessData)
                val cmid = json.optString("cmid")
                val tid = json.optString("tid")
                // This listener is the method parameter, which shadows the class property of the
                // same name. The branch only forwards the parsed payload under the
                // JOIN_TEAM_DIALOG code and navigates nowhere itself. With no listener passed in,
                // nothing happens.
                if (listener != null) {
                    listener.callBack(ActivityConstant.JOIN_TEAM_DIALOG, json)
                }
            } else if (tag == ActivityConstant.GAME_VOTE_USER) {
                //打开赛事投票页面
                if (TextUtils.isEmpty(businessData)) {
                    return
                }
                val json = JSONObject(businessData)
                // openUrl is percent-decoded before the H5 prefix is added. For example,
                // %2Fvote%3Fid%3D5 becomes /vote?id=5, giving h5app/#/vote?id=5. A missing key
                // yields h5app/# on its own.
                val openUrl = json.optString("openUrl")
                MatchActivity.startToMatchActivity(
                    mContext,
                    "h5app/#" + Uri.decode(openUrl)
                )
            }
        } catch (e: Exception) {
            // Failures are only printed, so the user sees no error and stays on the current
            // screen.
            e.printStackTrace()
        }
    }

    /**
     * A public, nullable property that starts as null. Within arouterToModelByTag the parameter of
     * the same name is used instead.
     */
    var listener: Listener? = null

    /**
     * The receiver of payloads that arouterToModelByTag hands back instead of navigating. It gets
     * a route code and the parsed JSON. In the code shown, only the JOIN_TEAM_DIALOG branch calls
     * it.
     */
    interface Listener {
        fun callBack(code: String, json: JSONObject)
    }

    /**
     * Created on first use and then reused by this instance. Several branches build a fresh
     * IntentUtils() instead, which the branches shown treat as equivalent.
     */
    protected val intentUtils: IntentUtils by lazy { IntentUtils() }

    /**
     * Told which goType a banner tap used. advertisingToTarget calls it once per tap.
     */
    interface BannerClickListener {
        fun bannerClickCallBack(goType: Int)
    }

    /**
     * The steps run in this order: request the banner status, then, inside the response callback,
     * log an analytics event and navigate by goType. goType 1 routes in-page through section, 2
     * opens link as H5, 3 jumps through WXUtil with originId, and 4 opens link through WeiMenUtil.
     * Other goType values navigate nowhere.
     */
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

        val map = HashMap<String, Any>()
        map["id"] = id
        // Only the banner id is sent, and the response's status field decides whether the tap may
        // go on.
        HttpManager.getAdvertisBannerStatus(mapOf("id" to id),
            object : ResultJSONObjectObserver(activity.lifecycle) {
                override fun onSuccess(result: JSONObject?) {
                    if (result == null) return
                    val status = result.getInt("status")
                    // Status 0 means the banner is offline and stops here. A failed request shows
                    // the same message in onFail, so the user cannot tell the two cases apart.
                    if (status == 0) { //活动已下线
                        ToastUtil.showText("活动已下线")
                        return
                    }
                    // This try covers the goType dispatch inside the callback, including the
                    // link!! reads and the JSON parse below.
                    try {
                        if (goType == 1) { //定位
                            //为定位页面时候需要传递对应的businessData，没有为""
                            val map = HashMap<String, Any>()
                            map["module"] = section ?: ""
                            // Only the courseDetails section adds a courseId to the event. It is
                            // read from the same couserId key the COURSE_DETAIL route uses.
                            if (TextUtils.equals("courseDetails", section)) {
                                // With null businessData this parses an empty string and throws,
                                // so neither the analytics event nor the navigation happens for
                                // that banner.
                                val json = JSONObject(businessData ?: "")
                                val couseId = JsonUtil.getString(json, "couserId")
                                map["courseId"] = couseId
                            }
                            MobclickAgent.onEventObject(
                                activity,
                                "dl_course_banner_click", map
                            )
                            // The section doubles as the routing tag. No Listener is passed, so a
                            // JOIN_TEAM_DIALOG section reaches no callback from a banner.
                            arouterToModelByTag(
                                activity,
                                section ?: "",
                                businessData,
                                activity.lifecycle
                            )
                        } else if (goType == 2) { //链接
                            val map = HashMap<String, Any>()
                            map["module"] = "h5"
                            map["bannerLink"] = link ?: ""
                            MobclickAgent.onEventObject(
                                activity,
                                "dl_home_banner_click", map
                            )
                            AcceptH5Activity.startToAccepH5Activity(
                                activity,
                                if (TextUtils.isEmpty(link)) "" else link!!
                            )
                        } else if (goType == 3) { //智慧门户小程序
                            val wxUtil = WXUtil()
                            // link!! throws on a null link. The try above catches it, so the jump
                            // is skipped silently.
                            wxUtil.jumpWx(activity, originId, link!!)
                        } else if (goType == 4) { //智慧门户网页
                            val weiMenUtil = WeiMenUtil(object : WeiMenUtil.Listener {
                                override fun succeedWeiMenIntent(intent: Intent) {
                                    activity.startActivity(intent)
                                }

                                // While the portal ticket is being fetched, status 1 shows the
                                // loading view and status 2 or 3 hides it. This only happens when
                                // the host is an MvcBaseActivity, and other values leave the view
                                // as it is.
                                override fun getWeiMenTicketStatus(status: Int) {
                                    if (status == 1) {
                                        if (activity is MvcBaseActivity) {
                                            activity.showLoading()
                                        }
                                    } else if (status == 2 || status == 3) {
                                        if (activity is MvcBaseActivity) {
                                            activity.hideLoading()
                                        }
                                    }
                                }
                            })

                            // A null link is passed as an empty string rather than stopping the
                            // flow.
                            weiMenUtil.toWeiMenActivity(
                                activity,
                                activity.lifecycle,
                                link ?: ""
                            )
                        }
                    } catch (e: Exception) {
                        // Failures during dispatch are only printed, so a bad payload leaves the
                        // user on the current screen with no message.
                        e.printStackTrace()
                    }
                }

                override fun onFail(msg: String?) {
                    ToastUtil.showText("活动已下线")
                }
            })
        // This runs right after the request is issued and does not wait for the status check. The
        // listener therefore hears about every tap, including taps on offline banners and failed
        // requests.
        listener?.bannerClickCallBack(goType)
    }
}
