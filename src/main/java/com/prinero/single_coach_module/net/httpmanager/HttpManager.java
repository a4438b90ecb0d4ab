/*
 * Sends the app's backend HTTP requests through one Retrofit ApiService proxy and hands each JSON
 * reply to a caller's RxJava Observer. Endpoints are public static relative paths, joined at call
 * time to SharePreferenceUtil.getHostUrl() or, for a few calls, getWorkSpaceToPosHostUrl(). Most
 * public methods just pick a path and call a generic helper matched to HTTP verb and parameter
 * shape; those helpers read the stored User, put its token in a "token" header and call execute.
 * With no user or an empty token nothing is sent and a login activity starts instead, so the
 * observer gets no callback. execute subscribes on the io scheduler and delivers on the main
 * thread.
 */
package com.prinero.single_coach_module.net.httpmanager;

import com.alibaba.android.arouter.utils.TextUtils;
import com.prinero.commonlib.application.BaseApplication;
import com.prinero.commonlib.db.DBManager;
import com.prinero.commonlib.db.bean.User;
import com.prinero.commonlib.net.GotoLoginActivityUtils;
import com.prinero.commonlib.net.httpmanager.retrofit.RetrofitClient;
import com.prinero.commonlib.net.requestbody.RegistRequestBody;
import com.prinero.commonlib.prefs.SharePreferenceUtil;
import com.prinero.commonlib.util.BuildIntentUtils;
import com.prinero.pos.net.requestbody.FitTypeRequestBody;
import com.prinero.single_coach_module.bean.CoachCertificateBean;
import com.prinero.single_coach_module.bean.PostPageBean;
import com.prinero.single_coach_module.bean.PrepareSaveBean;
import com.prinero.single_coach_module.bean.SingleAPTCourseBean;
import com.prinero.single_coach_module.bean.UserInfoBean;
import com.prinero.single_coach_module.net.api.ApiService;
import com.prinero.single_coach_module.net.requestbody.AddSingleVipRequestBody;
import com.prinero.single_coach_module.net.requestbody.SaveExchangePointRequestBody;
import com.prinero.single_coach_module.net.requestbody.SingleCoachResetTimeRequestBody;
import com.prinero.single_coach_module.net.requestbody.SingleMessageRequestBody;
import com.prinero.single_coach_module.ui.main.plan.training.bean.PostTrainListBean;
import com.prinero.single_coach_module.ui.main.plan.training.bean.TrainCalendarMonthPost;
import com.prinero.single_coach_module.ui.main.plan.training.bean.TrainCalendarWeekPost;
import com.prinero.single_coach_module.ui.main.plan.training.bean.TrainingCalendarDetailPost;
import com.prinero.single_coach_module.ui.main.plan.training.bean.TrainingPlanPost;
import com.prinero.single_coach_module.ui.main.prepare.course.bean.TrainingCourseBean;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * <p>
 * 使用retrofit实现增删该查的http方法
 */
public class HttpManager {
    /**
     * Built once, when the class is first initialized, from the shared RetrofitClient.mRetrofit,
     * so that Retrofit instance must already exist before any member of HttpManager is touched; if
     * it is still null at that moment, static initialization throws and the class cannot be used
     * afterwards. All requests in this class go through this single proxy. Each call passes a path
     * already joined to a host string, so the host is chosen per call rather than fixed here.
     */
    private static ApiService apiService = RetrofitClient.mRetrofit.create(ApiService.class);

    /**
     * 请求路径集合
     */
    //============================公共==================================

    //============================公共end========================================
    // 邀请码是否隐藏
    public static String INVATE_CODE_ISHIDE_URL = "dict/invate/code";
    // 工作台顶部菜单
    public static String GET_WORK_NEW_MENU_URL = "homepage/new/data";
    // 工作台模块
    public static String GET_WORK_MODULE_URL = "homepage/menuList";
    //============================注册==================================
    // 注册
    public static String REGIST_URL = "coach-account/register";
    /**
     * Read by invateCodeIsHide, which sends it with neither a token header nor parameters, so the
     * client needs no stored login for it. INVATE_CODE_ISHIDE_URL above holds a different path and
     * is not the one that method calls.
     */
    public static String SINGLE_COACH_REGIST_INVITATIONCODE_URL = "dict/invitation/code";
    //============================注册end===================================

    //============================角色切换==================================
    // 获取用户角色信息
    public static String GET_USER_INFO_URL = "user/abstract-infomation";
    //============================角色切换end===============================

    //============================工作空间==================================
    // 模糊查询
    public static String WORKSPACE_QUERY_SEARCH__URL2 = "coach/side/fuzzy/query/list2";

    /**
     * GET path used by getVipInfoListByName through getHasHeaderHasParam. Its list2 sibling above
     * is called from getVipInfoListByName2, which writes out the same token check and login
     * fallback inline instead of calling that helper; the parameters reach the same ApiService
     * method in both cases.
     */
    public static String WORKSPACE_QUERY_SEARCH__URL = "coach/side/fuzzy/query/list";

    // 查询会员信息详情
    public static String QUERY_MEMBER_BYID__URL = "coach/side/fuzzy/user/userSelect";
    // 会员管理-新增VIP-获取plus后新增健身类型下拉列表
    public static String FIT_TYPE_LIST_URL = "coach/side/fuzzy/user/fitneslist";
    // 保存健身分类
    public static String FIT_TYPE_ADD_URL = "coach/side/fuzzy/user/fitnesSaveOrUpdate";
    // 删除健身类型
    public static String FIT_TYPE_DELETE_URL = "coach/side/fuzzy/user/fitnesDelect";

    //============================工作空间end===============================

    //============================个人中心==================================
    // 查询健身教练信息
    public static String CAOCH_INFO = "aloneCoach/coachDetail";
    // 健身教练资质录入

    public static String SAVE_CAOCH_INFO = "aloneCoach/saveCoachDetail";
    /**
     * Posted by postCertificatelist with a CoachCertificateBean body. That method joins it to
     * getWorkSpaceToPosHostUrl(), not to the default host, so changing this path without checking
     * which host serves it can send the request to the wrong server.
     */
    public static String POST_CERTIFICATELIST = "aloneCoach/addCoachQualityRecord";

    // 查询教练资质
    public static String GET_CERTIFICATELIST = "aloneCoach/coachQualityDetail";

    // 获取邀请记录
    public static String POST_INVITATIONRECORDS = "user/referrenrn/getInvitedToRevord";
    // 撤销教练资质
    public static String GET_REVOKECERTIFICATION = "aloneCoach/unDoCoachQualityRecord";
    // 获取邀请码  分享邀请码绩效总条数
    public static String POST_SHARENUMBER_INVITIONCODE = "user/referrenrn/getUserInvite";
    /**
     * Posted by PostInvitationShareNumber on the workspace host with a bare new Object() as the
     * body, so the request carries the token header but no fields supplied by the caller.
     */
    public static String POST_SHARENUMBER = "user/referrenrn/getUserReferrernsTotal";

    // 单独获取裂变运营我的页面信息
    public static String SINGLECOACH_QUERY_MYPAGE = "promotion/mypage";

    // 获取裂变积分兑换申请列表
    public static String SINGLECOACH_QUERY_POINT_EXCHANGE_LIST = "fissionIntegral/exchange/apply/list";
    // 获取裂变我的积分详情
    public static String SINGLECOACH_QUERY_MYPOINT = "fissionIntegral/query";
    // 积分兑换申请录入信息
    public static String SINGLECOACH_QUERY_MYPOINT_DETAIL = "fissionIntegral/exchange/apply/input";
    //裂变运营-保存积分兑换
    public static String SINGLECOACH_SAVE_POINT_EXCHANGE = "fissionIntegral/exchange/apply/save";
    // 保存裂变运营申请核实
    public static String SINGLECOACH_SAVE_VERIFIED = "fissionIntegral/exchange/apply/auth";
    //计算积分兑换金额
    public static String SINGLECOACH_QUERY_CALCULATE_EXCHANGEMONEY = "fissionIntegral/exchange/apply/calculate";
    //============================个人中心end================================

    //============================会员管理==================================

    // 会员/潜在会员分组列表
    public static String SINGLECOACH_QUERY_GROUP_MEMBERLIST = "aloneCoachMember/memberTimeGroupList";
    // 会员/潜在会员/粉丝列表
    public static String SINGLECOACH_QUERY_MEMBERLIST = "aloneCoachMember/memberList";
    // 会员详情数据
    public static String SINGLECOACH_QUERY_GROUP_MEMBERLIST_DETAIL = "aloneCoachMember/memberDetail";
    // 粉丝详情数据
    public static String SINGLECOACH_QUERY_GROUP_MEMBERLIST_FUNS_DETAIL = "aloneCoachMember/fansDetail";
    // 更新会员详情
    public static String SINGLECOACH_QUERY_GROUP_MEMBERLIST_DETAIL_UPDATE = "aloneCoachMember/memberDetailUpdate";
    //查询会员详情跟进记录
    public static String SINGLECOACH_QUERY_GROUP_MEMBERLIST_DETAIL_FOLLOWRECORD = "aloneCoachMember/memberDetailFollowUpRecord";
    //新增会员详情跟进记录
    public static String SINGLECOACH_QUERY_GROUP_MEMBERLIST_ADD_FOLLOWRECORD = "bapp/course/saveCurrentEntry";

    //会员详情中的课程安排列表
    public static String SINGLECOACH_QUERY_GROUP_MEMBERLIST_DETAIL_PLANING = "aloneCoachMember/memberDetailPlan";
    //课时增减
    public static String SINGLECOACH_QUERY_GROUP_MEMBERLIST_DETAIL_ADD_SUBTRACTION = "aloneCoachMember/updateCourseNum";
    // 发送训练计划
    public static String SINGLECOACH_QUERY_GROUP_MEMBERLIST_SEND_PLANTOVIP = "aloneCoachTrainingPlan/sendPlanToMember";
    // 获取训练计划分享信息
    public static String SINGLECOACH_QUERY_GROUP_MEMBERLIST_SEND_PLANTOVIP_SHARE = "aloneCoachTrainingPlan/getSharePlanInfo";
    //获取我的二维码名片
    public static String SINGLECOACH_QUERY_MY_QRCODE_CARD = "aloneCoach/myQRCode";
    //会员详情中的训练计划发送记录
    public static String SINGLECOACH_QUERY_GROUP_MEMBERLIST_DETAIL_CUSTOMMER_PLANING = "aloneCoachMember/memberDetailSendPlanLog";
    // 消息中心信息获取
    public static String SINGLECOACH_QUERY_MESSAGE_LIST = "message/businessMessageQuery4AloneCoach";
    // 单教工作台顶部的banner图
    public static String SINGLECOACH_QUERY_BANNER_LIST = "content/gateway/getBanners";

    //============================会员管理end===============================

    //============================私教计划===================================
    // 训练计划列表 POST
    public static String POST_TRAININGLIST = "aloneCoachTrainingPlan/list";
    //训练计划详情
    public static String TRAINING_DETAIL = "aloneCoachTrainingPlan/detail";
    //训练计划月视图接口
    public static String TRAINING_CALENDAR_MONTH = "aloneCoachTrainingPlan/calendarForMonth";
    //训练计划周视图接口
    public static String TRAINING_CALENDAR_WEEK = "aloneCoachTrainingPlan/calendarForWeek";
    //训练计划每日详情接口
    public static String TRAINING_CALENDAR_DETAIL = "aloneCoachTrainingPlan/calendarMontionContent";
    //训练计划发送接口
    public static String TRAINING_PLAN_DISTRIBUTE = "aloneCoachTrainingPlan/sendPlanToMember";
    /**
     * Holds the same path as SINGLECOACH_QUERY_GROUP_MEMBERLIST_SEND_PLANTOVIP_SHARE.
     * postTrainPlanShare sends it through apiService.postTrainPlanDistribute, the same interface
     * method used for TRAINING_PLAN_DISTRIBUTE, so the two calls differ only in this path string.
     */
    public static String TRAINING_PLAN_SHARE = "aloneCoachTrainingPlan/getSharePlanInfo";


    //============================私教计划end===============================

    //============================教练动态===================================
    public static String DYNAMIC_MAIN = "AloneCoachDynamic/dynamicList";
    /**
     * These path fields are public static but not final, so any code may reassign them at run
     * time, and each later call that reads the field sends to the new value instead.
     */
    public static String DYNAMIC_FANS = "AloneCoachDynamic/memberDynamicList";
    /**
     * The helpers join paths to the host by plain string concatenation with no separator added, so
     * the host string has to end exactly where a relative path like this one should begin.
     */
    public static String DYNAMIC_ADD_COMMENT = "AloneCoachDynamic/addComment";
    public static String DYNAMIC_REPLY_COMMENT = "AloneCoachDynamic/addReply";
    public static String DYNAMIC_ADD_LIKES = "AloneCoachDynamic/addOrCancelLike";
    /**
     * Relative path with no leading slash, following the same form as the other constants that the
     * helpers below concatenate onto the host.
     */
    public static String DYNAMIC_DETAIL = "AloneCoachDynamic/dynamicDetail";
    public static String DYNAMIC_UNREAD_LIST = "AloneCoachDynamic/unReadList";

    public static String DYNAMIC_TOP_UNREAD_LIST = "AloneCoachDynamic/topUnReadInfo";
    // 删除评论 或 回复
    public static String DYNAMIC_DELETE_REPLY = "AloneCoachDynamic/delComment";
    //============================教练动态end===============================

    //============================动感营养===================================
    public static String NUTRITION_QUESTION_LIST = "bp/examineTest/startTest";
    /**
     * GET path for getNutritionTestRecordList, whose String map goes to
     * apiService.getHasHeaderHasParam together with the token header.
     */
    public static String NUTRITION_TEST_RECORD_LIST = "bp/examineTest/listTestRecord";
    /**
     * getNutritionTestPage reads this path with only the token header and no parameters.
     */
    public static String NUTRITION_TEST_PAGE = "bp/examineTest/displayExamTestPage";
    /**
     * saveNutritionResult posts to this path with a Map<String, Object>, so answer values that are
     * numbers, lists or nested maps can be passed without first turning them into strings.
     */
    public static String NUTRITION_TEST_SAVE = "bp/examineTest/saveTestResult";
    /**
     * Read back by getNutritionSvaeResult through a token-carrying GET with the caller's String
     * map.
     */
    public static String NUTRITION_TEST_RESULT = "bp/examineTest/detail";
    // 分享问诊课程
    public static String NUTRITION_SHARE_QUESTION_SAVE = "bp/examineTest/share";
    //============================动感营养end===============================

