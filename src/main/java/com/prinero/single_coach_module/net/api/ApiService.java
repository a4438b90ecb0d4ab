/*
 * Declares the coach workbench's HTTP calls for Retrofit, each returning an RxJava Observable that
 * emits the response as a JSONObject. The call site picks the endpoint, so one generic method can
 * serve many endpoints, while each named method fixes the body type for a single endpoint. An @Url
 * value is resolved against the Retrofit base URL, and an absolute address replaces it. Nothing is
 * sent until the Observable is subscribed, and each new subscription runs the request again.
 */
package com.prinero.single_coach_module.net.api;

import com.prinero.commonlib.net.requestbody.RegistRequestBody;
import com.prinero.single_coach_module.bean.CoachCertificateBean;
import com.prinero.single_coach_module.bean.PostPageBean;
import com.prinero.single_coach_module.bean.PrepareSaveBean;
import com.prinero.single_coach_module.bean.SingleAPTCourseBean;
import com.prinero.single_coach_module.bean.UserInfoBean;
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
import com.prinero.pos.net.requestbody.FitTypeRequestBody;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * 单教练工作台接口. Every method takes the full address as @Url. "HasHeader" sends the token
 * header map; "HasParam" on a POST sends form fields and on a GET query parameters; beans,
 * request bodies and "Hash..." maps go out as JSON.
 */
public interface ApiService {

    /** 获取首页菜单 */
    @GET
    Observable<JSONObject> getIndexMenuList(@Url String url, @HeaderMap Map<String, String> headers,
            @Query("hasData") int hasData);

    /** 注册成为教练 */
    @POST
    Observable<JSONObject> regist(@Url String url, @Body RegistRequestBody body);

    /** 保存正式会员信息 */
    @POST
    Observable<JSONObject> postAddSingleVipInfo(@Url String url, @HeaderMap Map<String, String> headers,
            @Body AddSingleVipRequestBody body);

    /** 保存会员健身类型 */
    @POST
    Observable<JSONObject> postAddFitTypeInfo(@Url String url, @HeaderMap Map<String, String> headers,
            @Body FitTypeRequestBody body);

    /** 修改教练信息 */
    @POST
    Observable<JSONObject> postCoachInfo(@Url String url, @HeaderMap Map<String, String> headers,
            @Body UserInfoBean body);

    /** 提交教练资质列表 */
    @POST
    Observable<JSONObject> postCertificate(@Url String url, @HeaderMap Map<String, String> headers,
            @Body CoachCertificateBean body);

    /** 获取邀请记录 */
    @POST
    Observable<JSONObject> postInvitationRecords(@Url String url, @HeaderMap Map<String, String> headers,
            @Body PostPageBean body);

    /** 获取分享数 邀请数 */
    @POST
    Observable<JSONObject> postInvitationShareNumber(@Url String url,
            @HeaderMap Map<String, String> headers, @Body Object body);

    /** 保存积分兑换申请 */
    @POST
    Observable<JSONObject> saveExchanePoint(@Url String url, @HeaderMap Map<String, String> headers,
            @Body SaveExchangePointRequestBody body);

    /** 训练计划列表 */
    @POST
    Observable<JSONObject> postTrainingList(@Url String url, @HeaderMap Map<String, String> headers,
            @Body PostTrainListBean body);

    /** 训练计划月日历 */
    @POST
    Observable<JSONObject> postTrainCalendarMonth(@Url String url,
            @HeaderMap Map<String, String> headers, @Body TrainCalendarMonthPost body);

    /** 训练计划周日历 */
    @POST
    Observable<JSONObject> postTrainCalendarWeek(@Url String url,
            @HeaderMap Map<String, String> headers, @Body TrainCalendarWeekPost body);

    /** 训练计划日历详情 */
    @POST
    Observable<JSONObject> postTrainCalendarDetail(@Url String url,
            @HeaderMap Map<String, String> headers, @Body TrainingCalendarDetailPost body);

    /** 下发、分享训练计划 */
    @POST
    Observable<JSONObject> postTrainPlanDistribute(@Url String url,
            @HeaderMap Map<String, String> headers, @Body TrainingPlanPost body);

    /** 消息列表 */
    @POST
    Observable<JSONObject> getBusinessMessage(@Url String url, @HeaderMap Map<String, String> headers,
            @Body SingleMessageRequestBody body);

    /** 约课 */
    @POST
    Observable<JSONObject> postAPTTime(@Url String url, @HeaderMap Map<String, String> headers,
            @Body SingleAPTCourseBean body);

