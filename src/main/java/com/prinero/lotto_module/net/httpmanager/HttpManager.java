/*
 * Turns feature-level requests into calls on one shared Retrofit ApiService and hands each JSON
 * reply to an RxJava Observer supplied by the caller. Nearly every method reads the stored User
 * and puts its token alone in a map sent with the request. It joins a relative path from the
 * public constants to a host read from SharePreferenceUtil, then ends in execute, which runs the
 * request on the IO scheduler and delivers results on the Android main thread. With no user or an
 * empty token, a login screen is opened instead and the observer is never called. Most endpoint
 * methods delegate to the generic helpers further down, which differ in the ApiService method they
 * call and the map or body type they accept.
 */
package com.prinero.lotto_module.net.httpmanager;

import com.alibaba.android.arouter.utils.TextUtils;
import com.prinero.commonlib.application.BaseApplication;
import com.prinero.commonlib.db.DBManager;
import com.prinero.commonlib.db.bean.User;
import com.prinero.commonlib.net.GotoLoginActivityUtils;
import com.prinero.commonlib.net.httpmanager.retrofit.RetrofitClient;
import com.prinero.commonlib.net.requestbody.RegistRequestBody;
import com.prinero.commonlib.prefs.SharePreferenceUtil;
import com.prinero.commonlib.util.BuildIntentUtils;
import com.prinero.lotto_module.bean.CoachCertificateBean;
import com.prinero.lotto_module.bean.PostPageBean;
import com.prinero.lotto_module.bean.SingleAPTCourseBean;
import com.prinero.lotto_module.bean.UserInfoBean;
import com.prinero.lotto_module.net.api.ApiService;
import com.prinero.lotto_module.net.requestbody.AddSingleVipRequestBody;
import com.prinero.lotto_module.net.requestbody.SaveExchangePointRequestBody;
import com.prinero.lotto_module.net.requestbody.SingleCoachResetTimeRequestBody;
import com.prinero.lotto_module.net.requestbody.SingleMessageRequestBody;
import com.prinero.lotto_module.ui.main.plan.training.Bean.PostTrainListBean;
import com.prinero.lotto_module.ui.main.plan.training.Bean.TrainCalendarMonthPost;
import com.prinero.lotto_module.ui.main.plan.training.Bean.TrainCalendarWeekPost;
import com.prinero.lotto_module.ui.main.plan.training.Bean.TrainingCalendarDetailPost;
import com.prinero.lotto_module.ui.main.plan.training.Bean.TrainingPlanPost;
import com.prinero.pos.net.requestbody.FitTypeRequestBody;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * 单教练工作台接口
 */

public class HttpManager {
    /**
     * The one ApiService proxy that every method here calls, so whatever configuration
     * RetrofitClient.mRetrofit carries applies to every endpoint in this class.
     */
    private static ApiService service;

    static {
        // Runs once, on first use of HttpManager, before the path constants below are assigned.
        // That order is harmless because the constants are only read inside methods, and no method
        // can run until class initialization finishes. RetrofitClient.mRetrofit must already be
        // non-null at that point; otherwise class initialization fails, and every later use of
        // HttpManager fails with it.
        service = RetrofitClient.mRetrofit.create(ApiService.class);
    }

    /**
     * -----------------------------------------工作台  工作台 工作台  工作台  工作台  工作台  工作台 ----------------------------------------------
     */

    public static String INVATE_CODE_ISHIDE_URL = "dict/invate/code";
    /**
     * Paths here are relative and have no leading slash. Each method joins one to a host prefix by
     * plain string concatenation, so the stored host must end in a slash for the result to be a
     * valid URL. The fields are public and not final, so reassigning one anywhere changes the
     * address that every later call builds.
     */
    public static String GET_WORK_NEW_MENU_URL = "homepage/new/data";

    //获取首页菜单
    public static void getNewIndexMenuList(int hasData, Observer<JSONObject> observer) {
        // The map holds nothing but the token. As a raw HashMap it is handed to the service method
        // without generic type checks.
        Map map = new HashMap();

        // The user is queried from the local database on every call and never cached here, so a
        // token saved after login or refresh is picked up by the very next request.
        User user = DBManager.getInstance().queryUser();
        // Guard repeated in almost every method: no stored user, or a user whose token is empty,
        // aborts the request before anything is built.
        if (user == null || TextUtils.isEmpty(user.getToken())) {
            // This method redirects through GotoLoginActivityUtils, while most others start the
            // intent from BuildIntentUtils.lottoLoginActivity() on the application instance. In
            // both cases the method returns without subscribing, so the observer gets neither
            // onSubscribe nor onError. A caller that shows a loading state must clear it some
            // other way.
            GotoLoginActivityUtils.goToLoginActivity();
            return;
        }

        map.put("token", user.getToken());
        // The host is read from preferences on each call, so a changed host takes effect on the
        // next request without recreating the service.
        String hostUrl = SharePreferenceUtil.getHostUrl();
        // hasData is forwarded untouched to getIndexMenuList; nothing in this method checks or
        // transforms it.
        execute(service.getIndexMenuList(hostUrl + GET_WORK_NEW_MENU_URL, map, hasData), observer);
    }

    public static String GET_WORK_MODULE_URL = "homepage/menuList";

    public static void getIndexModle(Observer<JSONObject> observer) {
        // Delegates to getHasHeaderNoParam, so the module list is requested with the token, the
        // main host and no parameters, and it shares that helper's login redirect.
        getHasHeaderNoParam(GET_WORK_MODULE_URL, observer);
    }

    public static String SINGLE_COACH_REGIST_INVITATIONCODE_URL = "dict/invitation/code";

    /**
     * 是否展示邀请码输入框
     */
    public static void invateCodeIsHide(Observer<JSONObject> observer) {
        // No user lookup and no token here, so the call can succeed when no user is stored. The
        // path it reads is SINGLE_COACH_REGIST_INVITATIONCODE_URL.
        String hostUrl = SharePreferenceUtil.getHostUrl();
        execute(service.getNoHeaderNoParam(hostUrl + SINGLE_COACH_REGIST_INVITATIONCODE_URL), observer);

    }

    /**
     * 注册成为教练
     */
    public static String REGIST_URL = "coach-account/register";

    public static void postRegist(RegistRequestBody registRequestBody, Observer<JSONObject> observer) {
        // Registration skips the login guard and sends no token, so it can succeed with no stored
        // user. The RegistRequestBody goes to the service unchanged.
        String hostUrl = SharePreferenceUtil.getHostUrl();
        execute(service.regist(hostUrl + REGIST_URL, registRequestBody), observer);
    }

    public static String GET_USER_INFO_URL = "user/abstract-infomation";

    /**
     * 根据姓名获取搜索列表 旧接口
     */
    public static String WORKSPACE_QUERY_SEARCH__URL = "coach/side/fuzzy/query/list";
    /**
     * Second fuzzy member-search path. Only getVipInfoListByName2 uses it, while
     * getVipInfoListByName keeps the path above.
     */
    public static String WORKSPACE_QUERY_SEARCH__URL2 = "coach/side/fuzzy/query/list2";

    public static void getVipInfoListByName(HashMap<String, String> params, Observer<JSONObject> observer) {
        // Same request shape as getVipInfoListByName2 (token, main host, caller's params) but
        // aimed at WORKSPACE_QUERY_SEARCH__URL.
        getHasHeaderHasParam(WORKSPACE_QUERY_SEARCH__URL, params, observer);
    }

    /**
     * 根据姓名获取搜索列表 新接口
     */
    public static void getVipInfoListByName2(HashMap<String, String> params, Observer<JSONObject> observer) {
        // Builds by hand what getHasHeaderHasParam would build: the token map, the guard and the
        // main host, then the caller's params passed through as given.
        Map map = new HashMap();

        User user = DBManager.getInstance().queryUser();
        if (user == null || TextUtils.isEmpty(user.getToken())) {
            // Unlike getNewIndexMenuList, the redirect here starts the login intent from the
            // application instance.
            BaseApplication.instance.startActivity(BuildIntentUtils.lottoLoginActivity());
            return;
        }

        map.put("token", user.getToken());
        String hostUrl = SharePreferenceUtil.getHostUrl();
        execute(service.getHasHeaderHasParam(hostUrl + WORKSPACE_QUERY_SEARCH__URL2, map, params), observer);
    }

    /**
     * 根据用户信息查询会员信息
     */
    public static String QUERY_MEMBER_BYID__URL = "coach/side/fuzzy/user/userSelect";

    public static void getVipInfoById(String id, Observer<JSONObject> observer) {
        // Wraps the single id under the key memberId. A null id is stored as a null value rather
        // than rejected.
        HashMap params = new HashMap();
        params.put("memberId", id);
        getHasHeaderHasParam(QUERY_MEMBER_BYID__URL, params, observer);
    }

    /**
     * 保存正式会员信息
     */
    public static void postAddSingleVipInfo(AddSingleVipRequestBody addSingleVipRequestBody, Observer<JSONObject> observer) {
        HashMap map = new HashMap();

        User user = DBManager.getInstance().queryUser();
        if (user == null || TextUtils.isEmpty(user.getToken())) {
            BaseApplication.instance.startActivity(BuildIntentUtils.lottoLoginActivity());
            return;
        }
        map.put("token", user.getToken());
        // Login types 4 and 5 force memberType to 1 on the caller's own request body before
        // sending, so the caller's object keeps that value afterwards. Every other login type
        // sends whatever memberType the caller set. For example, with login type 5 and memberType
        // 2 set by the screen, the request goes out with memberType 1. getLoginType is read twice,
        // once per comparison.
        if (SharePreferenceUtil.getLoginType() == 4 || SharePreferenceUtil.getLoginType() == 5) {
            addSingleVipRequestBody.setMemberType(1);
        }
        // Unlike postNewAddVip, this uses the WorkSpaceToPos host rather than the main host while
        // targeting the same URL_NEW_ADDVIP path. That path is declared far below; Java allows a
        // method body to read a static field regardless of declaration order.
        String hostUrl = SharePreferenceUtil.getWorkSpaceToPosHostUrl();
        execute(service.postAddSingleVipInfo(hostUrl + URL_NEW_ADDVIP, map, addSingleVipRequestBody), observer);

    }

    /**
     * Same path and service method as postAddSingleVipInfo, but sent to the main host and with no
     * login-type adjustment of memberType.
     */
    public static void postNewAddVip(AddSingleVipRequestBody addSingleVipRequestBody, Observer<JSONObject> observer) {
        HashMap map = new HashMap();

        User user = DBManager.getInstance().queryUser();
        if (user == null || TextUtils.isEmpty(user.getToken())) {
            BaseApplication.instance.startActivity(BuildIntentUtils.lottoLoginActivity());
            return;
        }
        map.put("token", user.getToken());
        String hostUrl = SharePreferenceUtil.getHostUrl();

        execute(service.postAddSingleVipInfo(hostUrl + URL_NEW_ADDVIP, map, addSingleVipRequestBody), observer);
    }

    /**
     * 获取会员健身类型列表
     */
    public static String FIT_TYPE_LIST_URL = "coach/side/fuzzy/user/fitneslist";

    public static void getVipFitTypeList(HashMap<String, String> params, Observer<JSONObject> observer) {
        // Parameters pass through untouched, so the caller decides which keys the fitness-type
        // list query carries.
        getHasHeaderHasParam(FIT_TYPE_LIST_URL, params, observer);
    }

    /**
     * 保存会员健身类型
     */
    public static String FIT_TYPE_ADD_URL = "coach/side/fuzzy/user/fitnesSaveOrUpdate";

    /**
     * Token-bearing post of a FitTypeRequestBody to FIT_TYPE_ADD_URL on the main host. The body
     * object goes to postAddFitTypeInfo as given.
     */
    public static void postAddFitTypeInfo(FitTypeRequestBody fitTypeRequestBody, Observer<JSONObject> observer) {
        HashMap map = new HashMap();

        User user = DBManager.getInstance().queryUser();
        if (user == null || TextUtils.isEmpty(user.getToken())) {
            BaseApplication.instance.startActivity(BuildIntentUtils.lottoLoginActivity());
            return;
        }
        map.put("token", user.getToken());
        String hostUrl = SharePreferenceUtil.getHostUrl();
        execute(service.postAddFitTypeInfo(hostUrl + FIT_TYPE_ADD_URL, map, fitTypeRequestBody), observer);

    }

    /**
     * 删除健身种类
     */
    public static String FIT_TYPE_DELETE_URL = "coach/side/fuzzy/user/fitnesDelect";

    public static void postDeleteFitType(String fitnesId, Observer<JSONObject> observer) {
        Map params = new HashMap();
        // The id travels under the key fitnesId in a raw map. postHasHeaderHasParam then adds the
        // token and the host.
        params.put("fitnesId", fitnesId);
        postHasHeaderHasParam(FIT_TYPE_DELETE_URL, params, observer);
    }


    /**
     * ----------------------- -----------------------个人中心-----------------个人中心---------  ----------------- ---------------------
     */
    /**
     * 获取个人信息
     */

    public static String CAOCH_INFO = "lottoUser/getCoachDetail";

    /**
     * 修改教练信息(编辑信息)
     */
    public static String SAVE_CAOCH_INFO = "lottoUser/saveLottoCoachDetail";

    /**
     * Sends the edited UserInfoBean to SAVE_CAOCH_INFO on the WorkSpaceToPos host.
     * postCertificatelist, PostInvitationrecords and PostInvitationShareNumber in this group use
     * that same host, while most workspace methods above use the main host.
     */
    public static void postCoachInfo(UserInfoBean bean, Observer<JSONObject> observer) {
        Map map = new HashMap();

        User user = DBManager.getInstance().queryUser();
        if (user == null || TextUtils.isEmpty(user.getToken())) {
            BaseApplication.instance.startActivity(BuildIntentUtils.lottoLoginActivity());
            return;
        }
        map.put("token", user.getToken());
        String hostUrl = SharePreferenceUtil.getWorkSpaceToPosHostUrl();
        execute(service.postCoachInfo(hostUrl + SAVE_CAOCH_INFO, map, bean), observer);

    }

    /**
     * 提交教练资质列表
     */
    public static String POST_CERTIFICATELIST = "lottoUser/addCoachQualityRecord";
    public static String GET_CERTIFICATELIST = "lottoUser/coachQualityDetail";