    //============================热量计算器===================================
    public static String URL_HEATCACULATOR = "coach/side/fuzzy/saveSideHeat";
    /**
     * Fetched by getHeatCaculatorResult with no parameters; the token header is the only data the
     * client attaches.
     */
    public static String URL_HEATCACULATOR_RESULT = "coach/side/fuzzy/getMemberSideHeatList";
    //============================热量计算器END===================================

    //============================工作台===================================
    // 获取工作台课程日历信息
    public static String COURSEINFO_LIST = "ic/privatecourse/yk/getCourseCalendar";
    /**
     * Posted by postAPTTime with a SingleAPTCourseBean body; when no token is stored that method
     * calls GotoLoginActivityUtils, not the single-coach login intent used by the generic helpers.
     */
    public static String WORK_ROOM_ATP_CLASS = "ic/privatecourse/yk/createPrivateapply2memberToBapp";
    // 约课模块 zhui了列表
    public static String APPOITMENT_MEMBERLIST = "ic/privatecourse/yk/findStudents";
    // 取消约课
    public static String WORK_ROOM_YK_CANCEL = "ic/privatecourse/yk/cancelPrivateapply2memberToBapp";
    // 登记违约
    public static String WORK_ROOM_YK_BREAK_APPOINT = "ic/privatecourse/yk/executeBreakAnAppointment";

    // 解锁教练休息时间

    public static String WORK_ROOM_YK_SET_UNLOCKTIME_RESTTIME = "ic/privatecourse/yk/unLockCoachResetTime";

    // 教练签到
    public static String WORK_ROOM_YK_INCLASS = "ic/privatecourse/yk/inClass";

    // 工作台锁定时间
    public static String WORK_ROOM_YK_SAVE_LOCKTIME = "ic/privatecourse/yk/lockTime4Studio";
    // 工作台解锁时间
    public static String WORK_ROOM_YK_SAVE_UNLOCKTIME = "ic/privatecourse/yk/unLockTime4Studio";
    //查看设置的休息时间
    public static String WORK_ROOM_YK_QUERY_RESTTIME = "ic/privatecourse/yk/getCoachResetTime";

    //设置休息时间
    public static String WORK_ROOM_YK_SET_RESTTIME = "ic/privatecourse/yk/postCoachResetTime";

    //查询约课表
    public static String WORK_ROOM_YK_QUERY_TABLE = "ic/privatecourse/yk/findPrivateapply2memberToBapp";

    //查询会员剩余次数与可约次数
    public static String WORK_ROOM_YK_QUERY_APPOINTNUM = "ic/privatecourse/yk/findMayAppointmentNum";

    //查询可违约次数
    public static String WORK_ROOM_YK_BREAK_APPOINT_NUM = "ic/privatecourse/yk/getP2mStatus";

    //工作台-去上课按钮会员详情,默认展示上课记录
    public static String VIP_DETAIL_COURSE_RECORD = "ic/privatecourse/yk/getCourseOnMember";
    //工作台-去上课按钮会员详情 训练计划列表
    public static String VIP_DETAIL_TRAIN_PLANNING_LIST = "aloneCoachMember/trainLogList";

    // 获取课前准备详情列表
    public static String PREPARE_DETAIL = "alonePrepareCourse/detail";

    //保存课前准备数据--非刷脸非线下课(需要内容)
    public static String PREPARE_PREPARELESSON_SAVE = "alonePrepareCourse/save";

    //保存课前准备数据-- 刷脸/线下课(不需要写内容)
    public static String PREPARE_LOG_SAVE = "alonePrepareCourse/saveLog";

    // 新版的保存
    public static String NEW_PREPARE_LOG_SAVE = "aloneCoachMember/updateTrainLogImg";

    // 修改私教课约课时间
    public static String PREPARE_MODIFY_YKTIME = "ic/privatecourse/yk/updateP2mStartDate";

    //课前准备查询练习动作接口
    public static String PREPARE_RANDOMLIST = "actionLib/actRandomList";
    // 分享接口 针对私教课的
    public static String SHARE_RECORD = "coach/side/fuzzy/saveUserShareSide";
    //============================工作台end===================================

    //============================动作库===================================
    //获取动作库分类列表
    public static String ACTION_BODY_PART = "actionLib/trainingPartList";
    //获取动作列表
    public static String ACTION_SEARCH_LIST = "actionLib/actList";

    //删除自编动作
    public static String ACTION_DETELE_CUSTOM = "actionLib/delAct";

    // 新增自编动作
    public static String ACTION_ADD_CUSTOMACTION = "actionLib/addAct";

    // 筛选条件
    public static String ACTION_FILTER_LIST = "actionLib/actAttrInfo";
    // 动作详情页面
    public static String ACTION_DETAIL = "actionLib/actDetail";
    //============================动作库end===================================
    //============================训练方案库===================================
    //获取健身类型列表
    public static String TRAINING_FINESS_TYPE = "trainingprogram/custom/appearancetype";
    //获取健身难度列表
    public static String TRAINING_FINESS_DIFFICULT = "trainingprogram/custom/difficulty";
    //获取健身周期列表
    public static String TRAINING_FINESS_PHASE = "trainingprogram/custom/periodtype";
    //点击下一步保存训练基本信息
    public static String TRAINING_FINESS_SAVE = "trainingprogram/custom/save";
    //返回上一步进入，重新获取保存过的训练基本信息
    public static String TRAINING_FINESS_SAVED_INFO = "trainingprogram/custom/getTrainingBaseInfo";
    //获取训练方案内容列表
    public static String TRAINING_CONTENT_INFO = "trainingprogram/custom/content/getTrainingContentInfo";
    //查询随机动作
    public static String TRAINING_RANDOM_LIST = "actionLib/actRandomList";
    //获取训练定制记录
    public static String TRAINING_CUSTOM_RECORD = "aloneCoachTrainingPlan/sendPlanLogList";


    // 新增饮食
    public static String TRAINING_DIETARY_SAVE = "trainingprogram/custom/dietary/save";
    //保存训练方案内容
    public static String TRAINING_CUSTOM_CONTENT_SAVE = "trainingprogram/custom/content/save";

    //============================训练方案库end===================================

    //============================WorkCenter Book===================================
    // 获取开关
    public static String URL_SHOPPING_SWITCH = "shopping/switch/getOnOff";
    //============================WorkCenter Book end===================================

    //============================订单=====================================
    //是否开放其他地区
    public static String RECEIPTORDER_OTHERCITY = "share/coach/service/area/else";
    //保存服务范围
    public static String RECEIPTORDER_SAVE_SERVICERANGE = "share/coach/service/area/save";
    //查询服务项目
    public static String RECEIPTORDER_SAVE_SERVICEITEM = "share/coach/order/receiving/serviceItems";
    //查询服务价格
    public static String RECEIPTORDER_SAVE_SERVICEMONEY = "share/coach/order/receiving/serviceMoney";
    //保存服务项目
    public static String RECEIPTORDER_SAVE_SERVICEBASEPROJECT = "share/coach/order/receiving/saveServiceItems";
    //保存服务价格
    public static String RECEIPTORDER_SAVE_SERVICEBASEMONEY = "share/coach/order/receiving/saveServiceMoney";
    //保存服务基础设置项
    public static String RECEIPTORDER_SAVE_SERVICEBASESETTING = "share/coach/order/receiving/basisSetting";
    //查询服务范围
    public static String RECEIPTORDER_QUERY_SERVICEBASESETTING = "share/coach/service/area/get";
    //查询协议
    public static String RECEIPTORDER_QUERY_AGREEMENT = "config/article/get";
    //查询认证状态
    public static String RECEIPTORDER_QUERY_AUTHORSTATUS = "config/quality/status/get";
    //教练协议确认
    public static String RECEIPTORDER_QUERY_AGREE = "config/article/agree";
    //查询俱乐部网点订单列表
    public static String RECEIPTORDER_QUERY_CLUBORDERLIST = "org/appOrder/listOrgReqOrder";
    // 抢单-预付款
    public static String RECEIPTORDER_CLUB_GRAB_SHEET = "org/appOrder/depositAmtPreOrder";

    // 抢单。。继续付款
    public static String RECEIPTORDER_CLUB_GRAB_CONTINUEPAY = "org/appOrder/rePayDepositAmt";

    // 抢单，， 订单取消
    public static String RECEIPTORDER_CLUB_CANCELPAYORDER = "org/appOrder/cancelReqOrder";
    // 忽略订单
    public static String RECEIPTORDER_CLUB_GRAB_IGNOREORDER = "org/appOrder/ignoreOrgReqOrder";

    // 获取抢单订单默认金额
    public static String RECEIPTORDER_CLUB_GRAB_GETDEPOSITAMTINFO = "org/appOrder/getDepositAmtInfo";

    //=== 教练购买VIP预支付订单生成===//
    public static String URL_BUYVIP_PREORDER = "coach/VipOrder/buyVipPreOrder";
    //查询运动训练订单列表
    public static String RECEIPTORDER_QUERY_SPORTORDERLIST = "ydyd/app/getAppYdydList";
    /**
     * postSportReceiptOrderWait posts to this path with a Map<String, Object> through
     * postHashHeaderHasBodyParam.
     */
    public static String RECEIPTORDER_QUERY_SPORTORDE_WAITRECEIPT = "ydyd/app/addCoachOrderYdyd";
    /**
     * postSportReceiptOrderIgnore posts here through the same Object-map helper as the path above,
     * so both requests are assembled identically apart from the path.
     */
    public static String RECEIPTORDER_QUERY_SPORTORDE_IGNORE = "ydyd/app/hlUserOrderYdyd";
    //查询教练VIP信息
    public static String RECEIPTORDER_QUERY_COACHVIPINFO = "coach/VipOrder/getCoachVipInfo";

    // 删除会员
    public static String MEMBER_DELETE_BY_ID = "coach/side/fuzzy/user/del";
    //停止训练计划
    public static String TRAINING_DELETE_PLAN = "aloneCoachTrainingPlan/delCustomPlan";

    // W我的模块志愿者身份申报信息获取
    public static String COACH_PHOTO_GET = "coach/photo/get";
    // W我的模块志愿者身份申报保存
    public static String COACH_PHOTO_SAVE = "coach/photo/sumit/save";
    // W我的模块志愿者身份删除
    public static String COACH_PHOTO_DEL = "coach/photo/del";
    // W我的模块申诉原因
    public static String APPEAL_REASON = "appeal/getReason";
    // W我的模块提交申诉信息
    public static String APPEAL_COMMIT = "appeal/submit/save";
    //工作台-最近操作列表
    public static String VIP_RECENT_LIST = "aloneCoachMember/lastOperateMemberList";
    // 获取申诉的数据
    public static String APPEAL_INFO = "appeal/getAppealInfo";

    //============================订单end===================================

    //============================收益===================================
    //教练的收益
    public static String CAOCH_INCOME = "share/coach/my/income";
    //收益和提现明细
    public static String COACH_INCOME_RECORD = "share/coach/my/income/record/page";
    //提现记录
    public static String COACH_CASH_RECORD = "share/coach/my/withdraw/deposit/record/page";
    //提现申请
    public static String CASH_APPLY = "share/coach/my/withdraw/deposit/apply";
    //重新申请
    public static String CASH_REAPPLY = "share/coach/my/withdraw/deposit/apply/anew";
    //提现账户获取
    public static String COACH_BANK_INFO = "share/coach/my/withdraw/deposit/bank/info";
    //教练的提现银行卡列表
    public static String COACH_BANK_LIST = "share/coach/my/withdraw/deposit/bank";
    /**
     * Same string as COACH_BANK_INFO, so reading and saving bank info reach one path; whatever
     * separates the two operations has to come from the HTTP method and body a caller chooses.
     */
    public static String COACH_BANK_INFO_SAVE = "share/coach/my/withdraw/deposit/bank/info";
    //============================收益end===================================

    //============================订单处理===================================
    public static String ORDER_PROCESS_LIST = "ydyd/app/getCoachYdydList";
    // 待接单取消
    public static String ORDER_CANCEL_CLUB = "org/appOrder/cancelReqOrder";
    /**
     * Paired with ORDER_CANCEL_CLUB above: the two sit under different service prefixes, ydyd and
     * org/appOrder, and ORDER_CANCEL_CLUB shares its value with RECEIPTORDER_CLUB_CANCELPAYORDER.
     */
    public static String ORDER_CANCEL_SPORT = "ydyd/app/appCoachCancelOrder";
    //订单处理查询网点电话 和 加盟商 电话
    public static String CONFIG_TELEPHONE = "config/telephone/get";
    //获取完成订单的二维码参数
    public static String ORDER_QRCODE = "org/appOrder/getFinishReqOrderQrCodeParam";
    /**
     * Lives under the share/coach/order/receiving prefix like the service item and price paths, so
     * it is joined to the same default host as those.
     */
    public static String ORDER_EVALUATION = "share/coach/order/receiving/estimate";

    /**
     * APPEAL_CONFIRM_SPORT and APPEAL_CONFIRM_CLUB form a pair on the same two service prefixes as
     * the cancel paths, so code that handles both kinds of order has to choose between them.
     */
    public static String APPEAL_CONFIRM_SPORT = "ydyd/app/submitSs";
    public static String APPEAL_CONFIRM_CLUB = "org/appOrder/enterAppResult";

    /**
     * Cancel-tip parameters, again split into one path per service prefix, ydyd and org/appOrder.
     */
    public static String ORDER_CANCEL_TIPS_SPORT = "ydyd/app/getCancelTipParams";
    public static String ORDER_CANCEL_TIPS_CLUB = "org/appOrder/getCancelTipParams";
    // 查询是否可以申诉
    public static String ORDER_CHECK_STATUS = "ydyd/app/appCheckIsSs";
    //============================订单处理end===================================

    //============================课前准备===================================

    //查询课前准备主题列表
    public static String URL_QUERY_THEMELIST = "alonePrepareCourse/trainingTitleList";

    //删除课前准备主题
    public static String URL_DELETE_THEMELIST = "alonePrepareCourse/trainingTitleDel";

    //保存课前准备主题
    public static String URL_SAVE_THEMELIST = "alonePrepareCourse/trainingTitleAdd";
    //============================课前准备end===================================

    //============================课耗===================================
    // 查询剩余课时和少耗统计
    public static String URL_SURPLUS_COURSENUM = "ic/privatecourse/yk/getSurplusNumStatistics";
    //============================课耗end===================================
    // 移动自编动作分类到
    public static String ACTION_ITEM_MOVE = "actionLib/actMove";
    // 删除自编动作分类
    public static String ACTION_CUSTOMER_GROUPE_DELETE = "actionLib/delSort";
    // 获取 自编动作分类列表
    public static String ACTION_CUSTOMIZE_CATEGORY_LIST = "actionLib/customSortList";
    // 新增或编辑自编动作分类
    public static String ACTION_CUSTOMIZE_GROUP = "actionLib/addOrUpdateSort";

