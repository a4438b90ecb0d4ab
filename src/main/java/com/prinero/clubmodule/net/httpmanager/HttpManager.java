/*
 * Sends the club requests through one Retrofit ApiService built when the class loads. Most entry
 * points fetch a token header, prefix a relative path with the stored host, and pass the resulting
 * Observable to execute. execute runs the call on the io scheduler and delivers results on the
 * Android main thread. When tokenHeaders returns null, those callers return at once.
 * getCoachTodayViperList uses the caller's header map instead.
 */
package com.prinero.clubmodule.net.httpmanager;

import android.text.TextUtils;

import com.prinero.clubmodule.net.api.ApiService;
import com.prinero.clubmodule.net.requestbody.course.AppointCourseRequestBody;
import com.prinero.clubmodule.net.requestbody.message.BusinessMessageRequestBody;
import com.prinero.commonlib.db.DBManager;
import com.prinero.commonlib.db.bean.User;
import com.prinero.commonlib.net.GotoLoginActivityUtils;
import com.prinero.commonlib.net.httpmanager.retrofit.RetrofitClient;
import com.prinero.commonlib.prefs.SharePreferenceUtil;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 俱乐部接口. Paths are appended to the stored host (SharePreferenceUtil.getHostUrl()) at call
 * time. Without a stored token the login screen is opened and the observer is never subscribed.
 */
public class HttpManager {
    /**
     * Shared proxy for every request, assigned once in the static block.
     */
    private static ApiService service;

    static {
        // Needs RetrofitClient.init to have run before HttpManager is first touched.
        service = RetrofitClient.mRetrofit.create(ApiService.class);
    }

    /**
     * 业务消息列表
     */
    public static String BUSINESS_MESSAGE_URL = "message/businessMessageQuery";

    /**
     * 今日到访学员列表（教练端）
     */
    public static String GET_COACH_TODAY_VIPER_LIST_URL = "coach/member/today-visit/list";

    /**
     * 潜在学员列表（教练端）
     */
    public static String GET_COACH_POTENTIAL_VIPER_LIST_URL = "coach/member/potential/list";

    /**
     * 记录电话回访
     */
    public static String GET_VIP_COACH_HUI_FANG_CALL_PHONE_URL = "member/interview-record/call";

    /**
     * 会员详情
     */
    public static String GET_VIPER_DETAIL_URL = "member/detail";

    /**
     * 修改会员详细资料
     */
    public static String POST_EDIT_DETAIL_INFO_URL = "member/detail/update";

    /**
     * 新增潜在会员
     */
    public static String POST_ADD_POTENTIAL_URL = "member/potential/add";

    /**
     * 某天的约课表
     */
    public static String GET_APPOINT_COURSE_TABLE_URL = "private-course/appoint/table";

    /**
     * 取消预约
     */
    public static String CANCEL_APPOINT_COURSE_URL = "private-course/appoint/cancel";

    /**
     * 新增预约上课
     */
    public static String POST_APPOINT_COURSE_URL = "private-course/appoint/add";

    /**
     * 可约课学员及其私教课
     */
    public static String GET_COURSE_STUDENT_LIST_URL = "private-course/student/list";

    /**
     * 预约详情
     */
    public static String GET_APPOINT_DETAIL_URL = "private-course/appoint/detail";

    /**
     * 上课签到
     */
    public static String COURSE_PUNCH_URL = "private-course/appoint/punch";

    /**
     * Posts body as JSON to the business-message path. No observer callback fires when the token
     * is missing.
     */
    public static void getBusinessMessage(BusinessMessageRequestBody body, Observer<JSONObject> observer) {
        Map<String, String> headers = tokenHeaders();
        if (headers == null) {
            return;
        }
        // The host is read at call time, so a changed host applies to the next request. The path
        // is appended with no separator, so the host must end where the path can follow directly.
        execute(service.getBusinessMessage(SharePreferenceUtil.getHostUrl() + BUSINESS_MESSAGE_URL, headers, body), observer);
    }

    /**
     * @param headers the caller's header map, holding the token
     * @param body    page and filter fields, sent as JSON
     */
    public static void getCoachTodayViperList(Map<String, Object> headers, Map<String, Object> body, Observer<JSONObject> observer) {
        // Skips tokenHeaders, so no login check or redirect happens here. The caller's header map
        // is sent exactly as given.
        execute(service.postHashHeaderHasBodyParam(SharePreferenceUtil.getHostUrl() + GET_COACH_TODAY_VIPER_LIST_URL, headers, body), observer);
    }

    /**
     * Same flow as getBusinessMessage, posting the booking body instead.
     */
    public static void postAppointCourse(AppointCourseRequestBody body, Observer<JSONObject> observer) {
        Map<String, String> headers = tokenHeaders();
        if (headers == null) {
            return;
        }
        execute(service.postAppointCourse(SharePreferenceUtil.getHostUrl() + POST_APPOINT_COURSE_URL, headers, body), observer);
    }

    /**
     * 通用get请求,有header有参
     */
    public static void getHasHeaderHasParam(String url, Map<String, String> params, Observer<JSONObject> observer) {
        Map<String, String> headers = tokenHeaders();
        if (headers == null) {
            return;
        }
        // params become query-string pairs. url is a relative path such as one of the constants
        // above.
        execute(service.getHasHeaderHasParam(SharePreferenceUtil.getHostUrl() + url, headers, params), observer);
    }

    /**
     * 通用post请求,有header,参数以JSON发送
     */
    public static void postHashHeaderHasBodyParam(String url, Map<String, Object> body, Observer<JSONObject> observer) {
        Map<String, String> tokenHeaders = tokenHeaders();
        if (tokenHeaders == null) {
            return;
        }
        // Copies into a Map<String, Object> because the ApiService method declares that type, and
        // Java generics do not let a Map<String, String> stand in for it.
        Map<String, Object> headers = new HashMap<>();
        headers.putAll(tokenHeaders);
        execute(service.postHashHeaderHasBodyParam(SharePreferenceUtil.getHostUrl() + url, headers, body), observer);
    }

    /**
     * The token header of the stored user, or null after opening the login screen when there is
     * none.
     */
    private static Map<String, String> tokenHeaders() {
        // Reads the user on every call, so a token saved after login is used by the next request.
        User user = DBManager.getInstance().queryUser();
        // Both a missing user and an empty token count as logged out.
        if (user == null || TextUtils.isEmpty(user.getToken())) {
            GotoLoginActivityUtils.goToLoginActivity();
            return null;
        }
        Map<String, String> headers = new HashMap<>();
        // Sent under the header name token.
        headers.put("token", user.getToken());
        return headers;
    }

    /**
     * Generic so each ApiService call keeps its own response type.
     */
    private static <T> void execute(Observable<T> observable, Observer<T> observer) {
        // subscribeOn moves the network call to the io pool. observeOn delivers onNext, onError
        // and onComplete on the main thread so observers can touch views. unsubscribeOn runs
        // disposal on io as well. Errors reach the observer's onError; nothing here retries.
        observable.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }
}
