package com.mq.kiddo.mall.network;

import com.mq.kiddo.mall.app.KiddoApplication;
import com.mq.kiddo.mall.utils.Setting;

import java.io.IOException;
import java.util.Objects;

import p.e_2;
import p.u.c.j_2;

import s.a0;
import s.f0;
import s.j0;

/**
 * Adds headers to a copy of every outgoing request.
 */
@e_2
public final class NetWorkInterceptor implements a0 {
    @Override
    public j0 intercept(a0.a chain) throws IOException {
        j_2.g(chain, "chain");
        f0 originalRequest = chain.request();
        Objects.requireNonNull(originalRequest);
        f0.a builder = new f0.a(originalRequest);
        // Token and user id are read on each request, so a login change applies to the next call
        // without rebuilding the client.
        builder.a("Authorization", Setting.INSTANCE.getToken());
        KiddoApplication.Companion companion = KiddoApplication.Companion;
        builder.a("version", "android_" + companion.getAppVersion());
        builder.a("Content-type", "application/json");
        builder.a("clientSource", "1");
        builder.a("mac", "mac");
        builder.a("app_name", companion.getAppName());
        builder.a("x-user-id", Setting.INSTANCE.getCurrentUserInfo().getUserId());

        return chain.a(builder.b());
    }
}