    // 新增/修改自编动作
    public static String ACTION_ADD_EDEIT_CUSTOMACTION = "actionLib/addOrUpAct";

    //============================绑定微信===================================
    // 绑定手机号，验证密码
    public static String URL_BIND_WXPHONE_VERIFICATION = "coach-account/validMobilePwd";
    //============================绑定微信end===================================

    //============================课程库===================================
    // 根据分类获取课程列表
    public static String COURSE_BY_TAG = "course/Video/config/list/by/tag";

    // 根据类别，获取课程分页列表
    public static String COURSE_BY_CATEGORY = "course/Video/config/list/by/category";
    // 课程详情
    public static String COURSE_DETAIL = "courseVideo/order/study2Detail";
    // 课程评论列表
    public static String COURSE_COMMENT = "course/comment/list";
    // 保存课程评论
    public static String COURSE_COMMENT_SAVE = "course/comment/save";
    // 课程支付信息
    public static String COURSE_ORDER_DETAILED = "courseVideo/order/buy4EnterOrder";
    // 课程支付订单生成
    public static String COURSE_ORDER_PAY = "courseVideo/order/buy4PreOrder";
    // 获取视频播放信息
    public static String COURSE_VIDEO_PLAY = "courseVideo/playVideo";
    // 获取首页推荐课程
    public static String URL_INDEX_RECOMMEND_COURSE = "course/Video/config/list/4app/index";
    // 获取课程模块标签
    public static String URL_COURSE_MODULES = "course/Video/config/modules";
    // 根据标签获取课程列表
    public static String URL_QUERY_COURSE_BY_TAG = "course/Video/config/list/by/tag";
    // 获取我的课程
    public static String URL_QUERY_MINE_VIDEO_COURSE = "courseVideo/order/videoCourseList";
    // 加入学习
    public static String COURSE_ADD_MYCOURSE = "courseVideo/joinStudy";
    // 视频播放时候保存播放位置
    public static String COURSE_SAVE_POSITION = "courseVideo/saveVideoPlayPosition";
    // 重新支付
    public static String COURSE_REPAY_ORDER = "courseVideo/order/rePayOrder";
    // 获取用户课程状态
    public static String COURSE_ORDER_STATUS = "courseVideo/order/getCoachCourseStatus";
    // 删除重新支付订单
    public static String COURSE_REPAY_ORDER_DELETE = "courseVideo/order/deleteOrder";
    //============================课程库end===================================

    //============================广告banner==============================
    // 用户广告
    public static String URL_BANNER_ADVERTISEMENT = "course/Video/config/advertising";
    // 设置广告状态
    public static String URL_BANNER_ADVERTISEMENT_STATUS = "course/Video/config/advertisingStatus";

    //============================广告banner==============================

    // 课程日志
    public static String COURSE_LOG_SAVE = "course/video/log/save";

    // 运动比赛 邀请队员
    public static String URL_TEAM_INVITATION = "cpenter/sendMmeberCp";
    // 动态首页
    public static String FITNESS_ATTENTION_OR_MY_MOMENT_LIST = "CPDynamic/dynamicList";

    //===== CPDynamic/cpDynamicList:访问他人【动态主页】使用的动态列表 =====//
    public static String FITNESS_MOMENT_LIST = "CPDynamic/cpDynamicList";
    // 动态点赞
    public static String FITNESS_MOMENT_PRAISE = "CPDynamic/addOrCancelLike";
    // 关注用户
    public static String FITNESS_MOMENT_ATTENTION = "CPDynamic/focusOrCancel";
    // 获取评论和回复列表
    public static String FITNESS_MOMENT_DETAIL = "CPDynamic/cpDynamicDetail";
    // 添加回复
    public static String FITNESS_MOMENT_ADD_REPLY = "CPDynamic/addReply";
    // 添加评论
    public static String FITNESS_MOMENT_ADD_COMMENT = "CPDynamic/addComment";
    // 获取我的报名列表
    public static String FITNESS_MY_SIGN_LIST = "cpenter/getMyCpList";
    // 更新我的报名表中用户资格审核状态
    public static String FITNESS_MY_SIGN_UPDATE_STATUS = "cpenter/updateEnterStatus";
    // 根据进入赛事的ID查询条件配置的结果，为教练和会员查询不同的资质内容
    public static String FITNESS_COACH_AND_MEMBER_INFO = "cpenter/getenterQuality";
    // 邀请队员
    public static String FITNESS_INVITE_MEMBERS = "cpenter/sendMmeberCp";
    // 发布动态
    public static String FITNESS_MOMENT_PUBLISH = "CPDynamic/add";
    // 关联赛事-赛区赛事查询
    public static String FITNESS_RELATED_COMPETITION_AREA = "CPDynamic/relCPAreaList";
    // 动态消息（评论、点赞）
    public static String MESSAGE_MOMENT = "CPDynamic/communityMsgList";
    //赛事-资质审核重新提交
    public static String URL_ADDCOACHQUALITYRECORD = "cpenter/addCoachQualityRecord";
    // 赛事-重新支付
    public static String URL_MATCH_REPAY = "cpenter/againCpApplyEnter";
    // 比赛-查询签到动态口令
    public static String URL_MATCH_SELECTGIF = "cpenter/cp/ss/selectGif";
    //赛事-机型数据上报
    public static String URL_PV_UV = "cpenter/saveCpStatistice";
    //赛事-退款
    public static String FITNESS_REFUND = "cpenter/cpRuterTk";
    // 赛事-推广大使页面
    public static String URL_MATCH_POPULARIZE = "gameAmbassador/share/enterAmbassadorPage";
    // 获取展示二维码
    public static String URL_MATCH_GIFT_TAKE_QRCODE = "cpenter/getCoachGiftInfo";
    // 教练领取赛事礼品
    public static String URL_MATCH_GIFT_TAKE = "cpenter/upCoachGifts";
    // 比赛-新版本查询签到动态口令
    public static String FITNESS_GIFTLIST = "cpenter/cp/ss/selectGif";
    /**
     * Same value as URL_MATCH_GIFT_TAKE_QRCODE, the path that takeGiftQrcode posts to with an
     * Object map.
     */
    public static String FITNESS_GIFTLIST_RECEIVE = "cpenter/getCoachGiftInfo";
    /**
     * Same value as URL_MATCH_GIFT_TAKE, the path that takeGift posts to; the two fields can be
     * changed independently, which would split them apart.
     */
    public static String FITNESS_GIFTLIST_RECEIVE_ADDRESS = "cpenter/upCoachGifts";
    // 动态主页
    public static String COACH_HOME_INFO = "CPDynamic/personalHomepage";
    // 我的关注
    public static String MINE_ATTENTIONS = "CPDynamic/focusList";
    // 我的粉丝
    public static String MINE_FANS = "CPDynamic/fansList";
    // 搜索学员
    public static String FITNESS_SEARCH_STUDENT = "CPDynamic/searchUserList";
    // 获取最后一次填写的收货地址
    public static String FITNESS_GIFTLIST_LAST_ADDRESS = "cpenter/getEnterGiftLastAddress";
    // 同步小程序赛事数据
    public static String URL_SYCHORNIZED_GIFT_DATA = "cpenter/enterPaySuccNotifyServer";
    //课耗处理
    public static String GET_CLASS_AUTO_OVER_STATUS = "ic/privatecourse/yk/getAutoOverClassBtnStatus";
    /**
     * Write counterpart of GET_CLASS_AUTO_OVER_STATUS above; both sit under ic/privatecourse/yk
     * with the other appointment paths on the default host.
     */
    public static String MODIFY_CLASS_AUTO_OVER_STATUS = "ic/privatecourse/yk/updateAutoOverClassBtn";
    // 动态列表
    public static String FITNESS_MOMENT_LIST_42 = "CPDynamic/dynamicList";
    //动态主页更换封面
    public static String UPLOAD_USER_HOME_BG = "CPDynamic/uploadBgUrl";
    // 周周排名列表
    public static String URL_RANKINGROLLINGLIST = "gameAmbassador/share/rankingRollingList";

    // 教练端：获取我已约课程的排课信息
    public static String COURSE_CALENDER_SCHEMAS = "ic/privatecourse/yk/getCourse3MonthList";
    //============================私教模式 登录注册===================================
    // 获取私教登录验证码
    public static String URL_SEND_PHONE_CODE = "user/common/verifyCode/aes/send";
    // 注册登录一体化
    public static String URL_PHONE_REGISTER_LOGIN_4MOBILE = "coach-account/registerLogin4Mobile";
    //校验手机号是否被绑定
    public static String URL_CHECKMOBILEISBIND = "coach-account/checkMobileIsBind";
    // 私教模式手机号登入后选择帐户
    public static String URL_BINDMOBILESELECTACCOUNT = "coach-account/bindMobileSelectAccount";
    // 教练用户注销前校验
    public static String URL_CHECKLOGOUTUSER = "coach-account/checkLogoutUser";

    // 企业用户选择帐户
    public static String URL_ENTERSELECTACCOUNT = "coach-account/enterSelectAccount";


    // 微信登录后选择帐户
    public static String URL_BINDWXSELECTACCOUNT = "coach-account/bindWxSelectAccount";

    //============================私教模式 登录注册end==============================

    //============================私教模式 VIP会有管理===================================
    // 保存并修改会员分组
    public static String URL_SAVE_UPDATE_VIPGROUP = "aloneCoachMember/saveMemberGroup";
    // 根据会员分组id查询改分组的会员
    public static String URL_QUERY_MEMBERLIST = "aloneCoachMember/oneGroupMemberList";
    // 会员分组列表
    public static String URL_MEMBERGROUPLIST = "aloneCoachMember/memberGroupList";
    // 删除分组接口
    public static String URL_DELETE_VIPGROUP = "aloneCoachMember/delMemberGroup";
    // 根据 会员分组的id查询 分组内的会员以及会员信息  老虎列表数据展示
    public static String URL_MANAGEGROUPMEMBERLIST = "aloneCoachMember/manageGroupMemberList";
    // 查询用户预排课程的 M,A,S,Y 类型的课程
    public static String URL_APPOINTMENT_COURSE = "ic/privatecourse/yk/courseSchedule";
    // 查询近期约课会员列表
    public static String URL_APPOINTMENT_RECENT_MEMBER = "ic/privatecourse/yk/recentlyAppointMemberList";
    // 创建约课课程
    public static String URL_APPOINTMENT_CREATE_COURSE = "ic/privatecourse/yk/createAppointCourse";
    // 更新上课时间
    public static String URL_APPOINTMENT_UPDATE_TIME = "ic/privatecourse/yk/updateAppointTime";
    // 解除锁课
    public static String URL_APPOINTMENT_UNLOCK_TIME = "ic/privatecourse/yk/unLockAppointTime";
    // 约课锁课
    public static String URL_APPOINTMENT_LOCK_TIME = "ic/privatecourse/yk/lockAppointTime";
    // 标记会员违约
    public static String URL_APPOINTMENT_MARK_BREAK = "ic/privatecourse/yk/markBreakAppoint";
    // 标记上课
    public static String URL_APPOINTMENT_MARK_CLASS_BEGIN = "ic/privatecourse/yk/markClassBegin";
    // 取消约课
    public static String URL_APPOINTMENT_CANCEL_COURSE = "ic/privatecourse/yk/cancelCourse";
    // 解除休息日
    public static String URL_APPOINTMENT_UNLOCK_RESTDAY = "ic/privatecourse/yk/unLockRestDay";
    // 获取用户积分详情
    public static String URL_MINE_POINT = "integral/myDetail";
    // 获取用户积分列表
    public static String URL_MINE_POINT_DETAIL = "integral/list";
    // 保存私密或公开
    public static String URL_MOMENT_PRIVACY = "CPDynamic/setOpenPrivate";
    // 删除动态
    public static String URL_MOMENT_DELETE = "CPDynamic/delDynamic";
    // 分享动态信息
    public static String URL_SHARE_DYNAMICINFO = "CPDynamic/shareDynamicInfo";
    // 保存地址
    public static String URL_POINT_LOTTERY_ADDRESS = "integral/activity/getAPrize";
    // VIP详情页
    public static String URL_VIP_DETAIL_MAIN = "aloneCoachMember/memberMainPage";
    // 会员动态
    public static String URL_MOMENT_MEMBER = "aloneCoachMember/memberCPDynamicList";
    // 会员详情，课程记录，训练计划关联预约列表
    public static String URL_TRAINING_RECORD_RELATED = "aloneCoachMember/trainLogRelAppointList";
    // 私教--工作台，会员详情保存课程日志
    public static String URL_TRAINING_SAVE_LOG = "aloneCoachMember/saveTrainLog";
    // 删除备课主题
    public static String URL_PREPARE_THEME_DELETE = "alonePrepareCourse/trainingTitleBatchDel";
    // 私教会员详情训练记录列表
    public static String URL_MEMBER_COURSE_LIST = "aloneCoachMember/memberCourseLogList";
    // 约课设置，详情页时分
    public static String URL_APPOINTMENT_INFO_TIME = "ic/privatecourse/yk/appointInfoPage";
    // 获取教练绩效看板数据
    public static String URL_COACH_PERFORMANCE_DISPLAY_DATA = "my/data/get";
    // 获取教练绩效看板数据保存
    public static String URL_COACH_PERFORMANCE_DISPLAY_DATA_SAVE = "my/data/set/save";
    // 获取教练绩效追踪，业绩跟进
    public static String URL_COACH_PERFORMANCE_TARGET = "vbm/target/performance/get";
    // 保存教练绩效追踪，业绩跟进
    public static String URL_COACH_PERFORMANCE_TARGET_SAVE = "vbm/target/performance/save";
    // 教练消型-课程总值，
    public static String URL_COACH_TARGET_COURCE = "vbm/target/waste/class/get";
    // 教练消型-课程总值，保存
    public static String URL_COACH_TARGET_COURSE_MONEY_SAVE = "vbm/target/waste/class/money/save";
    // 教练消型-课程总值，保存,教练消课，课程总数
    public static String URL_COACH_TARGET_COURSE_NUMBER_SAVE = "vbm/target/waste/class/save";