    /**
     * Posts a CoachCertificateBean with the token to POST_CERTIFICATELIST on the WorkSpaceToPos
     * host. The bean is forwarded without inspection.
     */
    public static void postCertificatelist(CoachCertificateBean bean, Observer<JSONObject> observer) {
        Map map = new HashMap();

        User user = DBManager.getInstance().queryUser();
        if (user == null || TextUtils.isEmpty(user.getToken())) {
            BaseApplication.instance.startActivity(BuildIntentUtils.lottoLoginActivity());
            return;
        }
        map.put("token", user.getToken());
        String hostUrl = SharePreferenceUtil.getWorkSpaceToPosHostUrl();
        execute(service.postCertificate(hostUrl + POST_CERTIFICATELIST, map, bean), observer);

    }

    /**
     * 获取邀请记录
     */

    public static String POST_INVITATIONRECORDS = "user/referrenrn/getInvitedToRevord";
    public static String GET_REVOKECERTIFICATION = "lottoUser/unDoCoachQualityRecord";

    /**
     * The PostPageBean is forwarded as the body unchanged, next to the token map, to
     * POST_INVITATIONRECORDS on the WorkSpaceToPos host.
     */
    public static void PostInvitationrecords(PostPageBean bean, Observer<JSONObject> observer) {
        Map map = new HashMap();
        User user = DBManager.getInstance().queryUser();
        if (user == null || TextUtils.isEmpty(user.getToken())) {
            BaseApplication.instance.startActivity(BuildIntentUtils.lottoLoginActivity());
            return;
        }
        map.put("token", user.getToken());
        String hostUrl = SharePreferenceUtil.getWorkSpaceToPosHostUrl();
        execute(service.postInvitationRecords(hostUrl + POST_INVITATIONRECORDS, map, bean), observer);


    }

    /**
     * 获取邀请码 分享码
     */
    public static String POST_SHARENUMBER_INVITIONCODE = "user/referrenrn/getUserInvite";

    // 获取分享数 分享码  shareNum  invitationNum
    public static String POST_SHARENUMBER = "user/referrenrn/getUserReferrernsTotal";

    public static void PostInvitationShareNumber(Observer<JSONObject> observer) {
        Map map = new HashMap();

        User user = DBManager.getInstance().queryUser();
        if (user == null || TextUtils.isEmpty(user.getToken())) {
            BaseApplication.instance.startActivity(BuildIntentUtils.lottoLoginActivity());
            return;
        }

        map.put("token", user.getToken());
        String hostUrl = SharePreferenceUtil.getWorkSpaceToPosHostUrl();
        // A new empty Object fills the body argument, because this call has no fields of its own
        // to send. Its serialized form depends on the converter set on the Retrofit instance.
        Object object = new Object();
        execute(service.postInvitationShareNumber(hostUrl + POST_SHARENUMBER, map, object), observer);

    }


    public static void getUserInvitionCode(Observer<JSONObject> observer) {
        // Goes through getHasHeaderNoParam and therefore to the main host, whereas
        // PostInvitationShareNumber in the same group goes to the WorkSpaceToPos host.
        getHasHeaderNoParam(POST_SHARENUMBER_INVITIONCODE, observer);
    }


    /**
     * ----------------------- -----------------------我的战绩 俱乐部 俱乐部---------  ----------------- ---------------------
     * 俱乐部战绩主页  vip详情页面
     */
    public static String SINGLECOACH_QUERY_MYPAGE = "promotion/mypage";
    /**
     * 兑换记录
     */
    public static String SINGLECOACH_QUERY_POINT_EXCHANGE_LIST = "fissionIntegral/exchange/apply/list";

    /**
     * 我的积分
     */
    public static String SINGLECOACH_QUERY_MYPOINT = "fissionIntegral/query";

    /**
     * 申请教练积分兑换
     */
    public static String SINGLECOACH_QUERY_MYPOINT_DETAIL = "fissionIntegral/exchange/apply/input";

    /**
     * 保存积分兑换申请
     */

    public static String SINGLECOACH_SAVE_POINT_EXCHANGE = "fissionIntegral/exchange/apply/save";

    /**
     * 保存实名信息
     */
    public static String SINGLECOACH_SAVE_VERIFIED = "fissionIntegral/exchange/apply/auth";
    /**
     * 根据主键id 兑换钱 （计算积分兑换金额）
     */
    public static String SINGLECOACH_QUERY_CALCULATE_EXCHANGEMONEY = "fissionIntegral/exchange/apply/calculate";
    /**
     * --------------------------------我的战绩---------------------------------
     */

    public static void getPointExchangeApplyList(String promotionId, int pageNumber, int pageSize, Observer<JSONObject> observer) {
        // Builds a raw map of three string values. The page values arrive as ints and are
        // converted with String.valueOf because postHasHeaderHasParam takes a Map<String, String>.
        // For promotionId "p1", pageNumber 2 and pageSize 20, the map becomes promotionId=p1,
        // pageNum=2, pageSize=20. The key is pageNum, not pageNumber.
        Map map = new HashMap();
        map.put("promotionId", promotionId);
        map.put("pageNum", String.valueOf(pageNumber));
        map.put("pageSize", String.valueOf(pageSize));
        postHasHeaderHasParam(SINGLECOACH_QUERY_POINT_EXCHANGE_LIST, map, observer);
    }


    public static void getMyPoint(Observer<JSONObject> observer) {
        // No parameters: the points summary is identified by the token alone.
        getHasHeaderNoParam(SINGLECOACH_QUERY_MYPOINT, observer);
    }

    public static void getMyPointDetail(String promotionId, Observer<JSONObject> observer) {
        // Only the promotionId is added; postHasHeaderHasParam supplies the token and the main
        // host.
        Map map = new HashMap();
        map.put("promotionId", promotionId);
        postHasHeaderHasParam(SINGLECOACH_QUERY_MYPOINT_DETAIL, map, observer);
    }

    /**
     * Same pattern as the other typed-body posts: guard, token map and main host, then the
     * SaveExchangePointRequestBody forwarded as the body to saveExchanePoint.
     */
    public static void savePointExchange(SaveExchangePointRequestBody saveExchangePointRequestBody, Observer<JSONObject> observer) {
        Map map = new HashMap();
        User user = DBManager.getInstance().queryUser();
        if (user == null || TextUtils.isEmpty(user.getToken())) {
            BaseApplication.instance.startActivity(BuildIntentUtils.lottoLoginActivity());
            return;
        }
        map.put("token", user.getToken());
        String hostUrl = SharePreferenceUtil.getHostUrl();
        execute(service.saveExchanePoint(hostUrl + SINGLECOACH_SAVE_POINT_EXCHANGE, map, saveExchangePointRequestBody), observer);


    }

    public static void saveVerified(Map<String, String> map, Observer<JSONObject> observer) {
        // The caller's map is sent through postHasHeaderHasBodyParam, so its values must already
        // be strings; the helper adds only the token.
        postHasHeaderHasBodyParam(SINGLECOACH_SAVE_VERIFIED, map, observer);
    }

    public static void caculateExchangeMoney(String promotionId, String integralNum, Observer<JSONObject> observer) {
        // integralNum arrives as a String and is sent as given. No numeric parsing or range check
        // happens in this method, so an empty or non-numeric amount still produces a request.
        Map map = new HashMap();
        map.put("promotionId", promotionId);
        map.put("integralNum", integralNum);

        postHasHeaderHasParam(SINGLECOACH_QUERY_CALCULATE_EXCHANGEMONEY, map, observer);
    }

    /**
     *  -----------------------------训练计划 训练计划 训练-----------------------------------------------
     */

    public static String POST_TRAININGLIST = "aloneCoachTrainingPlan/list";

    /**
     * Sends the PostTrainListBean with the token to POST_TRAININGLIST on the main host.
     */
    public static void PostTrainingList(PostTrainListBean bean, Observer<JSONObject> observer) {
        Map map = new HashMap();

        User user = DBManager.getInstance().queryUser();
        if (user == null || TextUtils.isEmpty(user.getToken())) {
            BaseApplication.instance.startActivity(BuildIntentUtils.lottoLoginActivity());
            return;
        }
        map.put("token", user.getToken());
        String hostUrl = SharePreferenceUtil.getHostUrl();
        execute(service.postTrainingList(hostUrl + POST_TRAININGLIST, map, bean), observer);
    }

    /**
     * vip详情（训练计划）TrainingDetailVipActivity
     */

    public static String TRAINING_DETAIL = "aloneCoachTrainingPlan/detail";

    /**
     * 月日历
     */

    public static String TRAINING_CALENDAR_MONTH = "aloneCoachTrainingPlan/calendarForMonth";

    /**
     * The month, week and detail calendar requests below share one shape. They differ only in the
     * post bean type, the ApiService method and the path.
     */
    public static void postTrainCalendarMonth(TrainCalendarMonthPost post, Observer<JSONObject> observer) {
        Map map = new HashMap();

        User user = DBManager.getInstance().queryUser();
        if (user == null || TextUtils.isEmpty(user.getToken())) {
            BaseApplication.instance.startActivity(BuildIntentUtils.lottoLoginActivity());
            return;
        }
        map.put("token", user.getToken());
        String hostUrl = SharePreferenceUtil.getHostUrl();
        execute(service.postTrainCalendarMonth(hostUrl + TRAINING_CALENDAR_MONTH, map, post), observer);
    }

    /**
     * 周日历
     */
    public static String TRAINING_CALENDAR_WEEK = "aloneCoachTrainingPlan/calendarForWeek";

    /**
     * Week view: the TrainCalendarWeekPost goes with the token to TRAINING_CALENDAR_WEEK through
     * postTrainCalendarWeek.
     */
    public static void postTrainCalendarWeek(TrainCalendarWeekPost post, Observer<JSONObject> observer) {
        Map map = new HashMap();

        User user = DBManager.getInstance().queryUser();
        if (user == null || TextUtils.isEmpty(user.getToken())) {
            BaseApplication.instance.startActivity(BuildIntentUtils.lottoLoginActivity());
            return;
        }
        map.put("token", user.getToken());
        String hostUrl = SharePreferenceUtil.getHostUrl();
        execute(service.postTrainCalendarWeek(hostUrl + TRAINING_CALENDAR_WEEK, map, post), observer);
    }

    /**
     * 日历详情
     */
    public static String TRAINING_CALENDAR_DETAIL = "aloneCoachTrainingPlan/calendarMontionContent";

    /**
     * Day detail: the TrainingCalendarDetailPost goes with the token to TRAINING_CALENDAR_DETAIL
     * through postTrainCalendarDetail.
     */
    public static void postTrainCalendarDetail(TrainingCalendarDetailPost post, Observer<JSONObject> observer) {
        Map map = new HashMap();

        User user = DBManager.getInstance().queryUser();
        if (user == null || TextUtils.isEmpty(user.getToken())) {
            BaseApplication.instance.startActivity(BuildIntentUtils.lottoLoginActivity());
            return;
        }
        map.put("token", user.getToken());
        String hostUrl = SharePreferenceUtil.getHostUrl();
        execute(service.postTrainCalendarDetail(hostUrl + TRAINING_CALENDAR_DETAIL, map, post), observer);
    }

    /**
     * 下发训练计划
     */
    public static String TRAINING_PLAN_DISTRIBUTE = "aloneCoachTrainingPlan/sendPlanToMember";

    /**
     * Distributes a plan by posting the TrainingPlanPost to TRAINING_PLAN_DISTRIBUTE with the
     * token.
     */
    public static void postTrainPlanDistribute(TrainingPlanPost post, Observer<JSONObject> observer) {
        Map map = new HashMap();

        User user = DBManager.getInstance().queryUser();
        if (user == null || TextUtils.isEmpty(user.getToken())) {
            BaseApplication.instance.startActivity(BuildIntentUtils.lottoLoginActivity());
            return;
        }
        map.put("token", user.getToken());
        String hostUrl = SharePreferenceUtil.getHostUrl();
        execute(service.postTrainPlanDistribute(hostUrl + TRAINING_PLAN_DISTRIBUTE, map, post), observer);
    }

    /**
     * 分享训练计划
     */
    public static String TRAINING_PLAN_SHARE = "aloneCoachTrainingPlan/getSharePlanInfo";

    public static void postTrainPlanShare(TrainingPlanPost post, Observer<JSONObject> observer) {
        Map map = new HashMap();

        User user = DBManager.getInstance().queryUser();
        if (user == null || TextUtils.isEmpty(user.getToken())) {
            BaseApplication.instance.startActivity(BuildIntentUtils.lottoLoginActivity());
            return;
        }
        map.put("token", user.getToken());
        String hostUrl = SharePreferenceUtil.getHostUrl();
        // Reuses the service method postTrainPlanDistribute with the share path, so sharing
        // differs from distributing only in the URL, and both take the same TrainingPlanPost.
        execute(service.postTrainPlanDistribute(hostUrl + TRAINING_PLAN_SHARE, map, post), observer);
    }


    /**
     * ---------------------------------------------动态------------------------------------ 
     */

    public static String DYNAMIC_MAIN = "AloneCoachDynamic/dynamicList";
    public static String DYNAMIC_FANS = "AloneCoachDynamic/memberDynamicList";
    public static String DYNAMIC_ADD_COMMENT = "AloneCoachDynamic/addComment";
    public static String DYNAMIC_REPLY_COMMENT = "AloneCoachDynamic/addReply";
    public static String DYNAMIC_ADD_LIKES = "AloneCoachDynamic/addOrCancelLike";
    public static String DYNAMIC_DETAIL = "AloneCoachDynamic/dynamicDetail";
    public static String DYNAMIC_UNREAD_LIST = "AloneCoachDynamic/unReadList";
    public static String DYNAMIC_TOP_UNREAD_LIST = "AloneCoachDynamic/topUnReadInfo";
    public static String DYNAMIC_DELETE_REPLY = "AloneCoachDynamic/delComment";

    /**
     * ---------------------------------------------营养计划------------------------------------ 
     */

    /**
     * 营养计划
     */
    public static String NUTRITION_QUESTION_LIST = "bp/examineTest/startTest";
    public static String NUTRITION_TEST_RECORD_LIST = "bp/examineTest/listTestRecord";
    public static String NUTRITION_TEST_PAGE = "bp/examineTest/displayExamTestPage";
    public static String NUTRITION_TEST_SAVE = "bp/examineTest/saveTestResult";
    public static String NUTRITION_TEST_RESULT = "bp/examineTest/detail";
    public static String NUTRITION_SHARE_QUESTION_SAVE = "bp/examineTest/share";


