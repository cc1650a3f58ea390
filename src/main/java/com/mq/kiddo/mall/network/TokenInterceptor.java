package com.mq.kiddo.mall.network;

import com.mq.kiddo.mall.utils.Setting;

import java.io.IOException;

import app.util.CommonUtils;
import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Network interceptor: a response whose code is 987654322 (the login is no longer valid, as
 * AuthorInterceptor reads it) clears the stored session, as the screens do on that code, so later
 * requests go out without it. The response itself is passed on unchanged.
 */
public final class TokenInterceptor implements Interceptor {

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        if (response.code() == 987654322) {
            CommonUtils.fillUserCredentials(Setting.INSTANCE, "", "", "", "");
            CommonUtils.fillHeadInfo(Setting.INSTANCE, "", false);
        }
        return response;
    }
}