    // 获取教练绩效追踪，渠道分析
    public static String URL_COACH_PERFORMANCE_CHANNEL = "member/channel/get";
    // 保存教练绩效追踪，渠道分析
    public static String URL_COACH_PERFORMANCE_CHANNEL_CHANGE = "member/channel/save";
    // 添加渠道
    public static String URL_COACH_PERFORMANCE_CHANNEL_ADD = "member/channel/add";
    // 删除渠道
    public static String URL_COACH_PERFORMANCE_CHANNEL_DELETE = "member/channel/del";
    //	工作台 - 绩效数据
    public static String URL_COACH_PERFORMANCE_WORK_ITEM = "homepage/homePerformanceData";
    // 小秘书 当月消息数
    public static String URL_WORK_ASSISTANT_MESSAGE = "helper/message/getIndexPageTaskItemTip";
    //新版查询跟进记录 列表
    public static String URL_NEW_FOLLOW_RECORD_LIST = "aloneCoachMember/memberDetailFollowUpRecordNew";
    // 小秘书消息类型列表
    public static String URL_ASSISTANT_MSG_TYPE = "helper/message/getHelperMessageTypeList";
    // 小秘书信息列表
    public static String URL_ASSISTANT_List_MSG_TYPE = "helper/message/getHelperMessageList";
    // 小秘书-消息点清除接口
    public static String URL_ASSISTANT_MSG_OPRATION_REDPOINT = "helper/message/helperMsgRead";
    // 获取课程列表
    public static String URL_COURSE_BASE_INFO_LIST = "bapp/course/getCourseList";
    // 保存课程信息
    public static String URL_COURSE_BASE_INFO_SAVE = "bapp/course/saveCourseSetting";
    // 获取上次未完成记录
    public static String URL_APPOINTMENT_UNFINISHED_REASON = "no/accepted/reason/get/4/order";
    // 保存订单，包括取消
    public static String URL_APPOINTMENT_ORDER_RECORD_SAVE = "bapp/course/saveNegotiateContractsRecord";
    // 全部标记为已读
    public static String URL_ASSISTANT_MSG_CLEAR_ALL_REDPOINT = "helper/message/helperMsgRead4All";
    // 会员属性，按字母分组
    public static String URL_QUERY_VIPLIST_BY_LETTER = "aloneCoachMember/memberLetterGroupList";
    // 会员详情课程数
    public static String URL_QUERY_VIP_COURSENUM = "bapp/course/getCourseNumToMemberDetails";
    // 获取会员来源类型
    public static String URL_QUERY_MEMBERSOURCE = "aloneCoachMember/memberSourceTypeList";
    // 会员属性，按字母分组, 标签分组列表
    public static String URL_QUERY_VIP_TAGLIST = "aloneCoachMember/filterMemberListByTag";
    // 教练VIP信息获取
    public static String URL_COACH_VIP_INFO = "coach/VipOrder/getCoachVipInfo";
    // 契约课程列表
    public static String URL_APPOINTMENT_DEAL = "bapp/course/getMyCourseContract";
    // 无效作废，取消契约
    public static String URL_APPOINTMENT_DEAL_INVALID = "bapp/course/discardCourseContract";
    // 约课界面-选学员
    public static String URL_APPOINTMENT_DEAL_SEARCH_MEMBER = "bapp/course/getStudentBuyClass";
    // 获取工作台小秘书显示消息
    public static String URL_GETMINISECRETARYINFO = "helper/message/getMiniSecretaryInfo";
    // 工作台新增vip，手机号校验
    public static String URL_ADDVIP_CHECKMOBILE = "aloneCoachMember/checkMobileForAddMember";
    // 用户所在的俱乐部列表
    public static String URL_GETMYCLUBTEAMLIST = "coach-account/getMyClubTeamList";
    // 教练绑定俱乐部
    public static String URL_SWITCHTEAM = "coach-account/switchTeam";
    //获取绑定上课显示按钮
    public static String URL_GETBING = "shop/getBing";
    // 获取已配置的课程列表
    public static String URL_GET_COURSE_LIST_BY_CLUB = "bapp/course/getCourseList";



    // 加入俱乐部
    public static String URL_JOIN_TEAM = "api/department/coach/request/join";
    // 查询俱乐部信息
    public static String URL_QUERY_TEAM_INFO = "api/department/coach/scan/qrcode";

    // 删除私教记录
    public static String URL_DELETE_TRAINRECORD = "aloneCoachMember/deleteTrainLog";
    // 编辑私教记录
    public static String URL_UPDATE_TRAINNING_LOG = "aloneCoachMember/updateTrainLogImg";

    // 我的模板列表
    public static String URL_MINE_TEMPLATE_LIST = "case/list";
    // 删除模板
    public static String URL_MINE_TEMPLATE_DELETE = "case/del";
    //老版本模板列表
    public static String URL_TEMPLATE_MODEL_LIST = "case/templateList";
    // 新增会员
    public static String URL_NEW_ADDVIP = "aloneCoachMember/memberAdd";
    //会员建档
    public static String URL_STUDENT_CASE_DETAIL = "case/get/by/memberId";
    // 通过代码获取模板
    public static String URL_STUDENT_CASE_TEMPLATE = "case/get/by/TemplateId";
    // 身体档案预览
    public static String URL_STUDENT_CASE_BY_ID = "case/get/by/caseId";
    // 身体档案保存
    public static String URL_STUDENT_CASE_SAVE = "case/save";
    // 获取教练自己的二维码
    public static String URL_STUDENT_CASE_COACH_QR = "case/getInviteCodeImg";
    // 更新谈单上课时间
    public static String URL_UPDATE_TANDAN_DATE = "bapp/course/updateNegotiateContractsDate";


    // 获取体验卡
    public static String URL_EXPERIENCE_CARD = "api/card/getExperienceCard";
    // 商务卡
    public static String URL_BUSINESS_CARD = "api/card/getMarketingCard";
    // 获取小程序码
    public static String URL_WECHAT_PROGRAM_CODE = "mrketingTool/wxQrCode";

    //============================课前准备===================================

    //意向会员转为会员
    public static String URL_POTENTIALTRANSFERTOMEMBER = "aloneCoachMember/potentialTransferToMember";


    // 保存体验卡
    public static String URL_SAVE_EXPERIENCE_CARD = "api/card/saveExperienceCard";
    // 保存商务卡
    public static String URL_SAVE_BUSINESS_CARD = "api/card/saveMarketingCard";
    //保存课前准备主题
    public static String URL_SAVE_PREPARE_COURSE = "alonePrepareCourse/trainingTitleSave";
    //============================课前准备end===================================

    // 获取维们的app ticket
    public static String URL_WEIMEN_APP_TICKET = "coach-account/getWmAppTicket";
    // 单教 gr2资质审核
    public static String URL_MATCH_QUALIFICATION_DETAIL = "aloneCoach/coachQualityDetailGR2";
    // 单教 gr2资质审核提交
    public static String URL_MATCH_QUALIFICATION_DETAIL_POST = "aloneCoach/addCoachQualityRecordGR2";
    // 身份证信息识别
    public static String URL_ID_CARD_INFO = "getInfoFromIdCard";
    // 派代tap 我的游戏信息
    public static String URL_GETMYGAMEINFO = "promotion2/area/getMyGameInfo";
    // 派代tap 提现
    public static String URL_WITHDRAW = "promotion2/area/withdraw";


    // 清消课程获取
    public static String URL_CLEAR_COURSE = "ic/privatecourse/yk/verification/show";
    // 消课
    public static String URL_VERIFY_MEMBER = "ic/privatecourse/yk/member/verify";
    // 获取消息分组
    public static String URL_MSG_GROUP = "message/getBusinessMessageGroup";
    // 分页查询消息
    public static String URL_GETBUSINESSMESSAGEBYGROUPTYPE = "message/getBusinessMessageByGroupType";

    // 读了就跑
    public static String URL_READOFFMESSAGE = "message/readOffMessage";
    //月绩效数据
    public static String URL_MONTH_PERFORMANCE = "vbm/target/waste/class/month/home";
    //周绩效数据
    public static String URL_WEEK_PERFORMANCE = "vbm/target/waste/class/week/home";

    /**
     * Relative path like the others, concatenated onto the host by whichever helper a caller
     * passes it to.
     */
    public static String URL_INIT_MESSAGE = "message/initMessage";


    // 会员合同课时信息
    public static String URL_MEMBERCONTRACTATTENDCLASSDETAIL = "club/member/memberContractAttendClassDetail";
    // 会员课程权益
    public static String URL_MEMBER_COURSE_RIGHTS = "club/member/memberCourseLegalRight";

    // 注销帐户
    public static String URL_MEMBER_CANCEL_ACCOUNT = "coach-account/logout";

    /**
     * Loads the workspace top menu for one parent index. It performs its own header and login
     * check instead of calling a helper, passes mParentIndex as an int straight to
     * apiService.getIndexMenuList, and on a missing login calls GotoLoginActivityUtils rather than
     * starting the single-coach login intent.
     */
    public static void getNewIndexMenuList(int mParentIndex, Observer<JSONObject> observer) {
        // A fresh header map per call, so a token read now is not carried over to later calls
        // after the stored user changes.
        HashMap<String, String> header = new HashMap<>();
        // queryUser returns the locally stored login; a null result is handled as signed out.
        User user = DBManager.getInstance().queryUser();
        // Both checks matter: a stored user can still hold a null or empty token, and
        // TextUtils.isEmpty rejects both, so only a non-empty token reaches the header.
        if (user != null && !TextUtils.isEmpty(user.getToken())) {
            // The header key is the literal "token"; each token-carrying call in this class uses
            // this same key.
            header.put("token", user.getToken());
            // The host is read from preferences at call time and concatenated with the path, so a
            // host change applies from the next request on.
            execute(apiService.getIndexMenuList(SharePreferenceUtil.getHostUrl() + GET_WORK_NEW_MENU_URL, header, mParentIndex), observer);
        } else {
            // No request is made on this branch, so the observer gets neither onNext nor onError;
            // a caller that shows a loading state cannot rely on a callback to clear it.
            GotoLoginActivityUtils.goToLoginActivity();
        }

    }

    //==========================公共==========================//
    public static void getIndexModle(Observer<JSONObject> observer) {
        // GET with the token header and no parameters for the workspace module list.
        getHasHeaderNoParam(GET_WORK_MODULE_URL, observer);
    }

    //==========================公共end========================
    //==========================注册==========================
    public static void invateCodeIsHide(Observer<JSONObject> observer) {
        // Sent with no header and no parameters, so it needs no stored user; the path is
        // SINGLE_COACH_REGIST_INVITATIONCODE_URL, not INVATE_CODE_ISHIDE_URL.
        execute(apiService.getNoHeaderNoParam(SharePreferenceUtil.getHostUrl() + SINGLE_COACH_REGIST_INVITATIONCODE_URL), observer);
    }

    /**
     * Registration reads no stored user and sends no token header; the RegistRequestBody object is
     * handed to apiService.regist as it is, and the host is still the default one.
     */
    public static void postRegist(RegistRequestBody body, Observer<JSONObject> observer) {
        execute(apiService.regist(SharePreferenceUtil.getHostUrl() + REGIST_URL, body), observer);
    }
    //==========================注册end========================

    //==========================工作空间==========================

    /**
     * @param data 搜索内容
     */
    public static void getVipInfoListByName(HashMap<String, String> data, Observer<JSONObject> observer) {
        // The caller's HashMap is passed through unchanged as the parameter map;
        // getHasHeaderHasParam adds the token header and prepends the host.
        getHasHeaderHasParam(WORKSPACE_QUERY_SEARCH__URL, data, observer);
    }

    //支持中文搜索的接口
    public static void getVipInfoListByName2(HashMap<String, String> data, Observer<JSONObject> observer) {


        // Same steps as getHasHeaderHasParam, written out inline for the list2 path: build the
        // header, check the stored token, then execute.
        Map<String, String> heads = new HashMap<>();
        User user = DBManager.getInstance().queryUser();
        if (user != null && !TextUtils.isEmpty(user.getToken())) {
            heads.put("token", user.getToken());
            // Reuses apiService.getHasHeaderHasParam, so the search parameters travel exactly as
            // in getVipInfoListByName and only the path differs.
            execute(apiService.getHasHeaderHasParam(SharePreferenceUtil.getHostUrl() + WORKSPACE_QUERY_SEARCH__URL2, heads, data), observer);

        } else {
            // Starts the login intent from the application instance rather than from an Activity;
            // the observer waiting on search results is left without any callback.
            BaseApplication.instance.startActivity(BuildIntentUtils.singleCoachLoginActivity());
        }

    }

    /**
     * 根据ID查询会员信息
     *
     * @param memberId
     * @param observer
     */
    public static void getVipInfoById(String memberId, Observer<JSONObject> observer) {
        // Wraps the single id in a new map under the key "memberId"; a null memberId is stored as
        // a null value, since HashMap permits null values.
        HashMap<String, String> params = new HashMap<>();
        params.put("memberId", memberId);
        getHasHeaderHasParam(QUERY_MEMBER_BYID__URL, params, observer);
    }

    /**
     * Adds a member on the workspace host. Before sending it may rewrite the body's member type,
     * so the caller's object is changed in place and keeps that value after the call returns.
     */
    public static void postAddSingleVipInfo(AddSingleVipRequestBody requestBody, Observer<JSONObject> observer) {
        HashMap<String, String> heads = new HashMap<>();
        User user = DBManager.getInstance().queryUser();
        if (user != null && !TextUtils.isEmpty(user.getToken())) {
            heads.put("token", user.getToken());
            // When the stored login type is 4 or 5, memberType is set to 1; for any other login
            // type the body's own memberType goes out unchanged. getLoginType is read once per
            // comparison.
            if (SharePreferenceUtil.getLoginType() == 4
                    || SharePreferenceUtil.getLoginType() == 5) {
                requestBody.setMemberType(1);
            }
            // Same URL_NEW_ADDVIP path as postNewAddVip, but joined to getWorkSpaceToPosHostUrl(),
            // so the two methods can reach different servers for the same path.
            execute(apiService.postAddSingleVipInfo(SharePreferenceUtil.getWorkSpaceToPosHostUrl() + URL_NEW_ADDVIP, heads, requestBody), observer);
        } else {
            // Signed-out branch: the single-coach login activity starts and the body is not sent,
            // so the memberType change above never happens on this path.
            BaseApplication.instance.startActivity(BuildIntentUtils.singleCoachLoginActivity());
        }
    }

    /**
     * Posts the same body type to the same path as postAddSingleVipInfo, but on the default host
     * and without touching memberType, so the caller's value is sent as given.
     */
    public static void postNewAddVip(AddSingleVipRequestBody requestBody, Observer<JSONObject> observer) {
        HashMap<String, String> heads = new HashMap<>();
        User user = DBManager.getInstance().queryUser();
        if (user != null && !TextUtils.isEmpty(user.getToken())) {
            heads.put("token", user.getToken());
            execute(apiService.postAddSingleVipInfo(SharePreferenceUtil.getHostUrl() + URL_NEW_ADDVIP, heads, requestBody), observer);
        } else {
            BaseApplication.instance.startActivity(BuildIntentUtils.singleCoachLoginActivity());
        }
    }