    /**
     * 热量计算器
     */
    public static String URL_HEATCACULATOR = "coach/side/fuzzy/saveSideHeat";
    /**
     * Read by getHeatCaculatorResult with the token only, while postHeatCaculator posts to
     * URL_HEATCACULATOR.
     */
    public static String URL_HEATCACULATOR_RESULT = "coach/side/fuzzy/getMemberSideHeatList";

    /**
     * --------------------------------工作室 工作室 工作室  工作室  工作室  工作室 LOTTO-LC教练使用这些接口 START-----------------------------
     */
    public static String COURSEINFO_LIST = "ic/privatecourse/yk/getCourseCalendar";
    /**
     * Path that postAPTTime posts a SingleAPTCourseBean to.
     */
    public static String WORK_ROOM_ATP_CLASS = "ic/privatecourse/yk/createPrivateapply2memberToBapp";
    public static String APPOITMENT_MEMBERLIST = "ic/privatecourse/yk/findStudents";
    public static String WORK_ROOM_YK_CANCEL = "ic/privatecourse/yk/cancelPrivateapply2memberToBapp";
    public static String WORK_ROOM_YK_BREAK_APPOINT = "ic/privatecourse/yk/executeBreakAnAppointment";
    public static String WORK_ROOM_YK_SET_UNLOCKTIME_RESTTIME = "ic/privatecourse/yk/unLockCoachResetTime";
    public static String WORK_ROOM_YK_INCLASS = "ic/privatecourse/yk/inClass";
    public static String WORK_ROOM_YK_SAVE_LOCKTIME = "ic/privatecourse/yk/lockTime4Studio";
    public static String WORK_ROOM_YK_SAVE_UNLOCKTIME = "ic/privatecourse/yk/unLockTime4Studio";
    public static String WORK_ROOM_YK_QUERY_RESTTIME = "ic/privatecourse/yk/getCoachResetTime";
    public static String WORK_ROOM_YK_SET_RESTTIME = "ic/privatecourse/yk/postCoachResetTime";
    public static String WORK_ROOM_YK_QUERY_TABLE = "ic/privatecourse/yk/findPrivateapply2memberToBapp";
    public static String WORK_ROOM_YK_QUERY_APPOINTNUM = "ic/privatecourse/yk/findMayAppointmentNum";
    /**
     * Fixed path of queryBreakAppointNum.
     */
    public static String WORK_ROOM_YK_BREAK_APPOINT_NUM = "ic/privatecourse/yk/getP2mStatus";
    public static String VIP_DETAIL_COURSE_RECORD = "ic/privatecourse/yk/getCourseOnMember";//vip详情课程详情
    public static String VIP_DETAIL_TRAIN_PLANNING_LIST = "chain/appointCourse/memberAppointLogList";//会员详情的训练计划列表
    /**
     *  课程准备页面
     */
    public static String PREPARE_DETAIL = "alonePrepareCourse/detail";              //详情
    public static String PREPARE_PREPARELESSON_SAVE = "alonePrepareCourse/save";   //上完课后提交上课记录
    public static String PREPARE_LOG_SAVE = "alonePrepareCourse/saveLog";          //保存上课记录日志
    /**
     * Holds the same path as URL_UPDATE_TRAINNING_LOG further down. Changing one leaves the other
     * pointing at the old address.
     */
    public static String NEW_PREPARE_LOG_SAVE = "aloneCoachMember/updateTrainLogImg";//新的上课记录日志入口
    public static String PREPARE_MODIFY_YKTIME = "ic/privatecourse/yk/updateP2mStartDate";  //更改上课时间
    /**
     * Same path as TRAINING_RANDOM_LIST below; getRandomActionList reads this one.
     */
    public static String PREPARE_RANDOMLIST = "actionLib/actRandomList";                //随机动作
    public static String SHARE_RECORD = "coach/side/fuzzy/saveUserShareSide";           //分享日志
    public static String ACTION_BODY_PART = "actionLib/trainingPartList";               //动作库删选部位
    public static String ACTION_SEARCH_LIST = "actionLib/actList";                      //搜索动作列表
    public static String ACTION_DETELE_CUSTOM = "actionLib/delAct";                      //删除自定义动作
    public static String ACTION_ADD_CUSTOMACTION = "actionLib/addAct";                   //添加自定义动作
    public static String ACTION_FILTER_LIST = "actionLib/actAttrInfo";                   //筛选列表
    public static String ACTION_DETAIL = "actionLib/actDetail";                          //动作详情
    public static String TRAINING_FINESS_TYPE = "trainingprogram/custom/appearancetype";    //健身目的
    public static String TRAINING_FINESS_DIFFICULT = "trainingprogram/custom/difficulty";   //难易程度
    public static String TRAINING_FINESS_PHASE = "trainingprogram/custom/periodtype";       //适应阶段
    public static String TRAINING_FINESS_SAVE = "trainingprogram/custom/save";           //保存基础信息
    public static String TRAINING_FINESS_SAVED_INFO = "trainingprogram/custom/getTrainingBaseInfo";           //已保存的基础信息
    public static String TRAINING_CONTENT_INFO = "trainingprogram/custom/content/getTrainingContentInfo";           //定制内容-主修项目-辅修项目
    public static String TRAINING_RANDOM_LIST = "actionLib/actRandomList";           //随机动作
    public static String TRAINING_CUSTOM_RECORD = "aloneCoachTrainingPlan/sendPlanLogList";           //训练记录
    public static String TRAINING_DIETARY_SAVE = "trainingprogram/custom/dietary/save";           //饮食计划
    public static String TRAINING_CUSTOM_CONTENT_SAVE = "trainingprogram/custom/content/save";           //保存内容定制
    /**
     *  --------------------------------工作室 工作室 工作室  工作室  工作室  工作室 LOTTO-LC教练使用这些接口 END-----------------------------
     */

    /**
     * --------------------------------定制课程 定制课程 单教练接单 单教练接单 单教练接单-------------------------------------
     */

    public static String URL_SHOPPING_SWITCH = "shopping/switch/getOnOff";

    /**
     * --------------------------------单教练接单 单教练接单-------------------------------------
     */
    public static String RECEIPTORDER_OTHERCITY = "share/coach/service/area/else";
    public static String RECEIPTORDER_SAVE_SERVICERANGE = "share/coach/service/area/save";
    public static String RECEIPTORDER_SAVE_SERVICEITEM = "share/coach/order/receiving/serviceItems";
    public static String RECEIPTORDER_SAVE_SERVICEMONEY = "share/coach/order/receiving/serviceMoney";
    public static String RECEIPTORDER_SAVE_SERVICEBASEPROJECT = "share/coach/order/receiving/saveServiceItems";
    public static String RECEIPTORDER_SAVE_SERVICEBASEMONEY = "share/coach/order/receiving/saveServiceMoney";
    public static String RECEIPTORDER_SAVE_SERVICEBASESETTING = "share/coach/order/receiving/basisSetting";
    public static String RECEIPTORDER_QUERY_SERVICEBASESETTING = "share/coach/service/area/get";
    public static String RECEIPTORDER_QUERY_AGREEMENT = "config/article/get";
    public static String RECEIPTORDER_QUERY_AUTHORSTATUS = "config/quality/status/get";
    public static String RECEIPTORDER_QUERY_AGREE = "config/article/agree";
    public static String RECEIPTORDER_QUERY_CLUBORDERLIST = "org/appOrder/listOrgReqOrder";
    public static String RECEIPTORDER_CLUB_GRAB_SHEET = "org/appOrder/depositAmtPreOrder";
    public static String RECEIPTORDER_CLUB_GRAB_CONTINUEPAY = "org/appOrder/rePayDepositAmt";
    /**
     * Same path as ORDER_CANCEL_CLUB further down; postCancelPayOrder reads this one.
     */
    public static String RECEIPTORDER_CLUB_CANCELPAYORDER = "org/appOrder/cancelReqOrder";
    public static String RECEIPTORDER_CLUB_GRAB_IGNOREORDER = "org/appOrder/ignoreOrgReqOrder";
    public static String RECEIPTORDER_CLUB_GRAB_GETDEPOSITAMTINFO = "org/appOrder/getDepositAmtInfo";
    public static String URL_BUYVIP_PREORDER = "coach/VipOrder/buyVipPreOrder";              // 购买VIP预下单
    public static String RECEIPTORDER_QUERY_SPORTORDERLIST = "ydyd/app/getAppYdydList";      // 乐动接单列表接口
    public static String RECEIPTORDER_QUERY_SPORTORDE_WAITRECEIPT = "ydyd/app/addCoachOrderYdyd";  // 乐动接单
    public static String RECEIPTORDER_QUERY_SPORTORDE_IGNORE = "ydyd/app/hlUserOrderYdyd";         // 乐动忽略
    /**
     * Same path as URL_COACH_VIP_INFO further down; getCoachVipInfo reads this one.
     */
    public static String RECEIPTORDER_QUERY_COACHVIPINFO = "coach/VipOrder/getCoachVipInfo";

    public static String MEMBER_DELETE_BY_ID = "coach/side/fuzzy/user/del";
    public static String TRAINING_DELETE_PLAN = "aloneCoachTrainingPlan/delCustomPlan";
    public static String COACH_PHOTO_GET = "coach/photo/get";                   // 获取背景图片
    public static String COACH_PHOTO_SAVE = "coach/photo/sumit/save";          // 保存背景图片
    public static String COACH_PHOTO_DEL = "coach/photo/del";                 // 删除背景图片
    public static String APPEAL_REASON = "appeal/getReason";                 // 获取申诉理由
    public static String APPEAL_COMMIT = "appeal/submit/save";              // 保存申诉
    public static String VIP_RECENT_LIST = "aloneCoachMember/lastOperateMemberList";          //获得最近操作过的VIP
    public static String APPEAL_INFO = "appeal/getAppealInfo";          //申诉
    public static String CAOCH_INCOME = "share/coach/my/income";        //教练收益
    public static String COACH_INCOME_RECORD = "share/coach/my/income/record/page";        //收益记录
    public static String COACH_CASH_RECORD = "share/coach/my/withdraw/deposit/record/page";        //提现记录
    public static String CASH_APPLY = "share/coach/my/withdraw/deposit/apply";        //提现申请
    public static String CASH_REAPPLY = "share/coach/my/withdraw/deposit/apply/anew";        //重新申请
    public static String COACH_BANK_INFO = "share/coach/my/withdraw/deposit/bank/info";        //获取银行账号信息
    public static String COACH_BANK_LIST = "share/coach/my/withdraw/deposit/bank";        //获取银行列表
    /**
     * Identical to COACH_BANK_INFO, so reading and saving bank info share one path. Any difference
     * between the two operations has to come from the helper a caller chooses, not from the path.
     */
    public static String COACH_BANK_INFO_SAVE = "share/coach/my/withdraw/deposit/bank/info";        //保存银行卡信息
    public static String ORDER_PROCESS_LIST = "ydyd/app/getCoachYdydList";        //获取接单过程列表
    public static String ORDER_CANCEL_CLUB = "org/appOrder/cancelReqOrder";        //取消俱乐部一事一议订单
    public static String ORDER_CANCEL_SPORT = "ydyd/app/appCoachCancelOrder";        //取消乐动订单
    public static String CONFIG_TELEPHONE = "config/telephone/get";        //获取客服电话
    public static String ORDER_QRCODE = "org/appOrder/getFinishReqOrderQrCodeParam";        //生成二维码
    public static String ORDER_EVALUATION = "share/coach/order/receiving/estimate";        //保存 教练端评价
    public static String APPEAL_CONFIRM_SPORT = "ydyd/app/submitSs";        //乐动订单确认
    public static String APPEAL_CONFIRM_CLUB = "org/appOrder/enterAppResult";        //俱乐部订单确认
    public static String ORDER_CANCEL_TIPS_SPORT = "ydyd/app/getCancelTipParams";        //取消乐动订单提示
    public static String ORDER_CANCEL_TIPS_CLUB = "org/appOrder/getCancelTipParams";        //取消俱乐部订单提示
    public static String ORDER_CHECK_STATUS = "ydyd/app/appCheckIsSs";        //校验是否申诉
    public static String URL_QUERY_THEMELIST = "alonePrepareCourse/trainingTitleList";        //课程准备  课程主题列表
    public static String URL_DELETE_THEMELIST = "alonePrepareCourse/trainingTitleDel";        //课程准备  课程主题删除
    public static String URL_SAVE_THEMELIST = "alonePrepareCourse/trainingTitleAdd";        //课程准备  课程主题保存
    public static String URL_SURPLUS_COURSENUM = "ic/privatecourse/yk/getSurplusNumStatistics";        //剩余课时
    public static String ACTION_ITEM_MOVE = "actionLib/actMove";        //移动动作
    public static String ACTION_CUSTOMER_GROUPE_DELETE = "actionLib/delSort";        //删除自定义组
    public static String ACTION_CUSTOMIZE_CATEGORY_LIST = "actionLib/customSortList";        //自定义组
    public static String ACTION_CUSTOMIZE_GROUP = "actionLib/addOrUpdateSort";        //自定义动作组
    public static String ACTION_ADD_EDEIT_CUSTOMACTION = "actionLib/addOrUpAct";        //增加修改自定义动作
    public static String URL_BIND_WXPHONE_VERIFICATION = "coach-account/validMobilePwd";        //绑定头前验证
    public static String COURSE_BY_TAG = "course/Video/config/list/by/tag";        //首页探索
    public static String COURSE_BY_CATEGORY = "course/Video/config/list/by/category";        //首页最近
    public static String COURSE_DETAIL = "courseVideo/order/study2Detail";       //课程详情
    public static String COURSE_COMMENT = "course/comment/list";           //课程评论
    public static String COURSE_COMMENT_SAVE = "course/comment/save";           //保存课程评论
    public static String COURSE_ORDER_DETAILED = "courseVideo/order/buy4EnterOrder";           //课程订单支付详情
    public static String COURSE_ORDER_PAY = "courseVideo/order/buy4PreOrder";           //课程订单支付
    public static String COURSE_VIDEO_PLAY = "courseVideo/playVideo";           //视频播放
    public static String URL_INDEX_RECOMMEND_COURSE = "course/Video/config/list/4app/index";           //首页推荐课程
    public static String URL_COURSE_MODULES = "course/Video/config/modules";           //课程模块
    /**
     * Same path as COURSE_BY_TAG; queryCourseByTag reads this constant and always sets tag to "1"
     * in the body.
     */
    public static String URL_QUERY_COURSE_BY_TAG = "course/Video/config/list/by/tag";           //根据类型查询课程
    public static String URL_QUERY_MINE_VIDEO_COURSE = "courseVideo/order/videoCourseList";           //我的视屏课程
    public static String COURSE_ADD_MYCOURSE = "courseVideo/joinStudy";           //加入教练课程
    public static String COURSE_SAVE_POSITION = "courseVideo/saveVideoPlayPosition";           //课程播放位置
    public static String COURSE_REPAY_ORDER = "courseVideo/order/rePayOrder";           //发现订单付款
    public static String COURSE_ORDER_STATUS = "courseVideo/order/getCoachCourseStatus";           //课程购买状态
    public static String COURSE_REPAY_ORDER_DELETE = "courseVideo/order/deleteOrder";           //课程订单删除
    public static String URL_BANNER_ADVERTISEMENT = "course/Video/config/advertising";           //广告
    public static String URL_BANNER_ADVERTISEMENT_STATUS = "course/Video/config/advertisingStatus";           //广告状态
    public static String COURSE_LOG_SAVE = "course/video/log/save";           //课程播放记录
    /**
     *    ----------------------------learnLC learnLC-----------------------
     */

