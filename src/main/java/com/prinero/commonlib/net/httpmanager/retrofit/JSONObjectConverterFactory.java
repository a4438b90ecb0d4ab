/*
 * Gives Retrofit two conversions. A response whose declared type is JSONObject is read as text and
 * parsed into an org.json JSONObject, and any request body value that reaches this factory is
 * serialized with Gson as UTF-8 JSON. Types it declines fall to the next converter factory.
 */
package com.prinero.commonlib.net.httpmanager.retrofit;

import com.google.gson.Gson;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Reads response bodies as org.json JSONObject and writes @Body objects as JSON with Gson.
 * RequestBody and ResponseBody values pass through Retrofit's own converters untouched.
 */
public class JSONObjectConverterFactory extends Converter.Factory {
    private static final MediaType MEDIA_TYPE_JSON =
            MediaType.parse("application/json; charset=UTF-8");

    private final Gson gson = new Gson();

    public static JSONObjectConverterFactory create() {
        return new JSONObjectConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations,
            Retrofit retrofit) {
        // Returning null lets Retrofit try the next factory, so no other result type is converted
        // here.
        if (type != JSONObject.class) {
            return null;
        }
        return new Converter<ResponseBody, JSONObject>() {
            @Override
            public JSONObject convert(ResponseBody value) throws IOException {
                try {
                    // string() loads the whole body into memory, decoding it with the Content-Type
                    // charset, or UTF-8 when none is given.
                    return new JSONObject(value.string());
                } catch (JSONException e) {
                    // A body that is not a JSON object reaches the observer's onError.
                    throw new IOException("response is not a JSON object", e);
                } finally {
                    // Closing here frees the connection whether parsing succeeds or fails.
                    value.close();
                }
            }
        };
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type,
            Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        return new Converter<Object, RequestBody>() {
            @Override
            public RequestBody convert(Object value) {
                // Every value reaching this converter is serialized without a type check. For
                // example, a Map {mobile=123} becomes {"mobile":"123"}, and Gson omits null
                // fields.
                return RequestBody.create(MEDIA_TYPE_JSON, gson.toJson(value));
            }
        };
    }
}
