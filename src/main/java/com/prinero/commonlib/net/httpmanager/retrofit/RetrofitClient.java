package com.prinero.commonlib.net.httpmanager.retrofit;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * Builds the shared Retrofit instance that every HttpManager creates its service from. Every
 * request passes a full address through @Url, so the base URL below is only a placeholder that
 * Retrofit requires.
 */
public class RetrofitClient {
    private static final String PLACEHOLDER_BASE_URL = "https://placeholder.example/";
    private static final long TIMEOUT_SECONDS = 30;

    public static Retrofit mRetrofit;

    public static void init(Context context) {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .build();
        mRetrofit = new Retrofit.Builder()
                .baseUrl(PLACEHOLDER_BASE_URL)
                .client(client)
                .addConverterFactory(JSONObjectConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }
}