    /** 设置休息期 */
    @POST
    Observable<JSONObject> postResetCoachTime(@Url String url, @HeaderMap Map<String, String> headers,
            @Body SingleCoachResetTimeRequestBody body);

    /** 修改上课时间，参数以 JSON 形式放在请求体中 */
    @POST
    Observable<JSONObject> postEditYkTime(@Url String url, @HeaderMap Map<String, String> headers,
            @Body Map<String, String> body);

    /** 课前准备保存 */
    @POST
    Observable<JSONObject> postPrepareLessonSave(@Url String url, @HeaderMap Map<String, String> headers,
            @Body PrepareSaveBean body);

    /** 非刷脸/线下课 课前准备保存 */
    @POST
    Observable<JSONObject> postPrepareLessonSave1(@Url String url, @HeaderMap Map<String, String> headers,
            @Body TrainingCourseBean body);

    /** 参数以 JSON 形式放在请求体中 */
    @POST
    Observable<JSONObject> postHashHeaderHasParam(@Url String url,
            @HeaderMap Map<String, String> headers, @Body Map<String, String> body);

    /** 参数以 JSON 形式放在请求体中，值可为任意类型 */
    @POST
    Observable<JSONObject> postHashHeaderHasBodyParam(@Url String url,
            @HeaderMap Map<String, String> headers, @Body Map<String, Object> body);

    /** 请求体为任意对象，以 JSON 形式发送 */
    @POST
    Observable<JSONObject> postHashHeaderHasAnyParam(@Url String url,
            @HeaderMap Map<String, String> headers, @Body Object body);

    /**
     * POST with no body parameter: Retrofit still sends an empty request body, because POST
     * requires one, along with the header map.
     */
    @POST
    Observable<JSONObject> postHasHeaderNoParam(@Url String url, @HeaderMap Map<String, String> headers);

    /**
     * Form POST: each map entry becomes a url-encoded name=value field. Retrofit rejects a null
     * key or null value in the map with IllegalArgumentException before anything is sent.
     */
    @FormUrlEncoded
    @POST
    Observable<JSONObject> postHasHeaderHasParam(@Url String url,
            @HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    /**
     * Like the form POST above, but each Object value is turned into text, so the Integer 5 goes
     * out as "5". A null value is still rejected.
     */
    @FormUrlEncoded
    @POST
    Observable<JSONObject> postHasHeaderHasObjectParam(@Url String url,
            @HeaderMap Map<String, String> headers, @FieldMap Map<String, Object> params);

    /** 参数放在地址的查询串中 */
    @POST
    Observable<JSONObject> postHasHeaderHasParamByQueryMap(@Url String url,
            @HeaderMap Map<String, String> headers, @QueryMap Map<String, String> params);

    /** 参数放在地址的查询串中，值可为任意类型 */
    @POST
    Observable<JSONObject> postHasHeaderHasParamByQueryMapAny(@Url String url,
            @HeaderMap Map<String, String> headers, @QueryMap Map<String, Object> params);

    /** 请求体由调用方构建 */
    @POST
    Observable<JSONObject> postHasHeaderHasParamOfObject(@Url String url,
            @HeaderMap Map<String, String> headers, @Body RequestBody body);

    /**
     * Form POST without the header map, so this call adds no token header.
     */
    @FormUrlEncoded
    @POST
    Observable<JSONObject> postNoHeaderHasParamByObject(@Url String url,
            @FieldMap Map<String, Object> params);

    /**
     * GET with neither headers nor parameters; any query must already be part of the url string.
     */
    @GET
    Observable<JSONObject> getNoHeaderNoParam(@Url String url);

    /**
     * GET whose map entries are appended to the address as url-encoded query parameters, e.g.
     * {page=1} adds page=1. Each value is turned into text first.
     */
    @GET
    Observable<JSONObject> getNoHeaderHasParam(@Url String url, @QueryMap Map<String, Object> params);

    /**
     * GET with only the header map; any parameters come from the url string.
     */
    @GET
    Observable<JSONObject> getHasHeaderNoParam(@Url String url, @HeaderMap Map<String, String> headers);

    /**
     * GET with headers and String query parameters; a null key or value in the map raises
     * IllegalArgumentException.
     */
    @GET
    Observable<JSONObject> getHasHeaderHasParam(@Url String url, @HeaderMap Map<String, String> headers,
            @QueryMap Map<String, String> params);

    /**
     * Same as the GET above, but with Object values that are turned into text before encoding.
     */
    @GET
    Observable<JSONObject> getHasHeaderHasObjectParam(@Url String url,
            @HeaderMap Map<String, String> headers, @QueryMap Map<String, Object> params);
}