    /**
     * GET for the fitness type list; the caller's HashMap supplies the parameter values and is not
     * copied or changed.
     */
    public static void getVipFitTypeList(HashMap<String, String> data, Observer<JSONObject> observer) {
        getHasHeaderHasParam(FIT_TYPE_LIST_URL, data, observer);
    }

    /**
     * Saves a fitness type with a FitTypeRequestBody imported from the com.prinero.pos request
     * bodies, sent as a typed object to apiService.postAddFitTypeInfo on the default host.
     */
    public static void postAddFitTypeInfo(FitTypeRequestBody requestBody, Observer<JSONObject> observer) {
        HashMap<String, String> heads = new HashMap<>();
        User user = DBManager.getInstance().queryUser();
        if (user != null && !TextUtils.isEmpty(user.getToken())) {
            heads.put("token", user.getToken());
            execute(apiService.postAddFitTypeInfo(SharePreferenceUtil.getHostUrl() + FIT_TYPE_ADD_URL, heads, requestBody), observer);
        } else {
            BaseApplication.instance.startActivity(BuildIntentUtils.singleCoachLoginActivity());
        }
    }

    /**
     * Deletes one fitness type by putting fitnesId into a single-entry map and posting it through
     * postHasHeaderHasParam; the key spelling fitnesId is what goes on the wire.
     */
    public static void postDeleteFitType(String fitnesId, Observer<JSONObject> observer) {
        Map<String, String> params = new HashMap<>();
        params.put("fitnesId", fitnesId);
        postHasHeaderHasParam(FIT_TYPE_DELETE_URL, params, observer);
    }
    //==========================工作空间end========================

    //==========================个人中心==========================
    public static void postCoachInfo(UserInfoBean userInfoBean, Observer<JSONObject> observer) {
        // Saves the coach profile as a UserInfoBean body on the workspace host rather than the
        // default one.
        HashMap<String, String> heads = new HashMap<>();
        User user = DBManager.getInstance().queryUser();
        if (user != null && !TextUtils.isEmpty(user.getToken())) {
            heads.put("token", user.getToken());
            execute(apiService.postCoachInfo(SharePreferenceUtil.getWorkSpaceToPosHostUrl() + SAVE_CAOCH_INFO, heads, userInfoBean), observer);
        } else {
            BaseApplication.instance.startActivity(BuildIntentUtils.singleCoachLoginActivity());
        }
    }

    //教练资质添加
    public static void postCertificatelist(CoachCertificateBean mCoachCertificateBean, Observer<JSONObject> observer) {
        // Adds a qualification record; like postCoachInfo it uses the workspace host prefix and
        // the single-coach login fallback.
        HashMap<String, String> heads = new HashMap<>();
        User user = DBManager.getInstance().queryUser();
        if (user != null && !TextUtils.isEmpty(user.getToken())) {
            heads.put("token", user.getToken());
            execute(apiService.postCertificate(SharePreferenceUtil.getWorkSpaceToPosHostUrl() + POST_CERTIFICATELIST, heads, mCoachCertificateBean), observer);
        } else {
            BaseApplication.instance.startActivity(BuildIntentUtils.singleCoachLoginActivity());
        }
    }

    //查看邀请记录
    public static void PostInvitationrecords(PostPageBean post, Observer<JSONObject> observer) {
        // Pages invitation records with a PostPageBean body, again joined to the workspace host.
        HashMap<String, String> heads = new HashMap<>();
        User user = DBManager.getInstance().queryUser();
        if (user != null && !TextUtils.isEmpty(user.getToken())) {
            heads.put("token", user.getToken());
            execute(apiService.postInvitationRecords(SharePreferenceUtil.getWorkSpaceToPosHostUrl() + POST_INVITATIONRECORDS, heads, post), observer);
        } else {
            BaseApplication.instance.startActivity(BuildIntentUtils.singleCoachLoginActivity());
        }
    }

    //分享绩效数量
    public static void PostInvitationShareNumber(Observer<JSONObject> observer) {
        HashMap<String, String> heads = new HashMap<>();
        User user = DBManager.getInstance().queryUser();

        if (user != null && !TextUtils.isEmpty(user.getToken())) {
            heads.put("token", user.getToken());
            // A bare new Object() is passed as the body, so the request carries a body object with
            // no fields of its own; the token header is the only caller data attached.
            execute(apiService.postInvitationShareNumber(SharePreferenceUtil.getWorkSpaceToPosHostUrl() + POST_SHARENUMBER, heads, new Object()), observer);
        } else {
            BaseApplication.instance.startActivity(BuildIntentUtils.singleCoachLoginActivity());
        }
    }

    //我的邀请码
    public static void getUserInvitionCode(Observer<JSONObject> observer) {
        // The constant name starts with POST, but this request goes out as a token-only GET
        // through getHasHeaderNoParam.
        getHasHeaderNoParam(POST_SHARENUMBER_INVITIONCODE, observer);
    }
    //==========================个人中心end===========================

    //==========================会员管理==========================
    public static void postHasHeaderHasBodyParam(String url, Map<String, String> params, Observer<JSONObject> observer) {

        // Generic POST with the token header and a Map<String, String>, handed to
        // apiService.postHashHeaderHasParam. Many wrappers below pass a relative path here, and
        // the host is prepended inside, so callers must not include it.
        Map<String, String> heads = new HashMap<>();
        User user = DBManager.getInstance().queryUser();
        // Same login rule as the other token helpers: nothing is sent unless a stored user has a
        // non-empty token.
        if (user != null && !TextUtils.isEmpty(user.getToken())) {
            heads.put("token", user.getToken());
            execute(apiService.postHashHeaderHasParam(SharePreferenceUtil.getHostUrl() + url, heads, params), observer);
        } else {
            // Signed-out branch: the single-coach login activity is started from the application
            // instance and the observer is never called.
            BaseApplication.instance.startActivity(BuildIntentUtils.singleCoachLoginActivity());
        }
    }

    /**
     * Like the String-map POST above, but the map's values are Objects, so numbers, lists or
     * nested maps go as they are; how they are serialized is left to
     * apiService.postHashHeaderHasBodyParam.
     */
    public static void postHashHeaderHasBodyParam(String url, Map<String, Object> params, Observer<JSONObject> observer) {

        Map<String, String> heads = new HashMap<>();
        User user = DBManager.getInstance().queryUser();
        if (user != null && !TextUtils.isEmpty(user.getToken())) {
            heads.put("token", user.getToken());
            execute(apiService.postHashHeaderHasBodyParam(SharePreferenceUtil.getHostUrl() + url, heads, params), observer);
        } else {
            BaseApplication.instance.startActivity(BuildIntentUtils.singleCoachLoginActivity());
        }
    }

    /**
     * Posts any object as the payload through apiService.postHashHeaderHasAnyParam, for data that
     * is neither a map nor one of the typed beans.
     */
    public static void postHashHeaderHasAnyParam(String url, Object object, Observer<JSONObject> observer) {

        Map<String, String> heads = new HashMap<>();
        User user = DBManager.getInstance().queryUser();
        if (user != null && !TextUtils.isEmpty(user.getToken())) {
            heads.put("token", user.getToken());
            execute(apiService.postHashHeaderHasAnyParam(SharePreferenceUtil.getHostUrl() + url, heads, object), observer);
        } else {
            BaseApplication.instance.startActivity(BuildIntentUtils.singleCoachLoginActivity());
        }
    }

    /**
     * POST with only the token header and no payload at all.
     */
    public static void postHasHeaderNoParam(String url, Observer<JSONObject> observer) {
        Map<String, String> heads = new HashMap<>();
        User user = DBManager.getInstance().queryUser();
        if (user != null && !TextUtils.isEmpty(user.getToken())) {
            heads.put("token", user.getToken());
            execute(apiService.postHasHeaderNoParam(SharePreferenceUtil.getHostUrl() + url, heads), observer);
        } else {
            BaseApplication.instance.startActivity(BuildIntentUtils.singleCoachLoginActivity());
        }
    }

    /**
     * POST with the token and a String map via apiService.postHasHeaderHasParam; it differs from
     * postHasHeaderHasBodyParam only in which ApiService method receives the map, and that method
     * decides how the map is encoded.
     */
    public static void postHasHeaderHasParam(String url, Map<String, String> params, Observer<JSONObject> observer) {
        Map<String, String> heads = new HashMap<>();
        User user = DBManager.getInstance().queryUser();
        if (user != null && !TextUtils.isEmpty(user.getToken())) {
            heads.put("token", user.getToken());
            execute(apiService.postHasHeaderHasParam(SharePreferenceUtil.getHostUrl() + url, heads, params), observer);
        } else {
            BaseApplication.instance.startActivity(BuildIntentUtils.singleCoachLoginActivity());
        }
    }

    /**
     * Object-valued counterpart of postHasHeaderHasParam, calling
     * apiService.postHasHeaderHasObjectParam with the same token and host handling.
     */
    public static void postHasHeaderHasObjectParam(String url, Map<String, Object> params, Observer<JSONObject> observer) {
        Map<String, String> heads = new HashMap<>();
        User user = DBManager.getInstance().queryUser();
        if (user != null && !TextUtils.isEmpty(user.getToken())) {
            heads.put("token", user.getToken());
            execute(apiService.postHasHeaderHasObjectParam(SharePreferenceUtil.getHostUrl() + url, heads, params), observer);
        } else {
            BaseApplication.instance.startActivity(BuildIntentUtils.singleCoachLoginActivity());
        }
    }

    /**
     * POST whose String map goes to apiService.postHasHeaderHasParamByQueryMap; cancelCourse,
     * signBreakAppoint, postCancelRestTime and postContinuePay route through it.
     */
    public static void postHasHeaderHasParamByQueryMap(String url, Map<String, String> params, Observer<JSONObject> observer) {
        Map<String, String> heads = new HashMap<>();
        User user = DBManager.getInstance().queryUser();
        if (user != null && !TextUtils.isEmpty(user.getToken())) {
            heads.put("token", user.getToken());
            execute(apiService.postHasHeaderHasParamByQueryMap(SharePreferenceUtil.getHostUrl() + url, heads, params), observer);
        } else {
            BaseApplication.instance.startActivity(BuildIntentUtils.singleCoachLoginActivity());
        }
    }

    /**
     * Object-valued version of the query-map POST above, sent via
     * apiService.postHasHeaderHasParamByQueryMapAny with the same login check.
     */
    public static void postHasHeaderHasParamByQueryMapAny(String url, Map<String, Object> params, Observer<JSONObject> observer) {
        Map<String, String> heads = new HashMap<>();
        User user = DBManager.getInstance().queryUser();
        if (user != null && !TextUtils.isEmpty(user.getToken())) {
            heads.put("token", user.getToken());
            execute(apiService.postHasHeaderHasParamByQueryMapAny(SharePreferenceUtil.getHostUrl() + url, heads, params), observer);
        } else {
            BaseApplication.instance.startActivity(BuildIntentUtils.singleCoachLoginActivity());
        }
    }

    /**
     * Takes a ready okhttp3 RequestBody, so the caller fixes its content type and bytes; nothing
     * here inspects or rewraps it before handing it to the ApiService method.
     */
    public static void postHasHeaderHasParamOfObject(String url, RequestBody object, Observer<JSONObject> observer) {
        Map<String, String> heads = new HashMap<>();
        User user = DBManager.getInstance().queryUser();
        if (user != null && !TextUtils.isEmpty(user.getToken())) {
            heads.put("token", user.getToken());
            execute(apiService.postHasHeaderHasParamOfObject(SharePreferenceUtil.getHostUrl() + url, heads, object), observer);
        } else {
            BaseApplication.instance.startActivity(BuildIntentUtils.singleCoachLoginActivity());
        }
    }

    /**
     * No stored user is read and no token is sent, yet the host is still prepended; sendPhoneCode
     * and loginOrRegisterByPhone go through here before any token exists on the device.
     */
    public static void postHasParamNoHeader(String url, Map<String, Object> params, Observer<JSONObject> observer) {
        execute(apiService.postNoHeaderHasParamByObject(SharePreferenceUtil.getHostUrl() + url, params), observer);
    }

    /**
     * GET with the token header and no parameters; many wrappers below that send nothing beyond
     * the user's token call this.
     */
    public static void getHasHeaderNoParam(String url, Observer<JSONObject> observer) {
        Map<String, String> heads = new HashMap<>();
        User user = DBManager.getInstance().queryUser();
        if (user != null && !TextUtils.isEmpty(user.getToken())) {
            heads.put("token", user.getToken());
            execute(apiService.getHasHeaderNoParam(SharePreferenceUtil.getHostUrl() + url, heads), observer);
        } else {
            BaseApplication.instance.startActivity(BuildIntentUtils.singleCoachLoginActivity());
        }
    }

    /**
     * Neither host nor token is added here: url reaches apiService.getNoHeaderHasParam exactly as
     * passed, together with the Object map.
     */
    public static void getNoHeaderHasParam(String url, Map<String, Object> mossParams, Observer<JSONObject> observer) {
        execute(apiService.getNoHeaderHasParam(url, mossParams), observer);
    }

    /**
     * Main GET helper: token header plus a String map through apiService.getHasHeaderHasParam.
     * Many wrappers use it, including saveServiceProject, deleteThemeList and payVideoCourse, so
     * those operations also travel as GET requests.
     */
    public static void getHasHeaderHasParam(String url, Map<String, String> params, Observer<JSONObject> observer) {
        Map<String, String> heads = new HashMap<>();
        User user = DBManager.getInstance().queryUser();
        if (user != null && !TextUtils.isEmpty(user.getToken())) {
            heads.put("token", user.getToken());
            execute(apiService.getHasHeaderHasParam(SharePreferenceUtil.getHostUrl() + url, heads, params), observer);
        } else {
            BaseApplication.instance.startActivity(BuildIntentUtils.singleCoachLoginActivity());
        }
    }

    /**
     * GET with the token and a Map<String, Object>, sent via
     * apiService.getHasHeaderHasObjectParam; getCourseInfoList, queryAppointmentMemberlist and
     * several banner and group calls use it.
     */
    public static void getHasHeaderHasParamOfAny(String url, Map<String, Object> params, Observer<JSONObject> observer) {
        Map<String, String> heads = new HashMap<>();
        User user = DBManager.getInstance().queryUser();
        if (user != null && !TextUtils.isEmpty(user.getToken())) {
            heads.put("token", user.getToken());
            execute(apiService.getHasHeaderHasObjectParam(SharePreferenceUtil.getHostUrl() + url, heads, params), observer);
        } else {
            BaseApplication.instance.startActivity(BuildIntentUtils.singleCoachLoginActivity());
        }
    }

    /**
     * Calls an absolute URL supplied by the caller with no header and no parameters, so no host
     * and no token are attached.
     */
    public static void getThirdPlatformData(String url, Observer<JSONObject> observer) {
        execute(apiService.getNoHeaderNoParam(url), observer);
    }


