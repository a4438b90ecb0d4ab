/*
 * Declares the Retrofit endpoints the app calls. Each method builds one HTTP request from a full
 * address, optional token headers, and a body, form fields or query parameters, and returns an
 * Observable that sends the request once it is subscribed. JSONObject results need a converter for
 * that type, which JSONObjectConverterFactory supplies; that factory also writes the bean, List
 * and Map bodies as JSON. downloadFileGET streams the raw body, which the caller must read and
 * close, as FileDownLoadObserver.saveFile does. upLoadImageHasParam puts fileType in the query
 * string while the files travel as multipart parts.
 */
package com.prinero.commonlib.net.httpmanager;

import com.prinero.commonlib.net.requestbody.ChangeBindPhoneRequestBody;
import com.prinero.commonlib.net.requestbody.EditPasswordRequestBody;
import com.prinero.commonlib.net.requestbody.PayRequestBody;
import com.prinero.commonlib.net.requestbody.PhoneAndCodeBody;
import com.prinero.commonlib.net.requestbody.ResetPasswordRequestBody;
import com.prinero.commonlib.net.requestbody.SendDownloadFromRequestBody;
import com.prinero.commonlib.net.requestbody.StoreRequestBody;
import com.prinero.commonlib.net.requestbody.SwitchShopRequestBody;
import com.prinero.commonlib.net.requestbody.advice.AddAdviceBody;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * Every method takes the full address as @Url. Naming: "HasHeader" sends the token header map;
 * "HasParam" on a POST sends form fields and on a GET query parameters; bean, list and
 * "postHashHeaderHasParam" bodies go out as JSON.
 */
public interface ApiService {

    /** 发送信息采集 */
    @POST
    Observable<JSONObject> postAccessStatistics(@Url String url,
            @HeaderMap Map<String, String> headers, @Body List body);

    /** 反馈与意见 */
    @POST
    Observable<JSONObject> postAddAdvice(@Url String url, @HeaderMap Map<String, String> headers,
            @Body AddAdviceBody body);

    /** 编辑密码 */
    @POST
    Observable<JSONObject> postEditPassword(@Url String url, @HeaderMap Map<String, String> headers,
            @Body EditPasswordRequestBody body);

    /** 广告来源方式添加 */
    @POST
    Observable<JSONObject> sendDownloadFrom(@Url String url, @HeaderMap Map<String, String> headers,
            @Body SendDownloadFromRequestBody body);

    /** 多场馆选择场馆时登录 */
    @POST
    Observable<JSONObject> postSelectStoreLogin(@Url String url, @Body StoreRequestBody body);

    /** 换门店 */
    @POST
    Observable<JSONObject> postSwitchShop(@Url String url, @Body SwitchShopRequestBody body);

    /** 获取验证码 */
    @GET
    Observable<JSONObject> getCode(@Url String url, @Query("mobile") String mobile,
            @Query("type") String type);

    /** 绑定手机号（俱乐部） */
    @POST
    Observable<JSONObject> clubBindPhone(@Url String url, @Body PhoneAndCodeBody body,
            @HeaderMap Map<String, String> headers);

    /** 门店切换绑定手机号 */
    @POST
    Observable<JSONObject> postChangePhoneBindClubs(@Url String url,
            @HeaderMap Map<String, String> headers, @Body ChangeBindPhoneRequestBody body);

    /** 重置密码 */
    @POST
    Observable<JSONObject> resetPassword(@Url String url, @Body ResetPasswordRequestBody body);

    /** 俱乐部手机号登录 */
    @POST
    Observable<JSONObject> clubPhoneLogin(@Url String url, @Body PhoneAndCodeBody body);

    /** 工作室手机号登录 */
    @POST
    Observable<JSONObject> workroomPhoneLogin(@Url String url, @Body PhoneAndCodeBody body);

    /** 生成预支付订单 */
    @POST
    Observable<JSONObject> postPay(@Url String url, @HeaderMap Map<String, String> headers,
            @Body PayRequestBody body);

    /** 下载文件，边下载边写入 */
    @Streaming
    @GET
    Observable<ResponseBody> downloadFileGET(@Url String url);

    /** 上传图片，文件放在 uploadFiles 部分 */
    @Multipart
    @POST
    Observable<JSONObject> upLoadImageHasParam(@Url String url,
            @HeaderMap Map<String, String> headers,
            @Query("fileType") int fileType, @Part List<MultipartBody.Part> files);

    /**
     * Fields are sent as application/x-www-form-urlencoded. Retrofit throws
     * IllegalArgumentException if the map, or any key or value in it, is null, and an empty map
     * sends an empty form.
     */
    @FormUrlEncoded
    @POST
    Observable<JSONObject> postNoHeaderHasParam(@Url String url,
            @FieldMap Map<String, String> params);

    /**
     * With no body parameter, Retrofit still sends the POST with a zero-length body and adds only
     * the headers from the map.
     */
    @POST
    Observable<JSONObject> postHasHeaderNoParam(@Url String url,
            @HeaderMap Map<String, String> headers);

    /**
     * Uses the same form encoding as postNoHeaderHasParam. The header map follows the same null
     * rule, so a token map holding a null value fails before the request leaves.
     */
    @FormUrlEncoded
    @POST
    Observable<JSONObject> postHasHeaderHasParam(@Url String url,
            @HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    /**
     * Integer values are written through toString, so a field {"page": 2} goes out as page=2, and
     * a null Integer is rejected like a null String.
     */
    @FormUrlEncoded
    @POST
    Observable<JSONObject> postHasHeaderHasParamOfInteger(@Url String url,
            @HeaderMap Map<String, String> headers, @FieldMap Map<String, Integer> params);

    /** 参数以 JSON 形式放在请求体中 */
    @POST
    Observable<JSONObject> postHashHeaderHasParam(@Url String url,
            @HeaderMap Map<String, String> headers, @Body Map<String, String> params);

    /** 请求体由调用方构建 */
    @POST
    Observable<JSONObject> postHasHeaderHasParamOfObject1(@Url String url,
            @HeaderMap Map<String, String> headers, @Body RequestBody body);

    /**
     * Each map entry is URL-encoded and appended to the query string of url, after any query the
     * address already carries.
     */
    @GET
    Observable<JSONObject> getNoHeaderHasParam(@Url String url,
            @QueryMap Map<String, String> params);

    /**
     * Sends only the headers, so any query string must already be part of url.
     */
    @GET
    Observable<JSONObject> getHasHeaderNoParam(@Url String url,
            @HeaderMap Map<String, String> headers);

    /**
     * Each entry of the first map becomes one header and each entry of the second map becomes one
     * query pair on the same request.
     */
    @GET
    Observable<JSONObject> getHasHeaderHasParam(@Url String url,
            @HeaderMap Map<String, String> headers, @QueryMap Map<String, String> params);
}
