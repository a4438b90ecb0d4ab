package com.prinero.clubmodule.net.api;

import com.prinero.clubmodule.net.requestbody.course.AppointCourseRequestBody;
import com.prinero.clubmodule.net.requestbody.message.BusinessMessageRequestBody;

import io.reactivex.Observable;

import java.util.Map;

import org.json.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * 俱乐部接口. Every method takes the full address as @Url and the token header map; "HasParam"
 * on a GET sends query parameters, beans and "Hash..." maps go out as JSON.
 */
public interface ApiService {

    /** 业务消息列表 */
    @POST
    Observable<JSONObject> getBusinessMessage(@Url String url, @HeaderMap Map<String, String> headers,
            @Body BusinessMessageRequestBody body);

    /** 新增预约上课 */
    @POST
    Observable<JSONObject> postAppointCourse(@Url String url, @HeaderMap Map<String, String> headers,
            @Body AppointCourseRequestBody body);

    @GET
    Observable<JSONObject> getHasHeaderHasParam(@Url String url, @HeaderMap Map<String, String> headers,
            @QueryMap Map<String, String> params);

    @POST
    Observable<JSONObject> postHashHeaderHasBodyParam(@Url String url, @HeaderMap Map<String, Object> headers,
            @Body Map<String, Object> body);
}