    //==========================会员管理end========================

    //==========================裂变运营单独登陆==========================
    // 获取裂变运营我的页面信息
    public static void getMyDetailPage(Observer<JSONObject> observer) {
        // Token-only GET for the promotion page data.
        getHasHeaderNoParam(SINGLECOACH_QUERY_MYPAGE, observer);
    }

    // 获取积分兑换申请列表
    public static void getPointExchangeApplyList(String promotionId, int pageNum, int pageSize, Observer<JSONObject> observer) {
        // Numbers become strings because the helper takes a Map<String, String>: pageNum 2 and
        // pageSize 20 are sent as "2" and "20".
        Map<String, String> params = new HashMap<>();
        params.put("promotionId", promotionId);
        params.put("pageNum", String.valueOf(pageNum));
        params.put("pageSize", String.valueOf(pageSize));
        // Sent as a POST through postHasHeaderHasParam, although the method name starts with get.
        postHasHeaderHasParam(SINGLECOACH_QUERY_POINT_EXCHANGE_LIST, params, observer);
    }

    public static void getMyPoint(Observer<JSONObject> observer) {
        // Token-only GET; unlike getMyPointDetail, no promotionId is sent.
        getHasHeaderNoParam(SINGLECOACH_QUERY_MYPOINT, observer);
    }

    public static void getMyPointDetail(String promotionId, Observer<JSONObject> observer) {
        Map<String, String> params = new HashMap<>();
        // Single-key map; a null promotionId is kept as a null value in the HashMap and passed on
        // to the helper.
        params.put("promotionId", promotionId);
        postHasHeaderHasParam(SINGLECOACH_QUERY_MYPOINT_DETAIL, params, observer);
    }

    /**
     * Posts the SaveExchangePointRequestBody as a typed body via apiService.saveExchanePoint, with
     * the usual token check and single-coach login fallback.
     */
    public static void savePointExchange(SaveExchangePointRequestBody body, Observer<JSONObject> observer) {
        Map<String, String> heads = new HashMap<>();
        User user = DBManager.getInstance().queryUser();
        if (user != null && !TextUtils.isEmpty(user.getToken())) {
            heads.put("token", user.getToken());
            execute(apiService.saveExchanePoint(SharePreferenceUtil.getHostUrl() + SINGLECOACH_SAVE_POINT_EXCHANGE, heads, body), observer);
        } else {
            BaseApplication.instance.startActivity(BuildIntentUtils.singleCoachLoginActivity());
        }
    }

    public static void saveVerified(Map<String, String> params, Observer<JSONObject> observer) {
        // Passes the caller's map unchanged to the String-map POST helper.
        postHasHeaderHasBodyParam(SINGLECOACH_SAVE_VERIFIED, params, observer);
    }

    /**
     * integralNum arrives as a String and is sent as it is, so the caller formats it; no numeric
     * check happens here.
     */
    public static void caculateExchangeMoney(String promotionId, String integralNum, Observer<JSONObject> observer) {
        Map<String, String> params = new HashMap<>();
        params.put("promotionId", promotionId);
        params.put("integralNum", integralNum);
        postHasHeaderHasParam(SINGLECOACH_QUERY_CALCULATE_EXCHANGEMONEY, params, observer);
    }
    //==========================裂变运营单独登陆end========================

    //==========================私教计划==========================

    //训练计划列表
    public static void PostTrainingList(PostTrainListBean post, Observer<JSONObject> observer) {
        // Lists training plans with a PostTrainListBean body on the default host.
        HashMap<String, String> heads = new HashMap<>();
        User user = DBManager.getInstance().queryUser();
        if (user != null && !TextUtils.isEmpty(user.getToken())) {
            heads.put("token", user.getToken());
            execute(apiService.postTrainingList(SharePreferenceUtil.getHostUrl() + POST_TRAININGLIST, heads, post), observer);
        } else {
            BaseApplication.instance.startActivity(BuildIntentUtils.singleCoachLoginActivity());
        }
    }

    /**
     * Month calendar of training plans; the month, week and day calendar methods each have their
     * own bean type and ApiService method but identical token handling.
     */
    public static void postTrainCalendarMonth(TrainCalendarMonthPost post, Observer<JSONObject> observer) {
        HashMap<String, String> heads = new HashMap<>();
        User user = DBManager.getInstance().queryUser();
        if (user != null && !TextUtils.isEmpty(user.getToken())) {
            heads.put("token", user.getToken());
            execute(apiService.postTrainCalendarMonth(SharePreferenceUtil.getHostUrl() + TRAINING_CALENDAR_MONTH, heads, post), observer);
        } else {
            BaseApplication.instance.startActivity(BuildIntentUtils.singleCoachLoginActivity());
        }
    }

    /**
     * Week-view counterpart of the month call, carrying a TrainCalendarWeekPost body.
     */
    public static void postTrainCalendarWeek(TrainCalendarWeekPost post, Observer<JSONObject> observer) {
        HashMap<String, String> heads = new HashMap<>();
        User user = DBManager.getInstance().queryUser();
        if (user != null && !TextUtils.isEmpty(user.getToken())) {
            heads.put("token", user.getToken());
            execute(apiService.postTrainCalendarWeek(SharePreferenceUtil.getHostUrl() + TRAINING_CALENDAR_WEEK, heads, post), observer);
        } else {
            BaseApplication.instance.startActivity(BuildIntentUtils.singleCoachLoginActivity());
        }
    }

    /**
     * Per-day plan content, carried by a TrainingCalendarDetailPost body.
     */
    public static void postTrainCalendarDetail(TrainingCalendarDetailPost post, Observer<JSONObject> observer) {
        HashMap<String, String> heads = new HashMap<>();
        User user = DBManager.getInstance().queryUser();
        if (user != null && !TextUtils.isEmpty(user.getToken())) {
            heads.put("token", user.getToken());
            execute(apiService.postTrainCalendarDetail(SharePreferenceUtil.getHostUrl() + TRAINING_CALENDAR_DETAIL, heads, post), observer);
        } else {
            BaseApplication.instance.startActivity(BuildIntentUtils.singleCoachLoginActivity());
        }
    }

    /**
     * Sends a plan with a TrainingPlanPost body; postTrainPlanShare below reuses this exact
     * ApiService method with another path.
     */
    public static void postTrainPlanDistribute(TrainingPlanPost post, Observer<JSONObject> observer) {
        HashMap<String, String> heads = new HashMap<>();
        User user = DBManager.getInstance().queryUser();
        if (user != null && !TextUtils.isEmpty(user.getToken())) {
            heads.put("token", user.getToken());
            execute(apiService.postTrainPlanDistribute(SharePreferenceUtil.getHostUrl() + TRAINING_PLAN_DISTRIBUTE, heads, post), observer);
        } else {
            BaseApplication.instance.startActivity(BuildIntentUtils.singleCoachLoginActivity());
        }
    }

    public static void postTrainPlanShare(TrainingPlanPost post, Observer<JSONObject> observer) {
        HashMap<String, String> heads = new HashMap<>();
        User user = DBManager.getInstance().queryUser();
        if (user != null && !TextUtils.isEmpty(user.getToken())) {
            heads.put("token", user.getToken());
            // apiService.postTrainPlanDistribute is called here as well; only the
            // TRAINING_PLAN_SHARE path separates this request from the one above.
            execute(apiService.postTrainPlanDistribute(SharePreferenceUtil.getHostUrl() + TRAINING_PLAN_SHARE, heads, post), observer);
        } else {
            BaseApplication.instance.startActivity(BuildIntentUtils.singleCoachLoginActivity());
        }
    }

    //==========================私教计划end========================

    //==========================会员管理==========================
    public static void queryMemberOrFunsGroupList(Map<String, String> params, Observer<JSONObject> observer) {
        // Posts the caller's String map unchanged to the member group list path.
        postHasHeaderHasBodyParam(SINGLECOACH_QUERY_GROUP_MEMBERLIST, params, observer);
    }

    public static void queryMemberOrFunsList(Map<String, String> params, Observer<JSONObject> observer) {
        postHasHeaderHasBodyParam(SINGLECOACH_QUERY_MEMBERLIST, params, observer);
    }

    /**
     * Detail lookups use GET with the map as parameters, while the list calls just above use the
     * String-map POST.
     */
    public static void queryMemberDetail(Map<String, String> params, Observer<JSONObject> observer) {
        getHasHeaderHasParam(SINGLECOACH_QUERY_GROUP_MEMBERLIST_DETAIL, params, observer);
    }

    public static void queryMemberFunsDetail(Map<String, String> params, Observer<JSONObject> observer) {
        getHasHeaderHasParam(SINGLECOACH_QUERY_GROUP_MEMBERLIST_FUNS_DETAIL, params, observer);
    }

    /**
     * The update goes out through the Object-map POST, so field values keep their Java types until
     * the ApiService method serializes them.
     */
    public static void editMemberDetailInfo(Map<String, Object> params, Observer<JSONObject> observer) {
        postHashHeaderHasBodyParam(SINGLECOACH_QUERY_GROUP_MEMBERLIST_DETAIL_UPDATE, params, observer);
    }

    public static void queryFollowRecord(Map<String, String> params, Observer<JSONObject> observer) {
        postHasHeaderHasBodyParam(SINGLECOACH_QUERY_GROUP_MEMBERLIST_DETAIL_FOLLOWRECORD, params, observer);
    }

    /**
     * Adds a follow-up record through a GET with an Object map, to the
     * bapp/course/saveCurrentEntry path.
     */
    public static void addFollowRecord(Map<String, Object> params, Observer<JSONObject> observer) {
        getHasHeaderHasParamOfAny(SINGLECOACH_QUERY_GROUP_MEMBERLIST_ADD_FOLLOWRECORD, params, observer);
    }

    public static void queryPlaning(Map<String, String> params, Observer<JSONObject> observer) {
        postHasHeaderHasBodyParam(SINGLECOACH_QUERY_GROUP_MEMBERLIST_DETAIL_PLANING, params, observer);
    }

    public static void queryCustommerPlaning(Map<String, String> params, Observer<JSONObject> observer) {
        postHasHeaderHasBodyParam(SINGLECOACH_QUERY_GROUP_MEMBERLIST_DETAIL_CUSTOMMER_PLANING, params, observer);
    }

    /**
     * Posted as a String map; nothing here checks the values before sending.
     */
    public static void postAddSubtraction(Map<String, String> params, Observer<JSONObject> observer) {
        postHasHeaderHasBodyParam(SINGLECOACH_QUERY_GROUP_MEMBERLIST_DETAIL_ADD_SUBTRACTION, params, observer);
    }

    /**
     * SINGLECOACH_QUERY_GROUP_MEMBERLIST_SEND_PLANTOVIP has the same value as
     * TRAINING_PLAN_DISTRIBUTE; this route posts an Object map instead of a TrainingPlanPost.
     */
    public static void sendPlanToVip(Map<String, Object> params, Observer<JSONObject> observer) {
        postHashHeaderHasBodyParam(SINGLECOACH_QUERY_GROUP_MEMBERLIST_SEND_PLANTOVIP, params, observer);
    }

    /**
     * Map-based counterpart of postTrainPlanShare on the same path value.
     */
    public static void sendPlanToVipShare(Map<String, Object> params, Observer<JSONObject> observer) {
        postHashHeaderHasBodyParam(SINGLECOACH_QUERY_GROUP_MEMBERLIST_SEND_PLANTOVIP_SHARE, params, observer);
    }

    /**
     * Token-only GET for the coach's QR code card.
     */
    public static void getMyQrcodeCard(Observer<JSONObject> observer) {
        getHasHeaderNoParam(SINGLECOACH_QUERY_MY_QRCODE_CARD, observer);
    }

    //==========================会员管理end========================

    public static void getBusinessMessage(SingleMessageRequestBody post, Observer<JSONObject> observer) {
        // Message center query. Besides the token it adds two fixed version headers, so the
        // request carries token, ver and version together.
        Map<String, String> heads = new HashMap<>();
        User user = DBManager.getInstance().queryUser();
        if (user != null && !TextUtils.isEmpty(user.getToken())) {
            heads.put("token", user.getToken());

            // Fixed value sent on each call of this method; changing it affects only this request,
            // not the generic helpers.
            heads.put("ver", "2.0.0");

            heads.put("version", "1.3");
            execute(apiService.getBusinessMessage(SharePreferenceUtil.getHostUrl() + SINGLECOACH_QUERY_MESSAGE_LIST, heads, post), observer);
        } else {
            BaseApplication.instance.startActivity(BuildIntentUtils.singleCoachLoginActivity());
        }
    }

    /**
     * Token-only GET for the workspace banners.
     */
    public static void getActionBanner(Observer<JSONObject> observer) {
        getHasHeaderNoParam(SINGLECOACH_QUERY_BANNER_LIST, observer);
    }

    //===============================动感营养====================================
    public static void getNutritionQuestionList(Map<String, String> params, Observer<JSONObject> observer) {
        // Nutrition quiz questions, fetched by GET with the caller's String map.
        getHasHeaderHasParam(NUTRITION_QUESTION_LIST, params, observer);
    }

    public static void getNutritionTestRecordList(Map<String, String> params, Observer<JSONObject> observer) {
        getHasHeaderHasParam(NUTRITION_TEST_RECORD_LIST, params, observer);
    }

    public static void getNutritionTestPage(Observer<JSONObject> observer) {
        getHasHeaderNoParam(NUTRITION_TEST_PAGE, observer);
    }

    public static void saveNutritionResult(Map<String, Object> params, Observer<JSONObject> observer) {
        postHashHeaderHasBodyParam(NUTRITION_TEST_SAVE, params, observer);
    }

    public static void getNutritionSvaeResult(Map<String, String> params, Observer<JSONObject> observer) {
        getHasHeaderHasParam(NUTRITION_TEST_RESULT, params, observer);
    }

    //===============================动感营养end====================================

    //===============================热量计算器====================================

    public static void postHeatCaculator(Map<String, String> params, Observer<JSONObject> observer) {
        // Heat calculator input posted as a String map, so numeric entries must already be strings
        // when the caller builds the map.
        postHasHeaderHasBodyParam(URL_HEATCACULATOR, params, observer);
    }

    public static void getHeatCaculatorResult(Observer<JSONObject> observer) {
        getHasHeaderNoParam(URL_HEATCACULATOR_RESULT, observer);
    }

    //===============================热量计算器END====================================

    public static void getCourseInfoList(Map<String, Object> initParams, Observer<JSONObject> observer) {

        // Course calendar query with Object-valued parameters through the GET helper.
        getHasHeaderHasParamOfAny(COURSEINFO_LIST, initParams, observer);
    }

    //================================工作台======================================

