/*
 * Declares the module's Retrofit calls; each returns an RxJava Observable that emits the response
 * parsed as a JSONObject, so the Retrofit instance that creates it needs an RxJava call adapter
 * and a converter producing JSONObject. The calls differ by shape: GET with query parameters, POST
 * with a JSON bean or map body, a multipart upload, a form-encoded field, and a POST with headers
 * only. No request is sent until the returned Observable is subscribed.
 */
package com.prinero.pos.net;

import com.prinero.pos.net.requestbody.AddNewVipRequestBody;
import com.prinero.pos.net.requestbody.BaiduTokenRequestBody;
import com.prinero.pos.net.requestbody.FitTypeRequestBody;
import com.prinero.pos.net.requestbody.PerfectRequestBody;
import com.prinero.pos.net.requestbody.ShareRecordRequestBody;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import org.json.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * Every method takes the full address as @Url. "HasHeader" sends the token header map; GET
 * parameters go in the query string, bean and map bodies go out as JSON.
 */
public interface ApiService {

    /**
     * For calls without the token: each map entry becomes a URL-encoded query parameter, so
     * {"page":"1"} gives ?page=1; Retrofit rejects a null key or value in the map.
     */
    @GET
    Observable<JSONObject> getNoHeaderHasParam(@Url String url, @QueryMap Map<String, String> params);

    /**
     * Same as the call above, but every entry of headers is also sent as a request header; an
     * empty headers map sends none.
     */
    @GET
    Observable<JSONObject> getHasHeaderHasParam(@Url String url, @HeaderMap Map<String, String> headers,
            @QueryMap Map<String, String> params);

    /** POS端注册或修改会员 */
    @POST
    Observable<JSONObject> postAddNewVipInfo(@Url String url, @HeaderMap Map<String, String> headers,
            @Body AddNewVipRequestBody body);

    /** 参数以 JSON 形式放在请求体中，值可为任意类型 */
    @POST
    Observable<JSONObject> postHashHeaderHasBodyParam(@Url String url, @HeaderMap Map<String, String> headers,
            @Body Map<String, Object> params);

    /** 完美围度 */
    @POST
    Observable<JSONObject> postPerfectInfo(@Url String url, @HeaderMap Map<String, String> headers,
            @Body PerfectRequestBody body);

    /** 参数以 JSON 形式放在请求体中 */
    @POST
    Observable<JSONObject> postHasHeaderHasBodyParam(@Url String url, @HeaderMap Map<String, String> headers,
            @Body Map<String, String> params);

    /** 静态评估 */
    @POST
    Observable<JSONObject> postStaticInfo(@Url String url, @HeaderMap Map<String, String> headers,
            @Body Map<String, String> params);

    /** 动作评估 */
    @POST
    Observable<JSONObject> postDynamicInfo(@Url String url, @HeaderMap Map<String, String> headers,
            @Body Map<String, String> params);

    /** 上传图片，文件放在 uploadFiles 部分；fileType 为 null 时不发送 */
    @Multipart
    @POST
    Observable<JSONObject> upLoadImageHasParam(@Url String url, @HeaderMap Map<String, String> headers,
            @Query("fileType") Integer fileType, @Part List<MultipartBody.Part> files);

    /**
     * Sends a POST carrying only the headers and no request body, for endpoints that need nothing
     * beyond the URL.
     */
    @POST
    Observable<JSONObject> postHasHeaderNoParam(@Url String url, @HeaderMap Map<String, String> headers);

    /** 添加训练目标 */
    @POST
    Observable<JSONObject> postAddFitTypeInfo(@Url String url, @HeaderMap Map<String, String> headers,
            @Body FitTypeRequestBody body);

    /** 获取百度身体分析的 accessToken */
    @POST
    Observable<JSONObject> getBaiduToken(@Url String url, @Body BaiduTokenRequestBody body);

    /** 百度人体关键点识别，image 为图片的 Base64 */
    @FormUrlEncoded
    @POST
    Observable<JSONObject> postBaiduBodyPoint(@Url String url, @Field("image") String image);

    /** 测试报告分享记录 */
    @POST
    Observable<JSONObject> postReportRecord(@Url String url, @HeaderMap Map<String, String> headers,
            @Body ShareRecordRequestBody body);
}