    public static String URL_TEAM_INVITATION = "cpenter/sendMmeberCp";           //健身战队邀请会员
    /**
     * Same path as FITNESS_MOMENT_LIST_42 further down.
     */
    public static String FITNESS_ATTENTION_OR_MY_MOMENT_LIST = "CPDynamic/dynamicList";           //好友动态/我的动态
    public static String FITNESS_MOMENT_LIST = "CPDynamic/cpDynamicList";           //某赛事的动态列表
    public static String FITNESS_MOMENT_PRAISE = "CPDynamic/addOrCancelLike";           //点赞
    public static String FITNESS_MOMENT_ATTENTION = "CPDynamic/focusOrCancel";           //关注
    public static String FITNESS_MOMENT_DETAIL = "CPDynamic/cpDynamicDetail";           //动态详情
    public static String FITNESS_MOMENT_ADD_REPLY = "CPDynamic/addReply";           //动态回复添加
    public static String FITNESS_MOMENT_ADD_COMMENT = "CPDynamic/addComment";           //动态评论添加
    public static String FITNESS_MY_SIGN_LIST = "cpenter/getMyCpList";           //我的报名列表
    public static String FITNESS_MY_SIGN_UPDATE_STATUS = "cpenter/updateEnterStatus";           //更改报名状态
    public static String FITNESS_COACH_AND_MEMBER_INFO = "cpenter/getenterQuality";           //获取赛事信息（教练 和 学员）
    /**
     * Same path as URL_TEAM_INVITATION, which cpTeam uses.
     */
    public static String FITNESS_INVITE_MEMBERS = "cpenter/sendMmeberCp";           //邀请会员
    public static String FITNESS_MOMENT_PUBLISH = "CPDynamic/add";           //发布动态
    public static String FITNESS_RELATED_COMPETITION_AREA = "CPDynamic/relCPAreaList";           //关联赛事
    public static String URL_ADDCOACHQUALITYRECORD = "cpenter/addCoachQualityRecord";           //CP资质信息
    public static String URL_MATCH_REPAY = "cpenter/againCpApplyEnter";           //重新报名
    public static String URL_MATCH_SELECTGIF = "cpenter/cp/ss/selectGif";           //查询CP赠品
    public static String MESSAGE_MOMENT = "CPDynamic/communityMsgList";           //查询消息
    public static String URL_PV_UV = "cpenter/saveCpStatistice";           //CP UV  PV 统计
    public static String FITNESS_REFUND = "cpenter/cpRuterTk";           //CP 退款接口
    public static String URL_MATCH_POPULARIZE = "gameAmbassador/share/enterAmbassadorPage";           //大赛 推广
    public static String URL_MATCH_GIFT_TAKE_QRCODE = "cpenter/getCoachGiftInfo";           //大赛 推广领取赠品生成二维码
    public static String URL_MATCH_GIFT_TAKE = "cpenter/upCoachGifts";           //大赛 推广领取赠品生领取
    /**
     * This and the next two constants repeat the paths of URL_MATCH_SELECTGIF,
     * URL_MATCH_GIFT_TAKE_QRCODE and URL_MATCH_GIFT_TAKE, in that order. getMatchSelectGif,
     * takeGiftQrcode and takeGift read the URL_MATCH_ names.
     */
    public static String FITNESS_GIFTLIST = "cpenter/cp/ss/selectGif";           //大赛 获取品牌赠品列表
    public static String FITNESS_GIFTLIST_RECEIVE = "cpenter/getCoachGiftInfo";           //大赛 提交品牌赠品
    public static String FITNESS_GIFTLIST_RECEIVE_ADDRESS = "cpenter/upCoachGifts";           //大赛 提交地址
    public static String COACH_HOME_INFO = "CPDynamic/personalHomepage";           //我的健身信息和健身圈的信息
    public static String MINE_ATTENTIONS = "CPDynamic/focusList";           //我关注的教练
    public static String MINE_FANS = "CPDynamic/fansList";           //我的粉丝
    public static String FITNESS_SEARCH_STUDENT = "CPDynamic/searchUserList";          //搜索我的学员
    public static String FITNESS_GIFTLIST_LAST_ADDRESS = "cpenter/getEnterGiftLastAddress";          //上一次走的地址
    public static String URL_SYCHORNIZED_GIFT_DATA = "cpenter/enterPaySuccNotifyServer";           //同步请求结果
    public static String GET_CLASS_AUTO_OVER_STATUS = "ic/privatecourse/yk/getAutoOverClassBtnStatus";           //开启自动下课
    public static String MODIFY_CLASS_AUTO_OVER_STATUS = "ic/privatecourse/yk/updateAutoOverClassBtn";           //更改课程状态
    public static String FITNESS_MOMENT_LIST_42 = "CPDynamic/dynamicList";           //我的最新
    public static String UPLOAD_USER_HOME_BG = "CPDynamic/uploadBgUrl";           //修改用户背景图片
    public static String URL_RANKINGROLLINGLIST = "gameAmbassador/share/rankingRollingList";           //滚动排名
    
    public static String COURSE_CALENDER_SCHEMAS="ic/privatecourse/yk/getCourse3MonthList";//获取未来3个月是否有课

    /**
     * ----------------------------------------------------------------密码登录-------------------------------------------------------------------------
     * -------------------------------------------------------------------------
     */
    public static String URL_SEND_PHONE_CODE = "user/common/verifyCode/aes/send";           //发送验证码
    public static String URL_PHONE_REGISTER_LOGIN_4MOBILE = "coach-account/registerLogin4Mobile";           //手机号注册登录

    /**
     * Queried by checkMobeilIsBind with no token, so it can run before any user is stored.
     */
    public static String URL_CHECKMOBILEISBIND = "coach-account/checkMobileIsBind";           //检查手机号是否绑定成功
    
    public static String URL_BINDMOBILESELECTACCOUNT = "coach-account/bindMobileSelectAccount";           //绑定手机号选择账户
    
    public static String URL_CHECKLOGOUTUSER= "coach-account/checkLogoutUser";           //判断是否登出
    public static String URL_ENTERSELECTACCOUNT= "coach-account/enterSelectAccount";           //选择账户
    public static String URL_BINDWXSELECTACCOUNT= "coach-account/bindWxSelectAccount";           //微信选择账户
    

    /**
     * lc 会员
     */
    public static String URL_SAVE_UPDATE_VIPGROUP = "aloneCoachMember/saveMemberGroup";           //创建编辑分组
    public static String URL_QUERY_MEMBERLIST = "aloneCoachMember/oneGroupMemberList";           //分组会员列表
    public static String URL_MEMBERGROUPLIST = "aloneCoachMember/memberGroupList";           //分组列表
    public static String URL_DELETE_VIPGROUP = "aloneCoachMember/delMemberGroup";           //删除分组
    public static String URL_MANAGEGROUPMEMBERLIST = "aloneCoachMember/manageGroupMemberList";           //管理我的分组 分组列表

    /**
     * 约课
     */
    public static String URL_APPOINTMENT_COURSE = "ic/privatecourse/yk/courseSchedule";           //获取约课数据
    public static String URL_APPOINTMENT_RECENT_MEMBER = "ic/privatecourse/yk/recentlyAppointMemberList";           //最近预约会员
    public static String URL_APPOINTMENT_CREATE_COURSE = "ic/privatecourse/yk/createAppointCourse";           //创建预约课程
    public static String URL_APPOINTMENT_UPDATE_TIME = "ic/privatecourse/yk/updateAppointTime";           //修改上课时间
    public static String URL_APPOINTMENT_UNLOCK_TIME = "ic/privatecourse/yk/unLockAppointTime";           //解锁时间
    public static String URL_APPOINTMENT_LOCK_TIME = "ic/privatecourse/yk/lockAppointTime";           //锁定时间
    public static String URL_APPOINTMENT_MARK_BREAK = "ic/privatecourse/yk/markBreakAppoint";           //标记为违约
    public static String URL_APPOINTMENT_MARK_CLASS_BEGIN = "ic/privatecourse/yk/markClassBegin";           //开始上课标记
    public static String URL_APPOINTMENT_CANCEL_COURSE = "ic/privatecourse/yk/cancelCourse";           //取消课程
    public static String URL_APPOINTMENT_UNLOCK_RESTDAY = "ic/privatecourse/yk/unLockRestDay";           //解锁休息日

    /**
     * -------------------会员-------------------------
     */
    public static String URL_MINE_POINT = "integral/myDetail";           //获取单教练积分汇总
    public static String URL_MINE_POINT_DETAIL = "integral/list";           //获取单教练积分明细列表
    public static String URL_MOMENT_PRIVACY = "CPDynamic/setOpenPrivate";           //设置动态私密
    public static String URL_MOMENT_DELETE = "CPDynamic/delDynamic";           //删除动态
    public static String URL_SHARE_DYNAMICINFO = "CPDynamic/shareDynamicInfo";           //分享动态
    public static String URL_POINT_LOTTERY_ADDRESS = "integral/activity/getAPrize";           //抽奖领取地址
    public static String URL_VIP_DETAIL_MAIN = "aloneCoachMember/memberMainPage";           //获取vip主页数据
    public static String URL_MOMENT_MEMBER = "aloneCoachMember/memberCPDynamicList";           //vip动态
    public static String URL_TRAINING_RECORD_RELATED = "aloneCoachMember/trainLogRelAppointList";           //上课记录关联约课
    public static String URL_TRAINING_SAVE_LOG = "aloneCoachMember/saveTrainLog";           //保存上课记录
    public static String URL_PREPARE_THEME_DELETE = "alonePrepareCourse/trainingTitleBatchDel";           //批量删除  主题
    public static String URL_MEMBER_COURSE_LIST = "aloneCoachMember/memberCourseLogList";           //vip 课程详情列表
    public static String URL_APPOINTMENT_INFO_TIME = "ic/privatecourse/yk/appointInfoPage";           //获取约课情况

    /**
     * -------------------我的 -------------------------
     */
    public static String URL_COACH_PERFORMANCE_DISPLAY_DATA = "my/data/get";           //获取可自定义展示的信息
    public static String URL_COACH_PERFORMANCE_DISPLAY_DATA_SAVE = "my/data/set/save";           //保存可自定义展示的信息
    public static String URL_COACH_PERFORMANCE_TARGET = "vbm/target/performance/get";           //业绩目标
    public static String URL_COACH_PERFORMANCE_TARGET_SAVE = "vbm/target/performance/save";           //保存业绩目标
    public static String URL_COACH_TARGET_COURCE = "vbm/target/waste/class/get";           //教练浪费课节
    public static String URL_COACH_TARGET_COURSE_MONEY_SAVE = "vbm/target/waste/class/money/save";           //保存浪费课节金额
    public static String URL_COACH_TARGET_COURSE_NUMBER_SAVE = "vbm/target/waste/class/save";           //保存课节系数
    public static String URL_COACH_PERFORMANCE_CHANNEL = "member/channel/get";           //获取渠道
    public static String URL_COACH_PERFORMANCE_CHANNEL_CHANGE = "member/channel/save";           //修改渠道
    public static String URL_COACH_PERFORMANCE_CHANNEL_ADD = "member/channel/add";           //添加渠道
    public static String URL_COACH_PERFORMANCE_CHANNEL_DELETE = "member/channel/del";           //删除渠道
    public static String URL_COACH_PERFORMANCE_WORK_ITEM = "homepage/homePerformanceData";           //工作台自定义展示项

    /**
     * 工作台
     */
    public static String URL_WORK_ASSISTANT_MESSAGE = "helper/message/getIndexPageTaskItemTip";           //工作台助手信息
    public static String URL_NEW_FOLLOW_RECORD_LIST = "aloneCoachMember/memberDetailFollowUpRecordNew";           //跟进记录
    public static String URL_ASSISTANT_MSG_TYPE = "helper/message/getHelperMessageTypeList";           //助手消息主类型
    public static String URL_ASSISTANT_List_MSG_TYPE = "helper/message/getHelperMessageList";           //助手消息
    public static String URL_ASSISTANT_MSG_OPRATION_REDPOINT = "helper/message/helperMsgRead";           //小助手消息点击  消掉小红点
    /**
     * Same path as URL_GET_COURSE_LIST_BY_CLUB further down.
     */
    public static String URL_COURSE_BASE_INFO_LIST = "bapp/course/getCourseList";           //获取课程信息
    public static String URL_COURSE_BASE_INFO_SAVE = "bapp/course/saveCourseSetting";           //保存课程信息
    public static String URL_APPOINTMENT_UNFINISHED_REASON = "no/accepted/reason/get/4/order";           //课程未成单原因
    public static String URL_APPOINTMENT_ORDER_RECORD_SAVE = "bapp/course/saveNegotiateContractsRecord";           //教练上课后确认上课信息
    public static String URL_ASSISTANT_MSG_CLEAR_ALL_REDPOINT = "helper/message/helperMsgRead4All";           //全部已读
    public static String URL_QUERY_VIPLIST_BY_LETTER = "aloneCoachMember/memberLetterGroupList";           //查询vipList 用字母排列
    public static String URL_QUERY_VIP_COURSENUM = "bapp/course/getCourseNumToMemberDetails";           //查询vip的节数明细
    public static String URL_QUERY_MEMBERSOURCE = "aloneCoachMember/memberSourceTypeList";           //查询会员来源
    public static String URL_QUERY_VIP_TAGLIST = "aloneCoachMember/filterMemberListByTag";           //查询会员筛选
    public static String URL_COACH_VIP_INFO = "coach/VipOrder/getCoachVipInfo";           //教练vip基本信息
    public static String URL_APPOINTMENT_DEAL = "bapp/course/getMyCourseContract";           //约课谈单的课程列表
    public static String URL_APPOINTMENT_DEAL_INVALID = "bapp/course/discardCourseContract";           //作废课程无效设置接口
    public static String URL_APPOINTMENT_DEAL_SEARCH_MEMBER = "bapp/course/getStudentBuyClass";           //已购买课程列表
    public static String URL_GETMINISECRETARYINFO = "helper/message/getMiniSecretaryInfo";           //获取小助理信息
    public static String URL_ADDVIP_CHECKMOBILE = "aloneCoachMember/checkMobileForAddMember";           //校验手机号码
    