    // 创建约课
    public static void postAPTTime(SingleAPTCourseBean requestBody, Observer<JSONObject> observer) {
        // Creates an appointment from a SingleAPTCourseBean; its signed-out branch uses
        // GotoLoginActivityUtils, as do several workbench methods nearby.
        Map<String, String> heads = new HashMap<>();
        User user = DBManager.getInstance().queryUser();
        if (user != null && !TextUtils.isEmpty(user.getToken())) {
            heads.put("token", user.getToken());
            execute(apiService.postAPTTime(SharePreferenceUtil.getHostUrl() + WORK_ROOM_ATP_CLASS, heads, requestBody), observer);
        } else {
            GotoLoginActivityUtils.goToLoginActivity();
        }
    }

    public static void queryAppointmentMemberlist(Map<String, Object> requestBody, Observer<JSONObject> observer) {
        // Member list for booking, sent as a GET with an Object map.
        getHasHeaderHasParamOfAny(APPOITMENT_MEMBERLIST, requestBody, observer);
    }

    //取消约课
    public static void cancelCourse(Map<String, String> params, Observer<JSONObject> observer) {
        // Cancel goes through the query-map POST, as do the break-appointment and rest-time unlock
        // calls below.
        postHasHeaderHasParamByQueryMap(WORK_ROOM_YK_CANCEL, params, observer);
    }

    //登记违约
    public static void signBreakAppoint(Map<String, String> params, Observer<JSONObject> observer) {
        postHasHeaderHasParamByQueryMap(WORK_ROOM_YK_BREAK_APPOINT, params, observer);
    }

    //解锁教练休息时间
    public static void postCancelRestTime(String params, Observer<JSONObject> observer) {
        // Wraps the date string under the key unLockDate; the method takes it as a plain String,
        // so its format is set by the caller.
        Map<String, String> unLockDate = new HashMap<>();
        unLockDate.put("unLockDate", params);
        postHasHeaderHasParamByQueryMap(WORK_ROOM_YK_SET_UNLOCKTIME_RESTTIME, unLockDate, observer);
    }

    //登记签到
    public static void postInClass(String privateapply2memberId, Observer<JSONObject> observer) {
        // Single-key map holding privateapply2memberId, sent through the String-map POST.
        Map<String, String> params = new HashMap<>();
        params.put("privateapply2memberId", privateapply2memberId);
        postHasHeaderHasParam(WORK_ROOM_YK_INCLASS, params, observer);
    }

    //工作台锁定或解锁时间
    public static void postSaveLockTime(boolean lockState, Map<String, String> params, Observer<JSONObject> observer) {
        // lockState picks the path: true sends to lockTime4Studio, false to unLockTime4Studio,
        // with the same params map either way.
        postHasHeaderHasBodyParam(lockState ? WORK_ROOM_YK_SAVE_LOCKTIME : WORK_ROOM_YK_SAVE_UNLOCKTIME, params, observer);
    }

    //查询设置教练休息时间
    public static void queryCoachResetTime(Observer<JSONObject> observer) {
        // Token-only GET for the stored rest time settings.
        getHasHeaderNoParam(WORK_ROOM_YK_QUERY_RESTTIME, observer);
    }

    //设置教练休息时间
    public static void postResetCoachTime(SingleCoachResetTimeRequestBody params, Observer<JSONObject> observer) {
        // Rest time settings posted as a typed SingleCoachResetTimeRequestBody.
        Map<String, String> heads = new HashMap<>();
        User user = DBManager.getInstance().queryUser();
        if (user != null && !TextUtils.isEmpty(user.getToken())) {
            heads.put("token", user.getToken());
            execute(apiService.postResetCoachTime(SharePreferenceUtil.getHostUrl() + WORK_ROOM_YK_SET_RESTTIME, heads, params), observer);
        } else {
            GotoLoginActivityUtils.goToLoginActivity();
        }
    }

    //我的约课表格
    public static void queryCourseTab(String url, Map<String, String> params, Observer<JSONObject> observer) {
        // Takes the path from the caller instead of a constant; it is still joined to the host, so
        // the caller passes a relative path like the constants above.
        Map<String, String> heads = new HashMap<>();
        User user = DBManager.getInstance().queryUser();
        if (user != null && !TextUtils.isEmpty(user.getToken())) {
            heads.put("token", user.getToken());
            execute(apiService.getHasHeaderHasParam(SharePreferenceUtil.getHostUrl() + url, heads, params), observer);
        } else {
            GotoLoginActivityUtils.goToLoginActivity();
        }
    }

    //违约次数与可违约次数
    public static void queryBreakAppointNum(Map<String, String> params, Observer<JSONObject> observer) {
        // Inline copy of the getHasHeaderHasParam steps for WORK_ROOM_YK_BREAK_APPOINT_NUM, except
        // that its signed-out branch calls GotoLoginActivityUtils instead of starting the
        // single-coach login intent.
        Map<String, String> heads = new HashMap<>();
        User user = DBManager.getInstance().queryUser();
        if (user != null && !TextUtils.isEmpty(user.getToken())) {
            heads.put("token", user.getToken());
            execute(apiService.getHasHeaderHasParam(SharePreferenceUtil.getHostUrl() + WORK_ROOM_YK_BREAK_APPOINT_NUM, heads, params), observer);
        } else {
            GotoLoginActivityUtils.goToLoginActivity();
        }
    }

    //============================工作台end===================================

    //============================课前准备===================================

    public static void queryPrepareDetail(String appointId, Observer<JSONObject> observer) {
        // Puts appointId into a new single-key map and reads prepare details by GET.
        Map<String, String> params = new HashMap<>();
        params.put("appointId", appointId);
        getHasHeaderHasParam(PREPARE_DETAIL, params, observer);
    }

    /**
     * Log-only save on PREPARE_LOG_SAVE, posted as an Object map.
     */
    public static void savePrepareLessonLog(Map<String, Object> params, Observer<JSONObject> observer) {
        postHashHeaderHasBodyParam(PREPARE_LOG_SAVE, params, observer);

    }

    /**
     * Full prepare save with a PrepareSaveBean; postPrepareLessonSave1 further down posts to the
     * same path with a TrainingCourseBean.
     */
    public static void postPrepareLessonSave(PrepareSaveBean requestBody, Observer<JSONObject> observer) {
        Map<String, String> heads = new HashMap<>();
        User user = DBManager.getInstance().queryUser();
        if (user != null && !TextUtils.isEmpty(user.getToken())) {
            heads.put("token", user.getToken());
            execute(apiService.postPrepareLessonSave(SharePreferenceUtil.getHostUrl() + PREPARE_PREPARELESSON_SAVE, heads, requestBody), observer);
        } else {
            GotoLoginActivityUtils.goToLoginActivity();
        }
    }

    //============================课前准备end====================================

    //============================VIP详情===================================
    //课程上课记录列表
    public static void queryVipCourseList(Map<String, String> params, Observer<JSONObject> observer) {
        // Course record list for a member, by GET with the caller's String map.
        getHasHeaderHasParam(VIP_DETAIL_COURSE_RECORD, params, observer);

    }

    //训练计划列表
    public static void queryVipTrainPlanningRecordList(Map<String, Object> params, Observer<JSONObject> observer) {
        postHashHeaderHasBodyParam(VIP_DETAIL_TRAIN_PLANNING_LIST, params, observer);
    }

    /**
     * Changes an appointment time through its own apiService.postEditYkTime call; its signed-out
     * branch starts the single-coach login intent, unlike the appointment methods just above.
     */
    public static void editYkTime(Map<String, String> params, Observer<JSONObject> observer) {
        Map<String, String> headers = new HashMap<>();
        User user = DBManager.getInstance().queryUser();
        if (user != null && !TextUtils.isEmpty(user.getToken())) {
            headers.put("token", user.getToken());
            execute(apiService.postEditYkTime(SharePreferenceUtil.getHostUrl() + PREPARE_MODIFY_YKTIME, headers, params), observer);
        } else {
            BaseApplication.instance.startActivity(BuildIntentUtils.singleCoachLoginActivity());
        }
    }
    //============================VIP详情end===================================
    // 掌动去上课次数接口

    public static void queryVipAppointNum(Map<String, Object> params, Observer<JSONObject> observer) {
        // Remaining and bookable counts, read by GET with an Object map.
        getHasHeaderHasParamOfAny(WORK_ROOM_YK_QUERY_APPOINTNUM, params, observer);
    }

    public static void getRandomActionList(Map<String, String> params, Observer<JSONObject> observer) {
        getHasHeaderHasParam(PREPARE_RANDOMLIST, params, observer);
    }

    public static void shareRecord(Map<String, String> params, Observer<JSONObject> observer) {
        // Share record posted as a String map through the generic body POST.
        postHasHeaderHasBodyParam(SHARE_RECORD, params, observer);
    }

    // 分享问诊课程
    public static void saveNutrionShareLog(Observer<JSONObject> observer) {
        // Token-only GET with no parameters on the nutrition share path.
        getHasHeaderNoParam(NUTRITION_SHARE_QUESTION_SAVE, observer);
    }

    // 获取商城开关
    public static void getShoppintSwitch(Observer<JSONObject> observer) {
        getHasHeaderNoParam(URL_SHOPPING_SWITCH, observer);
    }
    //============================订单===================================

    //是否开放其他地区的接单
    public static void getReciptOtherCity(Map<String, String> params, Observer<JSONObject> observer) {
        // Other-city setting, read by GET with the caller's String map.
        getHasHeaderHasParam(RECEIPTORDER_OTHERCITY, params, observer);
    }

    //保存服务范围
    public static void saveServiceRange(Map<String, String> params, Observer<JSONObject> observer) {
        // Service range saved through the String-map POST.
        postHasHeaderHasBodyParam(RECEIPTORDER_SAVE_SERVICERANGE, params, observer);
    }

    //查询所有服务项目
    public static void getServiceItem(Observer<JSONObject> observer) {
        // The constant's name contains SAVE but it holds the serviceItems path, read here by a
        // token-only GET.
        getHasHeaderNoParam(RECEIPTORDER_SAVE_SERVICEITEM, observer);
    }

    //查询所有服务价格
    public static void getServiceMoney(Observer<JSONObject> observer) {
        getHasHeaderNoParam(RECEIPTORDER_SAVE_SERVICEMONEY, observer);
    }

    //保存服务项目
    public static void saveServiceProject(Map<String, String> params, Observer<JSONObject> observer) {
        // Saving service items goes through the GET helper with the caller's String map.
        getHasHeaderHasParam(RECEIPTORDER_SAVE_SERVICEBASEPROJECT, params, observer);
    }

    //保存服务价格
    public static void saveServicePrice(Map<String, String> params, Observer<JSONObject> observer) {
        getHasHeaderHasParam(RECEIPTORDER_SAVE_SERVICEBASEMONEY, params, observer);
    }

    //查询基础服务设置
    public static void getServiceBaseSetting(Observer<JSONObject> observer) {
        // Token-only GET on the basisSetting path.
        getHasHeaderNoParam(RECEIPTORDER_SAVE_SERVICEBASESETTING, observer);
    }

    //查询服务范围
    public static void getCoachServiceArea(Observer<JSONObject> observer) {
        getHasHeaderNoParam(RECEIPTORDER_QUERY_SERVICEBASESETTING, observer);
    }

    //查看接单协议
    public static void getReceiptAgreement(Observer<JSONObject> observer) {
        getHasHeaderNoParam(RECEIPTORDER_QUERY_AGREEMENT, observer);
    }

    //查询认证状态
    public static void getReceiptAuthorStatus(Observer<JSONObject> observer) {
        getHasHeaderNoParam(RECEIPTORDER_QUERY_AUTHORSTATUS, observer);
    }

    //协议确认
    public static void getReceiptAgree(Observer<JSONObject> observer) {
        // Agreement confirmation is sent as a token-only GET with no parameters.
        getHasHeaderNoParam(RECEIPTORDER_QUERY_AGREE, observer);
    }

    //查询俱乐部订单列表
    public static void getClubReceiptOrderList(Map<String, String> params, Observer<JSONObject> observer) {
        getHasHeaderHasParam(RECEIPTORDER_QUERY_CLUBORDERLIST, params, observer);
    }

    //抢单-预付款
    public static void postGrabSheet(Map<String, Object> params, Observer<JSONObject> observer) {
        // Deposit pre-order posted as an Object map, so amount values keep their types.
        postHashHeaderHasBodyParam(RECEIPTORDER_CLUB_GRAB_SHEET, params, observer);
    }

    //教练购买VIP预支付订单 生成
    public static void buyVipPreOrder(Map<String, Object> params, Observer<JSONObject> observer) {
        postHashHeaderHasBodyParam(URL_BUYVIP_PREORDER, params, observer);
    }

    //继续付款
    public static void postContinuePay(Map<String, String> params, Observer<JSONObject> observer) {
        // Continue-payment is a query-map POST with a String map.
        postHasHeaderHasParamByQueryMap(RECEIPTORDER_CLUB_GRAB_CONTINUEPAY, params, observer);
    }

    //取消付款
    public static void postCancelPayOrder(Map<String, Object> params, Observer<JSONObject> observer) {
        // Cancels through RECEIPTORDER_CLUB_CANCELPAYORDER, whose value equals ORDER_CANCEL_CLUB.
        postHashHeaderHasBodyParam(RECEIPTORDER_CLUB_CANCELPAYORDER, params, observer);
    }

    // 俱乐部：忽略订单
    public static void postIgnoreOrder(Map<String, String> params, Observer<JSONObject> observer) {
        // Ignoring a club order is sent as a GET with a String map.
        getHasHeaderHasParam(RECEIPTORDER_CLUB_GRAB_IGNOREORDER, params, observer);
    }

    //默认金额
    public static void getDepositamtinfo(Observer<JSONObject> observer) {
        getHasHeaderNoParam(RECEIPTORDER_CLUB_GRAB_GETDEPOSITAMTINFO, observer);
    }

    //查询运动训练订单列表
    public static void postSportReceiptOrderList(Map<String, Object> params, Observer<JSONObject> observer) {
        postHashHeaderHasBodyParam(RECEIPTORDER_QUERY_SPORTORDERLIST, params, observer);
    }

    //云动抢单
    public static void postSportReceiptOrderWait(Map<String, Object> params, Observer<JSONObject> observer) {
        postHashHeaderHasBodyParam(RECEIPTORDER_QUERY_SPORTORDE_WAITRECEIPT, params, observer);
    }

    //云动待接单忽略订单
    public static void postSportReceiptOrderIgnore(Map<String, Object> params, Observer<JSONObject> observer) {
        postHashHeaderHasBodyParam(RECEIPTORDER_QUERY_SPORTORDE_IGNORE, params, observer);
    }

