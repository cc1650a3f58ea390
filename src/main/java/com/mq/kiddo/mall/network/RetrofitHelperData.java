/*
 * Builds one UserApi for the data host lazily and hands the same instance to every later caller.
 * The first call fixes the base URL and the OkHttp client, so changes to the system property or
 * build flag after that have no effect.
 */
package com.mq.kiddo.mall.network;

import com.mq.kiddo.mall.BuildConfig;
import com.mq.kiddo.mall.network.constant.HttpConstant;
import com.mq.kiddo.mall.ui.mine.UserApi;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit for the data-collection host, built on first use, so it needs no RetrofitHelper.init().
 */
public final class RetrofitHelperData {
    public static final RetrofitHelperData INSTANCE = new RetrofitHelperData();
    private UserApi userApi;

    private RetrofitHelperData() {
    }

    /**
     * The system property mall.api.url, when set, replaces the data host (a local stand-in server).
     */
    private String getBaseUrl() {
        // When the property is not set, BuildConfig.API_DEBUG_ENT chooses between the debug and
        // release data hosts.
        return System.getProperty("mall.api.url", BuildConfig.API_DEBUG_ENT
                ? HttpConstant.BASE_URL_DEBUG_FOR_DATA : HttpConstant.BASE_URL_RELEASE_FOR_DATA);
    }

    /**
     * Synchronized, so two threads calling at once cannot both see null and each build a client.
     */
    public synchronized UserApi getUserApi() {
        if (userApi == null) {
            // Connect, read and write each time out after HttpConstant.DEFAULT_TIMEOUT seconds,
            // and every request passes through NetWorkInterceptor.
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(new NetWorkInterceptor())
                    .connectTimeout(HttpConstant.DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                    .readTimeout(HttpConstant.DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                    .writeTimeout(HttpConstant.DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                    .build();
            userApi = new Retrofit.Builder()
                    .baseUrl(getBaseUrl())
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(UserApi.class);
        }
        return userApi;
    }
}
