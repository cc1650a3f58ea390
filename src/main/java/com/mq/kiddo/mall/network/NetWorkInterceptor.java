/*
 * Adds fixed client headers, the stored token and the user id to every request before passing it
 * down the OkHttp chain; RetrofitHelper installs it as the first application interceptor.
 */
package com.mq.kiddo.mall.network;

import com.mq.kiddo.mall.app.KiddoApplication;
import com.mq.kiddo.mall.utils.Setting;

import java.io.IOException;
import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class NetWorkInterceptor implements Interceptor {
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Intrinsics.checkNotNullParameter(chain, "chain");
        Request originalRequest = chain.request();
        Objects.requireNonNull(originalRequest);
        Request.Builder builder = originalRequest.newBuilder();
        // addHeader appends rather than replaces, and OkHttp throws on a null header value, so a
        // missing token fails the call here.
        builder.addHeader("Authorization", Setting.INSTANCE.getToken());
        KiddoApplication.Companion companion = KiddoApplication.Companion;
        // With an app version of 1.4.0 this sends the header version: android_1.4.0.
        builder.addHeader("version", "android_" + companion.getAppVersion());
        builder.addHeader("Content-type", "application/json");
        builder.addHeader("clientSource", "1");
        builder.addHeader("mac", "mac");
        builder.addHeader("app_name", companion.getAppName());
        builder.addHeader("x-user-id", Setting.INSTANCE.getUserInfo().getUserId());

        return chain.proceed(builder.build());
    }
}