    //查询教练VIP信息
    public static void getCoachVipInfo(Observer<JSONObject> observer) {
        // RECEIPTORDER_QUERY_COACHVIPINFO has the same path value as URL_COACH_VIP_INFO, read here
        // by a token-only GET.
        getHasHeaderNoParam(RECEIPTORDER_QUERY_COACHVIPINFO, observer);
    }

    //============================订单end===================================

    //============================课前准备===================================
    //查询主题列表
    public static void getThemeList(Observer<JSONObject> observer) {
        getHasHeaderNoParam(URL_QUERY_THEMELIST, observer);
    }

    //删除主题
    public static void deleteThemeList(Map<String, String> params, Observer<JSONObject> observer) {
        // Theme delete uses the GET helper with the caller's String map.
        getHasHeaderHasParam(URL_DELETE_THEMELIST, params, observer);
    }

    //保存主题
    public static void saveThemeList(Map<String, String> params, Observer<JSONObject> observer) {
        getHasHeaderHasParam(URL_SAVE_THEMELIST, params, observer);
    }
    //============================课前准备end===================================

    //============================课耗===================================
    // 获取剩余次数和少耗记录
    public static void querySurplusCourseNum(Map<String, String> params, Observer<JSONObject> observer) {
        getHasHeaderHasParam(URL_SURPLUS_COURSENUM, params, observer);
    }

    //============================课耗end===================================

    //============================课程库===================================
    //首页推荐课程列表
    public static void queryIndexRecomendCourseList(Map<String, String> data, Observer<JSONObject> observer) {
        // Recommended courses are requested by posting the caller's String map.
        postHasHeaderHasBodyParam(URL_INDEX_RECOMMEND_COURSE, data, observer);
    }

    //课程模块标签
    public static void queryCourseModules(Map<String, Object> data, Observer<JSONObject> observer) {
        getHasHeaderHasParamOfAny(URL_COURSE_MODULES, data, observer);
    }

    //根据课程标签查询课程列表
    public static void queryCourseByTag(Map<String, String> data, Observer<JSONObject> observer) {
        // Writes tag=1 into the caller's own map before sending, replacing any earlier tag value;
        // the entry stays in the caller's map afterwards, and an unmodifiable map would throw
        // UnsupportedOperationException here.
        data.put("tag", "1");
        // URL_QUERY_COURSE_BY_TAG holds the same path as COURSE_BY_TAG.
        postHasHeaderHasBodyParam(URL_QUERY_COURSE_BY_TAG, data, observer);
    }

    //获取我的课程
    public static void queryMineVideoCourseList(Map<String, String> data, Observer<JSONObject> observer) {
        getHasHeaderHasParam(URL_QUERY_MINE_VIDEO_COURSE, data, observer);
    }

    // 删除重新支付订单
    public static void deleteVideoOrder(Map<String, String> data, Observer<JSONObject> observer) {
        getHasHeaderHasParam(COURSE_REPAY_ORDER_DELETE, data, observer);
    }

    // 重新支付
    public static void payVideoCourse(Map<String, String> data, Observer<JSONObject> observer) {
        // Repay reaches rePayOrder through a GET with the caller's String map.
        getHasHeaderHasParam(COURSE_REPAY_ORDER, data, observer);
    }


    //============================课程库end===================================

    //============================banner===================================
    public static void getAdvertisBanner(Map<String, Object> data, Observer<JSONObject> observer) {
        // Advertising content by GET with an Object map; the status call below uses the same
        // helper on another path.
        getHasHeaderHasParamOfAny(URL_BANNER_ADVERTISEMENT, data, observer);
    }

    public static void getAdvertisBannerStatus(Map<String, Object> data, Observer<JSONObject> observer) {
        getHasHeaderHasParamOfAny(URL_BANNER_ADVERTISEMENT_STATUS, data, observer);
    }
    //============================banner===================================


    // 赛事-报名教练组队
    public static void cpTeam(Map<String, String> data, Observer<JSONObject> observer) {
        // Team invitation posted as a String map; URL_TEAM_INVITATION equals
        // FITNESS_INVITE_MEMBERS.
        postHasHeaderHasBodyParam(URL_TEAM_INVITATION, data, observer);
    }


    //单独填写资质
    public static void postCoachQuality(Map<String, Object> data, Observer<JSONObject> observer) {
        postHashHeaderHasBodyParam(URL_ADDCOACHQUALITYRECORD, data, observer);
    }

    //赛事-重新支付
    public static void postRepay(Map<String, String> data, Observer<JSONObject> observer) {
        postHasHeaderHasBodyParam(URL_MATCH_REPAY, data, observer);
    }

    //比赛-查询签到动态口令
    public static void getMatchSelectGif(Map<String, String> data, Observer<JSONObject> observer) {
        // Check-in code query; URL_MATCH_SELECTGIF equals FITNESS_GIFTLIST.
        getHasHeaderHasParam(URL_MATCH_SELECTGIF, data, observer);
    }

    // Push机型数据上报
    public static void postPvUv(Map<String, Object> data, Observer<JSONObject> observer) {
        postHashHeaderHasBodyParam(URL_PV_UV, data, observer);
    }

    // 赛事推广页面数据
    public static void getMatchPopularizeData(Observer<JSONObject> observer) {
        getHasHeaderNoParam(URL_MATCH_POPULARIZE, observer);
    }

    // 获取领取礼品的二维码
    public static void takeGiftQrcode(Map<String, Object> data, Observer<JSONObject> observer) {
        // Requests the gift QR code through the Object-map POST.
        postHashHeaderHasBodyParam(URL_MATCH_GIFT_TAKE_QRCODE, data, observer);
    }

    // 教练领取赛事礼品
    public static void takeGift(Map<String, Object> data, Observer<JSONObject> observer) {
        postHashHeaderHasBodyParam(URL_MATCH_GIFT_TAKE, data, observer);
    }

    //赛事-排名滚动列表
    public static void queryRankScrollingList(Observer<JSONObject> observer) {
        getHasHeaderNoParam(URL_RANKINGROLLINGLIST, observer);
    }

    public static void sychornizedGiftData(Map<String, Object> data, Observer<JSONObject> observer) {
        // Sync request sent as a GET with Object parameters.
        getHasHeaderHasParamOfAny(URL_SYCHORNIZED_GIFT_DATA, data, observer);
    }

    //======================================登录注册start===========================================
    public static void sendPhoneCode(Map<String, Object> data, Observer<JSONObject> observer) {
        // No token header: routed through postHasParamNoHeader, which still prepends the host.
        postHasParamNoHeader(URL_SEND_PHONE_CODE, data, observer);
    }

    public static void loginOrRegisterByPhone(Map<String, Object> data, Observer<JSONObject> observer) {
        // Phone login or registration, also headerless, so no stored user is needed first.
        postHasParamNoHeader(URL_PHONE_REGISTER_LOGIN_4MOBILE, data, observer);
    }

    /*
     * 校验手机号是否被绑定
     */
    public static void checkMobeilIsBind(Map<String, Object> data, Observer<JSONObject> observer) {
        // Sent without a token header; this helper takes the full url, so the host is added here.
        getNoHeaderHasParam(SharePreferenceUtil.getHostUrl() + URL_CHECKMOBILEISBIND, data, observer);
    }

    /*
     * 选择绑定之前帐户接口
     */
    public static void checkBindMobileSelectAccount(Map<String, Object> data, Observer<JSONObject> observer) {
        // Account selection after phone binding; it sends nothing unless a token is already
        // stored.
        postHashHeaderHasBodyParam(URL_BINDMOBILESELECTACCOUNT, data, observer);
    }

    /*
     * 验证注销帐号帐户
     */
    public static void checkLoginOutUser(Map<String, String> data, Observer<JSONObject> observer) {
        // Logout pre-check by GET with a String map.
        getHasHeaderHasParam(URL_CHECKLOGOUTUSER, data, observer);
    }

    /*
     * 企业用户选择帐户
     */
    public static void enterSelectAccount(Map<String, Object> data, Observer<JSONObject> observer) {
        postHashHeaderHasBodyParam(URL_ENTERSELECTACCOUNT, data, observer);
    }

    /*
     * 微信手机好和微信 选择帐号
     */
    public static void phoneBindWx(Map<String, Object> data, Observer<JSONObject> observer) {
        // Account selection on the bindWxSelectAccount path, sent as a GET with Object parameters.
        getHasHeaderHasParamOfAny(URL_BINDWXSELECTACCOUNT, data, observer);
    }
    //======================================登录注册end===========================================

    //======================================私教模式 VIP会有管理===========================================

    /*
     * 保存并修改会员分组
     */
    public static void saveOrUpdateVipGroup(Map<String, Object> data, Observer<JSONObject> observer) {
        // Group save or update through the Object-map POST.
        postHashHeaderHasBodyParam(URL_SAVE_UPDATE_VIPGROUP, data, observer);
    }

    /*
     * 根据会员分组id查询改分组的会员
     */
    public static void queryGroupMemberList(Map<String, Object> data, Observer<JSONObject> observer) {
        postHashHeaderHasBodyParam(URL_QUERY_MEMBERLIST, data, observer);
    }

    /*
     * 删除分组接口
     */
    public static void deleteMemberGroup(Map<String, Object> data, Observer<JSONObject> observer) {
        // Group delete is sent as a GET with Object parameters.
        getHasHeaderHasParamOfAny(URL_DELETE_VIPGROUP, data, observer);
    }

    /*
     * 管里员管理：根据会员分组的id查询 分组内的会员以及会员信息  老虎列表数据展示
     */
    public static void queryVipGroupMemberList(Map<String, Object> data, Observer<JSONObject> observer) {
        postHashHeaderHasBodyParam(URL_MANAGEGROUPMEMBERLIST, data, observer);
    }

    /*
     * VIP详情页
     */
    public static void queryVipMainDetail(Map<String, Object> data, Observer<JSONObject> observer) {
        // Main detail page for a member, GET with Object parameters.
        getHasHeaderHasParamOfAny(URL_VIP_DETAIL_MAIN, data, observer);
    }

    /*
     * 新版跟进记录列表
     */
    public static void queryNewFollowRecordList(Map<String, Object> data, Observer<JSONObject> observer) {
        postHashHeaderHasBodyParam(URL_NEW_FOLLOW_RECORD_LIST, data, observer);
    }

    /*
     * 小秘书消息类型列表
     */
    public static void queryAssistantMsgType(String msgTypeId, Observer<JSONObject> observer) {
        // Wraps msgTypeId in a new String map for the GET helper.
        Map<String, String> data = new HashMap<>();
        data.put("msgTypeId", msgTypeId);
        getHasHeaderHasParam(URL_ASSISTANT_MSG_TYPE, data, observer);
    }

    /*
     * 小秘书消息列表
     */
    public static void queryAssistantMsgListType(Map<String, Object> data, Observer<JSONObject> observer) {
        getHasHeaderHasParamOfAny(URL_ASSISTANT_List_MSG_TYPE, data, observer);
    }

    /*
     * 小秘书消息清除
     */
    public static void oprationRedPoint(String msgId, Observer<JSONObject> observer) {
        // Marks one message read by sending msgId in a GET.
        Map<String, String> data = new HashMap<>();
        data.put("msgId", msgId);
        getHasHeaderHasParam(URL_ASSISTANT_MSG_OPRATION_REDPOINT, data, observer);
    }

    /*
     * 小秘书消息全部标记为已读
     */
    public static void clearAllRedPoint(String msgTypeId, Observer<JSONObject> observer) {
        // Marks every message of one type read by msgTypeId, built the same way as
        // queryAssistantMsgType.
        Map<String, String> data = new HashMap<>();
        data.put("msgTypeId", msgTypeId);
        getHasHeaderHasParam(URL_ASSISTANT_MSG_CLEAR_ALL_REDPOINT, data, observer);
    }

    /*
     * 会员按字母分组
     */
    public static void queryVipListByLetter(Map<String, Object> data, Observer<JSONObject> observer) {
        postHashHeaderHasBodyParam(URL_QUERY_VIPLIST_BY_LETTER, data, observer);
    }

    /*
     * 查看会员课程次数
     */
    public static void queryVipCourseNum(Map<String, String> data, Observer<JSONObject> observer) {
        getHasHeaderHasParam(URL_QUERY_VIP_COURSENUM, data, observer);
    }

    /*
     * 查询会员来源类型
     */
    public static void queryMemberSource(Observer<JSONObject> observer) {
        getHasHeaderNoParam(URL_QUERY_MEMBERSOURCE, observer);
    }

    /*
     * 会员属性，按字母分组, 标签分组列表
     */
    public static void queryVipTagList(Map<String, Object> data, Observer<JSONObject> observer) {
        postHashHeaderHasBodyParam(URL_QUERY_VIP_TAGLIST, data, observer);
    }

    /*
     * 查看小秘书需要显示消息
     */
    public static void getMiniSecretaryInfo(Observer<JSONObject> observer) {
        getHasHeaderNoParam(URL_GETMINISECRETARYINFO, observer);
    }

    /*
     * 意向会员转working vip
     */
    public static void intentionConvertVip(String memberId, Observer<JSONObject> observer) {
        // Object map even though the single value is a String, because postHashHeaderHasBodyParam
        // takes a Map<String, Object>.
        Map<String, Object> data = new HashMap<>();
        data.put("memberId", memberId);
        postHashHeaderHasBodyParam(URL_POTENTIALTRANSFERTOMEMBER, data, observer);
    }

    //非刷脸/线下课 课前准备保存
    public static void postPrepareLessonSave1(TrainingCourseBean requestBody, Observer<JSONObject> observer) {
        // Same PREPARE_PREPARELESSON_SAVE path as postPrepareLessonSave, but with a
        // TrainingCourseBean through apiService.postPrepareLessonSave1; which method to call
        // follows from the bean type the caller holds.
        Map<String, String> heads = new HashMap<>();
        User user = DBManager.getInstance().queryUser();
        if (user != null && !TextUtils.isEmpty(user.getToken())) {
            heads.put("token", user.getToken());
            execute(apiService.postPrepareLessonSave1(SharePreferenceUtil.getHostUrl() + PREPARE_PREPARELESSON_SAVE, heads, requestBody), observer);
        } else {
            // Signed-out fallback via GotoLoginActivityUtils, matching postPrepareLessonSave.
            GotoLoginActivityUtils.goToLoginActivity();
        }
    }
    //======================================VIP会有管理end===========================================

    /**
     * 执行网络请求任务
     */
    private static <T> void execute(Observable<T> observable, Observer<T> observer) {
        // Subscribes on the io scheduler so the network call leaves the calling thread, disposes
        // on io too, and moves onNext, onError and onComplete to the main thread so observers may
        // update views directly. onSubscribe runs on the calling thread before the request starts.
        // No retry, timeout or error mapping is added here, so whatever the Observable emits
        // reaches the observer unchanged.
        observable.subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }
}