    public static String URL_GETMYCLUBTEAMLIST = "coach-account/getMyClubTeamList"; //俱乐部与团队列表
    public static String URL_SWITCHTEAM = "coach-account/switchTeam"; //切换俱乐部与团队
    public static String URL_GETBING = "shop/getBing"; //获取公告
    public static String URL_GET_COURSE_LIST_BY_CLUB = "bapp/course/getCourseList"; //获取俱乐部课程列表

    public static String URL_JOIN_TEAM = "api/department/coach/request/join";  //申请加入团队
    public static String URL_QUERY_TEAM_INFO = "api/department/coach/scan/qrcode";  //扫描二维码查询团队信息
    
    public static String URL_DELETE_TRAINRECORD = "aloneCoachMember/deleteTrainLog";  //删除上课记录
    public static String URL_UPDATE_TRAINNING_LOG = "aloneCoachMember/updateTrainLogImg";  //编辑上课记录
    
    public static String URL_MINE_TEMPLATE_LIST = "case/list"; // 我的客户模版列表
    public static String URL_MINE_TEMPLATE_DELETE = "case/del"; // 删除模版
    public static String URL_TEMPLATE_MODEL_LIST = "case/templateList"; // 客户模版列表
    /**
     * Used by both postAddSingleVipInfo and postNewAddVip, each joined to a different host.
     */
    public static String URL_NEW_ADDVIP = "aloneCoachMember/memberAdd"; // 添加客户
    public static String URL_STUDENT_CASE_DETAIL = "case/get/by/memberId"; // 详情
    public static String URL_STUDENT_CASE_TEMPLATE = "case/get/by/TemplateId"; // 模版
    public static String URL_STUDENT_CASE_BY_ID = "case/get/by/caseId"; // 根据模版id获取模版
    public static String URL_STUDENT_CASE_SAVE = "case/save"; // 档案管理保存
    public static String URL_STUDENT_CASE_COACH_QR = "case/getInviteCodeImg"; // 教练分享二维码

    public static String URL_UPDATE_TANDAN_DATE = "bapp/course/updateNegotiateContractsDate"; // 修改约课日期
    
    public static String URL_EXPERIENCE_CARD = "api/card/getExperienceCard"; // 体验卡数据
    public static String URL_BUSINESS_CARD = "api/card/getMarketingCard"; // 营销卡数据
    public static String URL_WECHAT_PROGRAM_CODE = "mrketingTool/wxQrCode"; // 生成小程序码
    public static String URL_POTENTIALTRANSFERTOMEMBER = "aloneCoachMember/potentialTransferToMember"; // 意向客户转正式会员
    
    public static String URL_SAVE_EXPERIENCE_CARD = "api/card/saveExperienceCard"; // 保存体验卡
    public static String URL_SAVE_BUSINESS_CARD = "api/card/saveMarketingCard"; // 保存营销卡
    
    public static String URL_SAVE_PREPARE_COURSE= "alonePrepareCourse/trainingTitleSave";//单个添加主题
    
    public static String URL_WEIMEN_APP_TICKET="coach-account/getWmAppTicket"; //获取微盟app ticket
    
    public static String URL_MATCH_QUALIFICATION_DETAIL = "lottoUser/coachQualityDetailGR2"; //获取 认证详情 lc大赛
    public static String URL_MATCH_QUALIFICATION_DETAIL_POST = "lottoUser/addCoachQualityRecordGR2"; //保存lc大赛认证信息
    public static String URL_ID_CARD_INFO = "getInfoFromIdCard"; //获取身份证信息
    
    
    /**
     * --------------------------lc大赛推广
     */
    public static String  URL_GETMYGAMEINFO = "promotion2/area/getMyGameInfo"; //lotto抽奖大赛中的贡献列表以及相关信息
    public static String URL_WITHDRAW = "promotion2/area/withdraw"; //lotto抽奖大赛中提现
     
    
    /**
     * --结课
     */
    public static String URL_CLEAR_COURSE = "ic/privatecourse/yk/verification/show"; //结课
    public static String URL_VERIFY_MEMBER = "ic/privatecourse/yk/member/verify"; //结课中核实会员
    
    
    /**
     * 消息
     */
    public static String URL_MSG_GROUP = "message/getBusinessMessageGroup"; //消息组列表
    public static String URL_GETBUSINESSMESSAGEBYGROUPTYPE = "message/getBusinessMessageByGroupType"; //组消息列表
    public static String URL_READOFFMESSAGE = "message/readOffMessage"; //消息已读
    
    
    /**
     * 工作台业绩栏
     */
    public static String URL_MONTH_PERFORMANCE = "vbm/target/waste/class/month/home"; //教练业绩月
    public static String URL_WEEK_PERFORMANCE= "vbm/target/waste/class/week/home"; //教练业绩周
    
    public static String URL_INIT_MESSAGE = "message/initMessage"; //初始化消息
    
    /**
     * 会员权益
     */
    public static String URL_MEMBERCONTRACTATTENDCLASSDETAIL="club/member/getTotalRightAppointCourseList";//会员合约和出席课程详情
    
    public static String URL_MEMBER_COURSE_RIGHTS="club/member/getMemberTotalRightList";//会员课程权益
    
    /**
     * 登录与切换俱乐部
     */
    public static String URL_LOGINBYMOBILE="lotto-account/loginByMobile";//手机号、密码登录
    
    public static String URL_GETUSERCANSWITCHSHOPLIST="lotto-account/getUserCanSwitchShopList";//团队/俱乐部 列表
    
    public static String URL_SWITCHSHOP="lotto-account/switchShop";//切换俱乐部
    
    /**
     * Ends in the same segment as URL_APPOINTMENT_INFO_TIME but under a different prefix, so the
     * two reach different paths.
     */
    public static String URL_APPOINTINFOPAGE="chain/appointCourse/appointInfoPage";//预约课程列表
    
    public static String URL_APPOINTTIMEINFO="chain/appointCourse/appointTimeInfo";//预约课程进入获取预约课程时间
    
    public static String URL_CREATEAPPOINTCOURSE="chain/appointCourse/createAppointCourse";//创建预约课程
    
    
    public static String URL_PREPARE_LABEL = "alonePrepareCourse/temp/labelList";// 课程准备提架标签
    public static String URL_COURSE_ACTION_DEATAIL = "alonePrepareCourse/temp/selectTempList";// 课程准备动作
    public static String URL_SAVE_CUSTOMER_TEMPLATE = "alonePrepareCourse/savePersonTemp";// 保存个人准备
    public static String URL_CUSTOMER_TEMPLATE_LIST = "alonePrepareCourse/temp/selectPersonTemp";// 加载课程模版
    public static String URL_PRECOURSE_REPORT_API = "alonePrepareCourse/precourseReport";// 课前报告
    public static String URL_PRECOURSE_SEND_REPORT_API = "alonePrepareCourse/precourseSendReport";// 发送课前报告
    public static String URL_COURSE_MONTH_REPORT_API = "homepage/courseMonthReport";// 课程消耗汇总
    
