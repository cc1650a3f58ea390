/*
 * OkHttp interceptor that sends each request on unchanged and returns its response to the caller
 * as is; for one response code it first starts the phone login screen from the application
 * context.
 */
package com.mq.kiddo.mall.network;

import android.content.Intent;

import com.mq.kiddo.mall.app.KiddoApplication;
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity;

import java.io.IOException;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.Interceptor;
import okhttp3.Response;

public final class TokenInterceptor implements Interceptor {
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Intrinsics.checkNotNullParameter(chain, "chain");
        // The code is checked only after the rest of the chain has answered; an IOException from
        // proceed passes straight up without opening anything.
        Response response = chain.proceed(chain.request());
        // Open the login screen when this special response code comes back
        if (response.code() == 987654322) {
            KiddoApplication.Companion companion = KiddoApplication.Companion;
            companion.getApp().startActivity(new Intent(companion.getApp(), PhoneLoginActivity.class));
        }
        return response;
    }
}