    /**
     * Single exit for every request in the class. The compiler requires the service method to emit
     * the same type the observer takes, which is JSONObject everywhere here. Each call subscribes
     * immediately and starts its own request; nothing is shared, queued or deduplicated, so two
     * calls in a row send two requests.
     */
    private static <T> void execute(Observable<T> observable, Observer<T> observer) {
        // onSubscribe still runs on the thread that called the public method, while onNext,
        // onError and onComplete are delivered on the main thread. unsubscribeOn moves upstream
        // disposal to IO, so disposing from the main thread does not run the cancellation work
        // there.
        observable.subscribeOn(Schedulers.io()) // 在子线程中进行网络请求
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()) // UI线程中进行回调
                .subscribe(observer);
    }

    /**
     * Passes the URL as given, with no host prefix and no token, so it takes absolute addresses;
     * the login guard does not apply.
     */
    public static void getThirdPlatformData(String url, Observer<JSONObject> observer) {
        Observable<JSONObject> observable =
                service.getNoHeaderNoParam(url);
        execute(observable, observer);
    }

    /**
     * 通用方法
     */
    public static void postHasHeaderHasBodyParam(String url, Map<String, String> body, Observer<JSONObject> observer) {
        // Token-bearing helper for a body made only of string values, sent through
        // service.postHashHeaderHasParam. Its name differs by one letter from
        // postHashHeaderHasBodyParam below: this one takes Map<String, String>, the other
        // Map<String, Object> and a different service method, so pick by the map's value type.
        Map map = new HashMap();

        User user = DBManager.getInstance().queryUser();
        if (user == null || TextUtils.isEmpty(user.getToken())) {
            BaseApplication.instance.startActivity(BuildIntentUtils.lottoLoginActivity());
            return;
        }
        map.put("token", user.getToken());
        String hostUrl = SharePreferenceUtil.getHostUrl();

        execute(service.postHashHeaderHasParam(hostUrl + url, map, body), observer);
    }

    /**
     * Object-valued variant, so callers can put numbers, lists or nested maps in the body. It is
     * sent through service.postHashHeaderHasBodyParam.
     */
    public static void postHashHeaderHasBodyParam(String url, Map<String, Object> body, Observer<JSONObject> observer) {
        Map map = new HashMap();

        User user = DBManager.getInstance().queryUser();
        if (user == null || TextUtils.isEmpty(user.getToken())) {
            BaseApplication.instance.startActivity(BuildIntentUtils.lottoLoginActivity());
            return;
        }
        map.put("token", user.getToken());
        String hostUrl = SharePreferenceUtil.getHostUrl();

        execute(service.postHashHeaderHasBodyParam(hostUrl + url, map, body), observer);
    }

    /**
     * Accepts any object as the body, for callers holding a bean instead of a map. The object is
     * passed to postHashHeaderHasAnyParam untouched.
     */
    public static void postHashHeaderHasAnyParam(String url, Object body, Observer<JSONObject> observer) {
        Map map = new HashMap();

        User user = DBManager.getInstance().queryUser();
        if (user == null || TextUtils.isEmpty(user.getToken())) {
            BaseApplication.instance.startActivity(BuildIntentUtils.lottoLoginActivity());
            return;
        }
        map.put("token", user.getToken());
        String hostUrl = SharePreferenceUtil.getHostUrl();

        execute(service.postHashHeaderHasAnyParam(hostUrl + url, map, body), observer);
    }


    /**
     * Token only and no parameters, through service.postHasHeaderNoParam.
     */
    public static void postHasHeaderNoParam(String url, Observer<JSONObject> observer) {
        Map map = new HashMap();

        User user = DBManager.getInstance().queryUser();
        if (user == null || TextUtils.isEmpty(user.getToken())) {
            BaseApplication.instance.startActivity(BuildIntentUtils.lottoLoginActivity());
            return;
        }
        map.put("token", user.getToken());
        String hostUrl = SharePreferenceUtil.getHostUrl();

        execute(service.postHasHeaderNoParam(hostUrl + url, map), observer);
    }

    /**
     * The caller's map is the second map argument to service.postHasHeaderHasParam, after the
     * local headerMap that holds the token. Swapping the two would send the token where the
     * parameters are expected.
     */
    public static void postHasHeaderHasParam(String url, Map<String, String> map, Observer<JSONObject> observer) {
        Map headerMap = new HashMap();

        User user = DBManager.getInstance().queryUser();
        if (user == null || TextUtils.isEmpty(user.getToken())) {
            BaseApplication.instance.startActivity(BuildIntentUtils.lottoLoginActivity());
            return;
        }
        headerMap.put("token", user.getToken());
        String hostUrl = SharePreferenceUtil.getHostUrl();

        execute(service.postHasHeaderHasParam(hostUrl + url, headerMap, map), observer);
    }

    /**
     * Same as postHasHeaderHasParam but with Object values, sent through
     * service.postHasHeaderHasObjectParam.
     */
    public static void postHasHeaderHasObjectParam(String url, Map<String, Object> map, Observer<JSONObject> observer) {
        Map headerMap = new HashMap();

        User user = DBManager.getInstance().queryUser();
        if (user == null || TextUtils.isEmpty(user.getToken())) {
            BaseApplication.instance.startActivity(BuildIntentUtils.lottoLoginActivity());
            return;
        }
        headerMap.put("token", user.getToken());
        String hostUrl = SharePreferenceUtil.getHostUrl();

        execute(service.postHasHeaderHasObjectParam(hostUrl + url, headerMap, map), observer);
    }

    /**
     * Hands the caller's string map to service.postHasHeaderHasParamByQueryMap. cancelCourse,
     * signBreakAppoint, postCancelRestTime and postContinuePay use this variant.
     */
    public static void postHasHeaderHasParamByQueryMap(String url, Map<String, String> map, Observer<JSONObject> observer) {
        Map headerMap = new HashMap();

        User user = DBManager.getInstance().queryUser();
        if (user == null || TextUtils.isEmpty(user.getToken())) {
            BaseApplication.instance.startActivity(BuildIntentUtils.lottoLoginActivity());
            return;
        }
        headerMap.put("token", user.getToken());
        String hostUrl = SharePreferenceUtil.getHostUrl();
        execute(service.postHasHeaderHasParamByQueryMap(hostUrl + url, headerMap, map), observer);
    }

    /**
     * Object-valued counterpart of the query-map helper, sent through
     * service.postHasHeaderHasParamByQueryMapAny.
     */
    public static void postHasHeaderHasParamByQueryMapAny(String url, Map<String, Object> map, Observer<JSONObject> observer) {
        Map headerMap = new HashMap();

        User user = DBManager.getInstance().queryUser();
        if (user == null || TextUtils.isEmpty(user.getToken())) {
            BaseApplication.instance.startActivity(BuildIntentUtils.lottoLoginActivity());
            return;
        }
        headerMap.put("token", user.getToken());
        String hostUrl = SharePreferenceUtil.getHostUrl();
        execute(service.postHasHeaderHasParamByQueryMapAny(hostUrl + url, headerMap, map), observer);
    }

    /**
     * The caller supplies a ready okhttp RequestBody, so its content and media type are fixed
     * before this method runs; only the token map and the host are added.
     */
    public static void postHasHeaderHasParamOfObject(String url, RequestBody map, Observer<JSONObject> observer) {
        Map headerMap = new HashMap();

        User user = DBManager.getInstance().queryUser();
        if (user == null || TextUtils.isEmpty(user.getToken())) {
            BaseApplication.instance.startActivity(BuildIntentUtils.lottoLoginActivity());
            return;
        }
        headerMap.put("token", user.getToken());
        String hostUrl = SharePreferenceUtil.getHostUrl();

        execute(service.postHasHeaderHasParamOfObject(hostUrl + url, headerMap, map), observer);
    }

    /**
     * No user lookup and no token, so it works with nothing stored. sendPhoneCode and
     * loginOrRegisterByPhone go through it, and it still joins the main host.
     */
    public static void postHasParamNoHeader(String url, Map<String, Object> map, Observer<JSONObject> observer) {
        String hostUrl = SharePreferenceUtil.getHostUrl();
        execute(service.postNoHeaderHasParamByObject(hostUrl + url, map), observer);
    }

    /**
     * Most-used helper for token-only reads. Every method that delegates here inherits its
     * lottoLoginActivity redirect rather than GotoLoginActivityUtils.
     */
    public static void getHasHeaderNoParam(String url, Observer<JSONObject> observer) {
        Map map = new HashMap();

        User user = DBManager.getInstance().queryUser();
        if (user == null || TextUtils.isEmpty(user.getToken())) {
            BaseApplication.instance.startActivity(BuildIntentUtils.lottoLoginActivity());
            return;
        }
        map.put("token", user.getToken());

        String hostUrl = SharePreferenceUtil.getHostUrl();
        execute(service.getHasHeaderNoParam(hostUrl + url, map), observer);
    }

    public static void getNoHeaderHasParam(String url, Map<String, Object> map, Observer<JSONObject> observer) {
        // Adds neither a token nor a host prefix, so the url must already be absolute; this is why
        // checkMobeilIsBind joins the host itself before calling.
        execute(service.getNoHeaderHasParam(url, map), observer);
    }

    /**
     * The token map and the caller's string map go, in that order, to service.getHasHeaderHasParam
     * on the main host.
     */
    public static void getHasHeaderHasParam(String url, Map<String, String> map, Observer<JSONObject> observer) {
        Map headerMap = new HashMap();

        User user = DBManager.getInstance().queryUser();
        if (user == null || TextUtils.isEmpty(user.getToken())) {
            BaseApplication.instance.startActivity(BuildIntentUtils.lottoLoginActivity());
            return;
        }
        headerMap.put("token", user.getToken());
        String hostUrl = SharePreferenceUtil.getHostUrl();
        execute(service.getHasHeaderHasParam(hostUrl + url, headerMap, map), observer);
    }

    /**
     * Object-valued variant. Its service method is named getHasHeaderHasObjectParam, which differs
     * from this helper's own name.
     */
    public static void getHasHeaderHasParamOfAny(String url, Map<String, Object> map, Observer<JSONObject> observer) {
        Map headerMap = new HashMap();

        User user = DBManager.getInstance().queryUser();
        if (user == null || TextUtils.isEmpty(user.getToken())) {
            BaseApplication.instance.startActivity(BuildIntentUtils.lottoLoginActivity());
            return;
        }
        headerMap.put("token", user.getToken());
        String hostUrl = SharePreferenceUtil.getHostUrl();
        execute(service.getHasHeaderHasObjectParam(hostUrl + url, headerMap, map), observer);
    }


    /**
     * ------------------------------------------------- 单教练 个人中心-------------------------------------------------------------------------
     * -------------------------------------------------------------------------
     */

    /**
     * 我的战绩主页
     */
    public static void getMyDetailPage(Observer<JSONObject> observer) {
        // Reads SINGLECOACH_QUERY_MYPAGE with the token only.
        getHasHeaderNoParam(SINGLECOACH_QUERY_MYPAGE, observer);
    }

    /**
     * ------------------------------------------------- 单教练  搜索功能 筛选功能 Search Filter-------------------------------------------------------------------------
     * -------------------------------------------------------------------------
     */

    /**
     * 搜索会员列表
     */

    public static String SINGLECOACH_QUERY_GROUP_MEMBERLIST = "aloneCoachMember/memberTimeGroupList";
    public static String SINGLECOACH_QUERY_MEMBERLIST = "aloneCoachMember/memberList";

    public static void queryMemberOrFunsGroupList(Map<String, String> body, Observer<JSONObject> observer) {
        // queryMemberOrFunsGroupList and queryMemberOrFunsList both use the string-valued post
        // helper with the caller's body, differing only in path.
        postHasHeaderHasBodyParam(SINGLECOACH_QUERY_GROUP_MEMBERLIST, body, observer);
    }

    public static void queryMemberOrFunsList(Map<String, String> body, Observer<JSONObject> observer) {
        postHasHeaderHasBodyParam(SINGLECOACH_QUERY_MEMBERLIST, body, observer);
    }

    /**
     * ------------------------------------------------- 单教练 会员详情 Member Detail-------------------------------------------------------------------------
     * -------------------------------------------------------------------------
     */

    /**
     * 详情
     */
    public static String SINGLECOACH_QUERY_GROUP_MEMBERLIST_DETAIL = "aloneCoachMember/memberDetail";

    public static void queryMemberDetail(Map<String, String> body, Observer<JSONObject> observer) {
        // Member detail and fans detail below are both read with the caller's string map through
        // getHasHeaderHasParam.
        getHasHeaderHasParam(SINGLECOACH_QUERY_GROUP_MEMBERLIST_DETAIL, body, observer);
    }

    /**
     * 粉丝详情
     */
    public static String SINGLECOACH_QUERY_GROUP_MEMBERLIST_FUNS_DETAIL = "aloneCoachMember/fansDetail";

    public static void queryMemberFunsDetail(Map<String, String> body, Observer<JSONObject> observer) {
        getHasHeaderHasParam(SINGLECOACH_QUERY_GROUP_MEMBERLIST_FUNS_DETAIL, body, observer);
    }

    /**
     * 会员详情编辑信息
     */
    public static String SINGLECOACH_QUERY_GROUP_MEMBERLIST_DETAIL_UPDATE = "aloneCoachMember/memberDetailUpdate";

    public static void editMemberDetailInfo(Map<String, Object> body, Observer<JSONObject> observer) {
        // Object-valued body, so edited fields may include non-string values.
        postHashHeaderHasBodyParam(SINGLECOACH_QUERY_GROUP_MEMBERLIST_DETAIL_UPDATE, body, observer);
    }

    /**
     * 会员详情跟进纪行
     */
    public static String SINGLECOACH_QUERY_GROUP_MEMBERLIST_DETAIL_FOLLOWRECORD = "aloneCoachMember/memberDetailFollowUpRecord";

    public static void queryFollowRecord(Map<String, String> body, Observer<JSONObject> observer) {
        // Follow-up records are queried with a string body through postHasHeaderHasBodyParam.
        postHasHeaderHasBodyParam(SINGLECOACH_QUERY_GROUP_MEMBERLIST_DETAIL_FOLLOWRECORD, body, observer);
    }

    /**
     * 添加跟进纪行
     */
    public static String SINGLECOACH_QUERY_GROUP_MEMBERLIST_ADD_FOLLOWRECORD = "bapp/course/saveCurrentEntry";

    public static void addFollowRecord(Map<String, Object> body, Observer<JSONObject> observer) {
        // The map goes through getHasHeaderHasParamOfAny, the same helper the read methods use, so
        // its fields travel as that service method sends them rather than as a post body.
        getHasHeaderHasParamOfAny(SINGLECOACH_QUERY_GROUP_MEMBERLIST_ADD_FOLLOWRECORD, body, observer);
    }


    /**
     * 会员详情训练计划列表
     */
    public static String SINGLECOACH_QUERY_GROUP_MEMBERLIST_DETAIL_PLANING = "aloneCoachMember/memberDetailPlan";

    public static void queryPlaning(Map<String, String> body, Observer<JSONObject> observer) {
        // Plan list and sent-plan log both post the caller's string map with the token.
        postHasHeaderHasBodyParam(SINGLECOACH_QUERY_GROUP_MEMBERLIST_DETAIL_PLANING, body, observer);
    }

    /**
     * 会员详情下发计划记录
     */
    public static String SINGLECOACH_QUERY_GROUP_MEMBERLIST_DETAIL_CUSTOMMER_PLANING = "aloneCoachMember/memberDetailSendPlanLog";

    public static void queryCustommerPlaning(Map<String, String> body, Observer<JSONObject> observer) {
        postHasHeaderHasBodyParam(SINGLECOACH_QUERY_GROUP_MEMBERLIST_DETAIL_CUSTOMMER_PLANING, body, observer);
    }

    public static String SINGLECOACH_QUERY_GROUP_MEMBERLIST_DETAIL_ADD_SUBTRACTION = "aloneCoachMember/updateCourseNum";

    /**
     * 加减课
     */
    public static void postAddSubtraction(Map<String, String> body, Observer<JSONObject> observer) {
        // Course-count changes are posted as a string map through postHasHeaderHasBodyParam.
        postHasHeaderHasBodyParam(SINGLECOACH_QUERY_GROUP_MEMBERLIST_DETAIL_ADD_SUBTRACTION, body, observer);
    }

    /**
     * 会员详情下发计划
     */
    public static String SINGLECOACH_QUERY_GROUP_MEMBERLIST_SEND_PLANTOVIP = "aloneCoachTrainingPlan/sendPlanToMember";

    public static void sendPlanToVip(Map<String, Object> body, Observer<JSONObject> observer) {
        // Same path as TRAINING_PLAN_DISTRIBUTE, used by postTrainPlanDistribute, but with a
        // free-form map body through postHashHeaderHasBodyParam instead of a TrainingPlanPost.
        postHashHeaderHasBodyParam(SINGLECOACH_QUERY_GROUP_MEMBERLIST_SEND_PLANTOVIP, body, observer);
    }

    /**
     * 会员详情分享计划
     */
    public static String SINGLECOACH_QUERY_GROUP_MEMBERLIST_SEND_PLANTOVIP_SHARE = "aloneCoachTrainingPlan/getSharePlanInfo";

    public static void sendPlanToVipShare(Map<String, Object> body, Observer<JSONObject> observer) {
        // Likewise mirrors the path of postTrainPlanShare, with a map body in place of the bean.
        postHashHeaderHasBodyParam(SINGLECOACH_QUERY_GROUP_MEMBERLIST_SEND_PLANTOVIP_SHARE, body, observer);
    }

    public static String SINGLECOACH_QUERY_MY_QRCODE_CARD = "lottoUser/myQRCode";

    /**
     * 我的二维码名片
     */
    public static void getMyQrcodeCard(Observer<JSONObject> observer) {
        // The QR card is fetched with the token alone.
        getHasHeaderNoParam(SINGLECOACH_QUERY_MY_QRCODE_CARD, observer);
    }

    /**
     * ------------------------------------------------- 单教练 消息列表 Message List-------------------------------------------------------------------------
     * -------------------------------------------------------------------------
     */
    public static String SINGLECOACH_QUERY_MESSAGE_LIST = "message/businessMessageQuery4AloneCoach";

    public static void getBusinessMessage(SingleMessageRequestBody singleMessageRequestBody, Observer<JSONObject> observer) {
        Map map = new HashMap();

        User user = DBManager.getInstance().queryUser();
        if (user == null || TextUtils.isEmpty(user.getToken())) {
            BaseApplication.instance.startActivity(BuildIntentUtils.lottoLoginActivity());
            return;
        }
        map.put("token", user.getToken());
        // Besides the token, this call alone adds two fixed version markers, ver and version, with
        // different values. Both are sent on every message query, and nothing here derives them
        // from the app build.
        map.put("ver", "2.0.0");
        map.put("version", "1.3");
        String hostUrl = SharePreferenceUtil.getHostUrl();
        // The SingleMessageRequestBody goes unchanged to getBusinessMessage on the main host.
        execute(service.getBusinessMessage(hostUrl + SINGLECOACH_QUERY_MESSAGE_LIST, map, singleMessageRequestBody), observer);
    }

    /**
     * -----------------------------------------单教练foundAction广告每日资讯模块--------------------------------------------------
     */
    public static String SINGLECOACH_QUERY_BANNER_LIST = "content/gateway/getBanners";

    public static void getActionBanner(Observer<JSONObject> observer) {
        // Banners are read with the token only.
        getHasHeaderNoParam(SINGLECOACH_QUERY_BANNER_LIST, observer);
    }

    /**
     * -----------------------------------单教练发现营养计划模块-----------------------
     */

    public static void getNutritionQuestionList(Map<String, String> map, Observer<JSONObject> observer) {
        // The nutrition reads pass the caller's string map through getHasHeaderHasParam.
        getHasHeaderHasParam(NUTRITION_QUESTION_LIST, map, observer);
    }

    public static void getNutritionTestRecordList(Map<String, String> map, Observer<JSONObject> observer) {
        getHasHeaderHasParam(NUTRITION_TEST_RECORD_LIST, map, observer);
    }

    public static void getNutritionTestPage(Observer<JSONObject> observer) {
        getHasHeaderNoParam(NUTRITION_TEST_PAGE, observer);
    }

    public static void saveNutritionResult(Map<String, Object> map, Observer<JSONObject> observer) {
        // Test results are saved through the object-valued post, so the answers in the map may be
        // nested structures.
        postHashHeaderHasBodyParam(NUTRITION_TEST_SAVE, map, observer);
    }

    public static void getNutritionSvaeResult(Map<String, String> map, Observer<JSONObject> observer) {
        getHasHeaderHasParam(NUTRITION_TEST_RESULT, map, observer);
    }


    public static void postHeatCaculator(Map<String, String> map, Observer<JSONObject> observer) {
        // The calculator input is posted as a string map, and the result list is read back with
        // the token only.
        postHasHeaderHasBodyParam(URL_HEATCACULATOR, map, observer);
    }

    public static void getHeatCaculatorResult(Observer<JSONObject> observer) {
        getHasHeaderNoParam(URL_HEATCACULATOR_RESULT, observer);
    }

    /***
     * ------------------------------------工作室 工作室 工作室  工作室  工作室  工作室 ------------------------------------
     */
    public static void getCourseInfoList(Map<String, Object> map, Observer<JSONObject> observer) {
        // Object-valued map, so date or flag parameters need not be strings.
        getHasHeaderHasParamOfAny(COURSEINFO_LIST, map, observer);
    }

    public static void postAPTTime(SingleAPTCourseBean bean, Observer<JSONObject> observer) {

        Map map = new HashMap();

        User user = DBManager.getInstance().queryUser();
        if (user == null || TextUtils.isEmpty(user.getToken())) {
            // Uses GotoLoginActivityUtils, as do postResetCoachTime, queryCourseTab and
            // queryBreakAppointNum; the other scheduling methods use the lottoLoginActivity
            // intent.
            GotoLoginActivityUtils.goToLoginActivity();
            return;
        }
        map.put("token", user.getToken());
        String hostUrl = SharePreferenceUtil.getHostUrl();

        // The SingleAPTCourseBean is posted with the token to WORK_ROOM_ATP_CLASS on the main
        // host.
        execute(service.postAPTTime(hostUrl + WORK_ROOM_ATP_CLASS, map, bean), observer);
    }

    public static void queryAppointmentMemberlist(Map<String, Object> map, Observer<JSONObject> observer) {
        // The member list for appointments is read with an Object-valued map.
        getHasHeaderHasParamOfAny(APPOITMENT_MEMBERLIST, map, observer);
    }


    /**
     * 签到取消约课
     */
    public static void cancelCourse(Map<String, String> map, Observer<JSONObject> observer) {
        // Cancel and breach marking both send the caller's string map through the query-map
        // helper.
        postHasHeaderHasParamByQueryMap(WORK_ROOM_YK_CANCEL, map, observer);
    }

    /**
     * 标记为违约
     */
    public static void signBreakAppoint(Map<String, String> map, Observer<JSONObject> observer) {
        postHasHeaderHasParamByQueryMap(WORK_ROOM_YK_BREAK_APPOINT, map, observer);
    }

    /**
     * 取消休息期
     */
    public static void postCancelRestTime(String uniLockDate, Observer<JSONObject> observer) {
        Map map = new HashMap();
        // The parameter named uniLockDate is stored under the key unLockDate. The date string is
        // sent as given, with no parsing here.
        map.put("unLockDate", uniLockDate);
        postHasHeaderHasParamByQueryMap(WORK_ROOM_YK_SET_UNLOCKTIME_RESTTIME, map, observer);
    }

    /**
     * 开始上课
     */
    public static void postInClass(String privateapply2memberId, Observer<JSONObject> observer) {
        Map map = new HashMap();
        // Only the appointment id is sent, under privateapply2memberId.
        map.put("privateapply2memberId", privateapply2memberId);
        postHasHeaderHasParam(WORK_ROOM_YK_INCLASS, map, observer);
    }

    /**
     * 设置休息期
     */
    public static void postSaveLockTime(boolean isLock, Map<String, String> map, Observer<JSONObject> observer) {
        // isLock picks the path, and the same string map body goes to either one. For example,
        // postSaveLockTime(false, map, observer) sends map to WORK_ROOM_YK_SAVE_UNLOCKTIME, and
        // true sends it to WORK_ROOM_YK_SAVE_LOCKTIME.
        postHasHeaderHasBodyParam(isLock ? WORK_ROOM_YK_SAVE_LOCKTIME : WORK_ROOM_YK_SAVE_UNLOCKTIME, map, observer);
    }

    /**
     * 查询教练休息期
     */
    public static void queryCoachResetTime(Observer<JSONObject> observer) {
        // The coach's rest periods are read with the token only.
        getHasHeaderNoParam(WORK_ROOM_YK_QUERY_RESTTIME, observer);
    }

    /**
     * 设置休息期 新
     */
    public static void postResetCoachTime(SingleCoachResetTimeRequestBody singleCoachResetTimeRequestBody, Observer<JSONObject> observer) {
        // Typed-body version of rest-time setting. The SingleCoachResetTimeRequestBody goes to
        // postResetCoachTime on the main host.
        Map map = new HashMap();
        User user = DBManager.getInstance().queryUser();
        if (user == null || TextUtils.isEmpty(user.getToken())) {
            GotoLoginActivityUtils.goToLoginActivity();
            return;
        }
        map.put("token", user.getToken());
        String hostUrl = SharePreferenceUtil.getHostUrl();
        execute(service.postResetCoachTime(hostUrl + WORK_ROOM_YK_SET_RESTTIME, map, singleCoachResetTimeRequestBody), observer);
    }


    /**
     * * 查询-约课-签到-上课  table tab
     */
    public static void queryCourseTab(String url, Map<String, String> map, Observer<JSONObject> observer) {
        // The relative path comes from the caller, so one method serves whichever tab the screen
        // asks for. It adds the host prefix and token like getHasHeaderHasParam, but redirects
        // through GotoLoginActivityUtils.
        Map headerMap = new HashMap();

        User user = DBManager.getInstance().queryUser();
        if (user == null || TextUtils.isEmpty(user.getToken())) {
            GotoLoginActivityUtils.goToLoginActivity();
            return;
        }
        headerMap.put("token", user.getToken());
        String hosturl = SharePreferenceUtil.getHostUrl();
        execute(service.getHasHeaderHasParam(hosturl + url, headerMap, map), observer);
    }

    /**
     * * 查询违约次数
     *
     * @param observer
     */
    public static void queryBreakAppointNum(Map<String, String> map, Observer<JSONObject> observer) {
        // Same shape as queryCourseTab, with the path fixed to WORK_ROOM_YK_BREAK_APPOINT_NUM.
        Map headerMap = new HashMap();

        User user = DBManager.getInstance().queryUser();
        if (user == null || TextUtils.isEmpty(user.getToken())) {
            GotoLoginActivityUtils.goToLoginActivity();
            return;
        }
        headerMap.put("token", user.getToken());
        String hosturl = SharePreferenceUtil.getHostUrl();
        execute(service.getHasHeaderHasParam(hosturl + WORK_ROOM_YK_BREAK_APPOINT_NUM, headerMap, map), observer);
    }

    /**
     * 课程准备页面
     */
    public static void queryPrepareDetail(String appointId, Observer<JSONObject> observer) {
        Map map = new HashMap();
        // Only appointId is sent, through getHasHeaderHasParam.
        map.put("appointId", appointId);
        getHasHeaderHasParam(PREPARE_DETAIL, map, observer);
    }

    /**
     * @param map 保存上课记录日志
     */
    public static void savePrepareLessonLog(Map<String, Object> map, Observer<JSONObject> observer) {
        // The course log is saved with an Object-valued body.
        postHashHeaderHasBodyParam(PREPARE_LOG_SAVE, map, observer);
    }

    /**
     * @param map VIP详情 课程记录
     */
    public static void queryVipCourseList(Map<String, String> map, Observer<JSONObject> observer) {
        getHasHeaderHasParam(VIP_DETAIL_COURSE_RECORD, map, observer);
    }

    /**
     * @param map VIP详情 训练计划
     */
    public static void queryVipTrainPlanningRecordList(Map<String, Object> map, Observer<JSONObject> observer) {
        // The training plan record list is posted with an Object-valued body through
        // postHashHeaderHasBodyParam.
        postHashHeaderHasBodyParam(VIP_DETAIL_TRAIN_PLANNING_LIST, map, observer);
    }

    /**
     * @param map 修改上课时间
     */
    public static void editYkTime(Map<String, String> map, Observer<JSONObject> observer) {
        // Builds its own request instead of using a helper, because it calls the dedicated service
        // method postEditYkTime; it still uses the main host and the lottoLoginActivity redirect.
        Map headerMap = new HashMap();

        User user = DBManager.getInstance().queryUser();
        if (user == null || TextUtils.isEmpty(user.getToken())) {
            BaseApplication.instance.startActivity(BuildIntentUtils.lottoLoginActivity());
            return;
        }
        headerMap.put("token", user.getToken());
        String hosturl = SharePreferenceUtil.getHostUrl();
        execute(service.postEditYkTime(hosturl + PREPARE_MODIFY_YKTIME, headerMap, map), observer);
    }

    /**
     * @param map VIP详情已约课次数，最大约课次数,正在进行的课程
     */
    public static void queryVipAppointNum(Map<String, Object> map, Observer<JSONObject> observer) {
        // Appointment counts are read with an Object-valued map.
        getHasHeaderHasParamOfAny(WORK_ROOM_YK_QUERY_APPOINTNUM, map, observer);
    }

    /**
     * @param map 获取随机动作
     */
    public static void getRandomActionList(Map<String, String> map, Observer<JSONObject> observer) {
        getHasHeaderHasParam(PREPARE_RANDOMLIST, map, observer);
    }

    /**
     * @param map 分享日志
     */
    public static void shareRecord(Map<String, String> map, Observer<JSONObject> observer) {
        // Share logs post a string map with the token.
        postHasHeaderHasBodyParam(SHARE_RECORD, map, observer);
    }

    public static void saveNutrionShareLog(Observer<JSONObject> observer) {
        // The share is recorded with a token-only read and no parameters.
        getHasHeaderNoParam(NUTRITION_SHARE_QUESTION_SAVE, observer);
    }

    /**
     * 定制课程
     */
    public static void getShoppintSwitch(Observer<JSONObject> observer) {
        // The switch state is read with the token only.
        getHasHeaderNoParam(URL_SHOPPING_SWITCH, observer);
    }

    /**
     * * 单教练接单
     */
    public static void getReciptOtherCity(Map<String, String> map, Observer<JSONObject> observer) {
        // The order-taking methods below each pick one generic helper. saveServiceProject,
        // saveServicePrice and postIgnoreOrder go through getHasHeaderHasParam despite their
        // names, so their maps travel the way that helper sends them.
        getHasHeaderHasParam(RECEIPTORDER_OTHERCITY, map, observer);
    }

    public static void saveServiceRange(Map<String, String> map, Observer<JSONObject> observer) {
        // The service range is posted as a string body.
        postHasHeaderHasBodyParam(RECEIPTORDER_SAVE_SERVICERANGE, map, observer);
    }

    public static void getServiceItem(Observer<JSONObject> observer) {
        // Reads RECEIPTORDER_SAVE_SERVICEITEM with the token and no parameters.
        getHasHeaderNoParam(RECEIPTORDER_SAVE_SERVICEITEM, observer);
    }

    public static void getServiceMoney(Observer<JSONObject> observer) {
        getHasHeaderNoParam(RECEIPTORDER_SAVE_SERVICEMONEY, observer);
    }

    public static void saveServiceProject(Map<String, String> map, Observer<JSONObject> observer) {
        getHasHeaderHasParam(RECEIPTORDER_SAVE_SERVICEBASEPROJECT, map, observer);
    }

    public static void saveServicePrice(Map<String, String> map, Observer<JSONObject> observer) {
        getHasHeaderHasParam(RECEIPTORDER_SAVE_SERVICEBASEMONEY, map, observer);
    }

    public static void getServiceBaseSetting(Observer<JSONObject> observer) {
        // Reads RECEIPTORDER_SAVE_SERVICEBASESETTING with the token and no parameters.
        getHasHeaderNoParam(RECEIPTORDER_SAVE_SERVICEBASESETTING, observer);
    }

    /**
     * 查询本地设置
     */
    public static void getCoachServiceArea(Observer<JSONObject> observer) {
        // The local service area is read with the token only.
        getHasHeaderNoParam(RECEIPTORDER_QUERY_SERVICEBASESETTING, observer);
    }


    /**
     * 获取服务协议
     */
    public static void getReceiptAgreement(Observer<JSONObject> observer) {
        // The agreement, certification status and agree calls below all send the token alone.
        getHasHeaderNoParam(RECEIPTORDER_QUERY_AGREEMENT, observer);
    }

    public static void getReceiptAuthorStatus(Observer<JSONObject> observer) {
        getHasHeaderNoParam(RECEIPTORDER_QUERY_AUTHORSTATUS, observer);
    }

    public static void getReceiptAgree(Observer<JSONObject> observer) {
        getHasHeaderNoParam(RECEIPTORDER_QUERY_AGREE, observer);
    }

    public static void getClubReceiptOrderList(Map<String, String> map, Observer<JSONObject> observer) {
        // The club order list is read with the caller's string map.
        getHasHeaderHasParam(RECEIPTORDER_QUERY_CLUBORDERLIST, map, observer);
    }

    public static void postGrabSheet(Map<String, Object> map, Observer<JSONObject> observer) {
        // The grab, VIP pre-order and cancel calls post Object-valued bodies, so amounts may stay
        // numeric.
        postHashHeaderHasBodyParam(RECEIPTORDER_CLUB_GRAB_SHEET, map, observer);
    }

    public static void buyVipPreOrder(Map<String, Object> map, Observer<JSONObject> observer) {
        postHashHeaderHasBodyParam(URL_BUYVIP_PREORDER, map, observer);
    }

    public static void postContinuePay(Map<String, String> map, Observer<JSONObject> observer) {
        // Continuing a payment goes through the query-map helper, unlike the neighbouring body
        // posts.
        postHasHeaderHasParamByQueryMap(RECEIPTORDER_CLUB_GRAB_CONTINUEPAY, map, observer);
    }

    public static void postCancelPayOrder(Map<String, Object> map, Observer<JSONObject> observer) {
        postHashHeaderHasBodyParam(RECEIPTORDER_CLUB_CANCELPAYORDER, map, observer);
    }

    public static void postIgnoreOrder(Map<String, String> map, Observer<JSONObject> observer) {
        getHasHeaderHasParam(RECEIPTORDER_CLUB_GRAB_IGNOREORDER, map, observer);
    }

    public static void getDepositamtinfo(Observer<JSONObject> observer) {
        getHasHeaderNoParam(RECEIPTORDER_CLUB_GRAB_GETDEPOSITAMTINFO, observer);
    }

    public static void postSportReceiptOrderList(Map<String, Object> map, Observer<JSONObject> observer) {
        // The three sport-order calls post Object-valued bodies through
        // postHashHeaderHasBodyParam.
        postHashHeaderHasBodyParam(RECEIPTORDER_QUERY_SPORTORDERLIST, map, observer);
    }

    public static void postSportReceiptOrderWait(Map<String, Object> map, Observer<JSONObject> observer) {
        postHashHeaderHasBodyParam(RECEIPTORDER_QUERY_SPORTORDE_WAITRECEIPT, map, observer);
    }

    public static void postSportReceiptOrderIgnore(Map<String, Object> map, Observer<JSONObject> observer) {
        postHashHeaderHasBodyParam(RECEIPTORDER_QUERY_SPORTORDE_IGNORE, map, observer);
    }

    public static void getCoachVipInfo(Observer<JSONObject> observer) {
        // Reads RECEIPTORDER_QUERY_COACHVIPINFO with the token only.
        getHasHeaderNoParam(RECEIPTORDER_QUERY_COACHVIPINFO, observer);
    }

    /**
     * 课程准备 获得课程主题列表
     */
    public static void getThemeList(Observer<JSONObject> observer) {
        getHasHeaderNoParam(URL_QUERY_THEMELIST, observer);
    }

    /**
     * 课程准备 删除相应主题
     */
    public static void deleteThemeList(Map<String, String> map, Observer<JSONObject> observer) {
        // Deleting and saving themes both go through getHasHeaderHasParam with the caller's string
        // map.
        getHasHeaderHasParam(URL_DELETE_THEMELIST, map, observer);
    }

    /**
     * 课程准备 保存相应主题
     */
    public static void saveThemeList(Map<String, String> map, Observer<JSONObject> observer) {
        getHasHeaderHasParam(URL_SAVE_THEMELIST, map, observer);
    }

    /**
     * 课程准备 获得剩余课程数据
     */
    public static void querySurplusCourseNum(Map<String, String> map, Observer<JSONObject> observer) {
        // The remaining course count is read with the caller's string map.
        getHasHeaderHasParam(URL_SURPLUS_COURSENUM, map, observer);
    }

    /**
     * 首页推荐课程
     */
    public static void queryIndexRecomendCourseList(Map<String, String> map, Observer<JSONObject> observer) {
        // Recommended courses are posted as a string body.
        postHasHeaderHasBodyParam(URL_INDEX_RECOMMEND_COURSE, map, observer);
    }

    /**
     * 课程模块
     */
    public static void queryCourseModules(Map<String, Object> map, Observer<JSONObject> observer) {
        // Course modules are read with an Object-valued map.
        getHasHeaderHasParamOfAny(URL_COURSE_MODULES, map, observer);
    }

    /**
     * 首页  根据类型查询课程
     */
    public static void queryCourseByTag(Map<String, String> map, Observer<JSONObject> observer) {
        // Writes into the caller's own map before sending, overwriting any tag the caller set. For
        // example, a map holding tag=3 and page=1 is sent as tag=1 and page=1, and the caller's
        // map keeps tag=1 afterwards. A map that does not allow put makes this line throw before
        // any request is built.
        map.put("tag", "1");
        postHasHeaderHasBodyParam(URL_QUERY_COURSE_BY_TAG, map, observer);
    }

    /**
     * 首页  我的视屏课程
     */
    public static void queryMineVideoCourseList(Map<String, String> map, Observer<JSONObject> observer) {
        // The video course list is read with the caller's string map.
        getHasHeaderHasParam(URL_QUERY_MINE_VIDEO_COURSE, map, observer);
    }


    /**
     * 课程订单删除
     */
    public static void deleteVideoOrder(Map<String, String> map, Observer<JSONObject> observer) {
        // Order deletion and repayment both go through getHasHeaderHasParam.
        getHasHeaderHasParam(COURSE_REPAY_ORDER_DELETE, map, observer);
    }

    /**
     * 发现课程订单支付
     */
    public static void payVideoCourse(Map<String, String> map, Observer<JSONObject> observer) {
        getHasHeaderHasParam(COURSE_REPAY_ORDER, map, observer);
    }

    /**
     * 我的课程 广告列表
     */
    public static void getAdvertisBanner(Map<String, Object> map, Observer<JSONObject> observer) {
        // Banner list and banner status read Object-valued maps.
        getHasHeaderHasParamOfAny(URL_BANNER_ADVERTISEMENT, map, observer);
    }

    /**
     * 我的课程 广告列表 状态
     */
    public static void getAdvertisBannerStatus(Map<String, Object> map, Observer<JSONObject> observer) {
        getHasHeaderHasParamOfAny(URL_BANNER_ADVERTISEMENT_STATUS, map, observer);
    }

    /**
     * 健身战队 邀请会员
     */
    public static void cpTeam(Map<String, String> map, Observer<JSONObject> observer) {
        // Team invitations post a string body to URL_TEAM_INVITATION.
        postHasHeaderHasBodyParam(URL_TEAM_INVITATION, map, observer);
    }

    /**
     * CP 提交 资质信息
     */
    public static void postCoachQuality(Map<String, Object> map, Observer<JSONObject> observer) {
        // The qualification record is posted as an Object-valued body.
        postHashHeaderHasBodyParam(URL_ADDCOACHQUALITYRECORD, map, observer);
    }

    /**
     * CP 重新报名
     */
    public static void postRepay(Map<String, String> map, Observer<JSONObject> observer) {
        // Re-signing up posts a string body.
        postHasHeaderHasBodyParam(URL_MATCH_REPAY, map, observer);
    }

    /**
     * CP 获取 赠品码
     */
    public static void getMatchSelectGif(Map<String, String> map, Observer<JSONObject> observer) {
        // The gift query is read with the caller's string map.
        getHasHeaderHasParam(URL_MATCH_SELECTGIF, map, observer);
    }

    /**
     * CP PV UV
     */
    public static void postPvUv(Map<String, Object> map, Observer<JSONObject> observer) {
        // The page view and visitor statistics are posted with an Object-valued body.
        postHashHeaderHasBodyParam(URL_PV_UV, map, observer);
    }

    public static void getMatchPopularizeData(Observer<JSONObject> observer) {
        // Promotion data is read with the token only.
        getHasHeaderNoParam(URL_MATCH_POPULARIZE, observer);
    }

    public static void takeGiftQrcode(Map<String, Object> map, Observer<JSONObject> observer) {
        // Gift code and gift take both post Object-valued bodies.
        postHashHeaderHasBodyParam(URL_MATCH_GIFT_TAKE_QRCODE, map, observer);
    }

    public static void takeGift(Map<String, Object> map, Observer<JSONObject> observer) {
        postHashHeaderHasBodyParam(URL_MATCH_GIFT_TAKE, map, observer);
    }

    public static void sychornizedGiftData(Map<String, Object> map, Observer<JSONObject> observer) {
        // Sync results go through the Object-valued read helper.
        getHasHeaderHasParamOfAny(URL_SYCHORNIZED_GIFT_DATA, map, observer);
    }

    public static void queryRankScrollingList(Observer<JSONObject> observer) {
        // The ranking list is read with the token only.
        getHasHeaderNoParam(URL_RANKINGROLLINGLIST, observer);
    }

    /**
     * 密码登录 获取验证码
     */

    public static void sendPhoneCode(Map<String, Object> map, Observer<JSONObject> observer) {
        // Sent without a token through postHasParamNoHeader, so a code can be requested while no
        // user is stored.
        postHasParamNoHeader(URL_SEND_PHONE_CODE, map, observer);
    }

    /**
     * 验证码登录
     */

    public static void loginOrRegisterByPhone(Map<String, Object> map, Observer<JSONObject> observer) {
        // Also tokenless, so login or registration by phone works with nothing stored; the reply
        // is handed to the observer as is, and nothing here saves a user.
        postHasParamNoHeader(URL_PHONE_REGISTER_LOGIN_4MOBILE, map, observer);
    }
    
    
    public static void checkMobeilIsBind(Map<String, Object> map, Observer<JSONObject> observer) {
        // The only caller of getNoHeaderHasParam. It joins the host itself because that helper
        // adds none, and it sends no token.
        getNoHeaderHasParam(SharePreferenceUtil.getHostUrl() + URL_CHECKMOBILEISBIND, map, observer);
    }
    
    public static void checkBindMobileSelectAccount(Map<String, Object> map, Observer<JSONObject> observer) {
        // Unlike checkMobeilIsBind, this needs a stored token, or it redirects to login and sends
        // nothing.
        postHashHeaderHasBodyParam(URL_BINDMOBILESELECTACCOUNT, map, observer);
    }
    
    public static void checkLoginOutUser(Map<String, String> map, Observer<JSONObject> observer) {
        // The logout check uses the string-map read helper with the token.
        getHasHeaderHasParam(URL_CHECKLOGOUTUSER, map, observer);
    }

    public static void enterSelectAccount(Map<String, Object> map, Observer<JSONObject> observer) {
        // Account selection posts an Object-valued body with the token.
        postHashHeaderHasBodyParam(URL_ENTERSELECTACCOUNT, map, observer);
    }
    
    public static void phoneBindWx(Map<String, Object> map, Observer<JSONObject> observer) {
        // The WeChat account choice goes through the Object-valued read helper.
        getHasHeaderHasParamOfAny(URL_BINDWXSELECTACCOUNT, map, observer);
    }
    
    
    

    /**
     * LOTTO LC WORKROOM CONSIGN TO STUDENT 提交分组逻辑
     */
    public static void saveOrUpdateVipGroup(Map<String, Object> map, Observer<JSONObject> observer) {
        // The group-management calls below post Object-valued bodies, except deleteMemberGroup,
        // which goes through the Object-valued read helper.
        postHashHeaderHasBodyParam(URL_SAVE_UPDATE_VIPGROUP, map, observer);
    }

    /**
     * LOTTO LC WORKROOM CONSIGN TO STUDENT 会员列表
     */
    public static void queryGroupMemberList(Map<String, Object> map, Observer<JSONObject> observer) {
        postHashHeaderHasBodyParam(URL_QUERY_MEMBERLIST, map, observer);
    }

    /**
     * LOTTO LC WORKROOM CONSIGN TO STUDENT 删除分组
     */
    public static void deleteMemberGroup(Map<String, Object> map, Observer<JSONObject> observer) {
        getHasHeaderHasParamOfAny(URL_DELETE_VIPGROUP, map, observer);
    }


    /**
     * LOTTO LC WORKROOM CONSIGN TO STUDENT 会员分组
     */
    public static void queryVipGroupMemberList(Map<String, Object> map, Observer<JSONObject> observer) {
        postHashHeaderHasBodyParam(URL_MANAGEGROUPMEMBERLIST, map, observer);
    }

    /**
     * LOTTO LC VIP MAIN DETAIL 主页数据
     */
    public static void queryVipMainDetail(Map<String, Object> map, Observer<JSONObject> observer) {
        // The VIP main page is read with an Object-valued map.
        getHasHeaderHasParamOfAny(URL_VIP_DETAIL_MAIN, map, observer);
    }

    /**
     * LOTTO LC VIP MAIN DETAIL 跟进记录
     */
    public static void queryNewFollowRecordList(Map<String, Object> map, Observer<JSONObject> observer) {
        // Follow-up records are posted with an Object-valued body.
        postHashHeaderHasBodyParam(URL_NEW_FOLLOW_RECORD_LIST, map, observer);
    }

    /**
     * LOTTO LC WORKROOM 小助手 信息
     */
    public static void queryAssistantMsgType(String msgTypeId, Observer<JSONObject> observer) {
        // A typed single-entry map holding only msgTypeId, sent through getHasHeaderHasParam with
        // the token.
        Map<String, String> map = new HashMap<>();
        map.put("msgTypeId", msgTypeId);
        getHasHeaderHasParam(URL_ASSISTANT_MSG_TYPE, map, observer);
    }

    /**
     * LOTTO LC WORKROOM 小助手 信息
     */
    public static void queryAssistantMsgListType(Map<String, Object> map, Observer<JSONObject> observer) {
        // Assistant messages are read with an Object-valued map.
        getHasHeaderHasParamOfAny(URL_ASSISTANT_List_MSG_TYPE, map, observer);
    }

    /**
     * LOTTO LC WORKROOM 小助手 点击item消除红点
     */
    public static void oprationRedPoint(String msgId, Observer<JSONObject> observer) {
        Map<String, String> map = new HashMap<>();
        // Clearing one red dot sends only msgId; clearing all sends only msgTypeId.
        map.put("msgId", msgId);
        getHasHeaderHasParam(URL_ASSISTANT_MSG_OPRATION_REDPOINT, map, observer);
    }

    /**
     * LOTTO LC WORKROOM 小助手 清空所有消息红点
     */
    public static void clearAllRedPoint(String msgTypeId, Observer<JSONObject> observer) {
        Map<String, String> map = new HashMap<>();
        map.put("msgTypeId", msgTypeId);
        getHasHeaderHasParam(URL_ASSISTANT_MSG_CLEAR_ALL_REDPOINT, map, observer);
    }

    /**
     * LOTTO LC mine 查询vip列表按字母排列
     */
    public static void queryVipListByLetter(Map<String, Object> map, Observer<JSONObject> observer) {
        // The letter-sorted list and the tag filter post Object-valued bodies.
        postHashHeaderHasBodyParam(URL_QUERY_VIPLIST_BY_LETTER, map, observer);
    }

    /**
     * LOTTO LC mine vip课程明细
     */
    public static void queryVipCourseNum(Map<String, String> map, Observer<JSONObject> observer) {
        // The course count breakdown is read with the caller's string map.
        getHasHeaderHasParam(URL_QUERY_VIP_COURSENUM, map, observer);
    }

    /**
     * LOTTO LC mine vip 可选vip来源列表
     */
    public static void queryMemberSource(Observer<JSONObject> observer) {
        // Member sources are read with the token only.
        getHasHeaderNoParam(URL_QUERY_MEMBERSOURCE, observer);
    }

    /**
     * LOTTO LC mine 查询vip筛选标签列表
     */
    public static void queryVipTagList(Map<String, Object> map, Observer<JSONObject> observer) {
        postHashHeaderHasBodyParam(URL_QUERY_VIP_TAGLIST, map, observer);
    }

    /**
     * 获取小助手信息
     */
    public static void getMiniSecretaryInfo(Observer<JSONObject> observer) {
        // Assistant info is read with the token only.
        getHasHeaderNoParam(URL_GETMINISECRETARYINFO, observer);
    }

    /**
     * LOTTO LC mine 意向客户转正式会员
     */
    public static void intentionConvertVip(String memberId, Observer<JSONObject> observer) {
        // Builds an Object-valued map with memberId as its only entry and posts it through
        // postHashHeaderHasBodyParam. A null memberId is sent as a null value rather than
        // rejected.
        Map<String, Object> map = new HashMap<>();
        map.put("memberId", memberId);
        postHashHeaderHasBodyParam(URL_POTENTIALTRANSFERTOMEMBER, map, observer);
    }
    
}
