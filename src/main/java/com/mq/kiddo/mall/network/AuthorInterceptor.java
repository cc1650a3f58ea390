package com.mq.kiddo.mall.network;

import android.content.Intent;

import com.mq.kiddo.mall.app.KiddoApplication;
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity;

import java.io.IOException;

import p.e_2;
import p.u.c.j_2;

import s.a0;
import s.j0;

/**
 * Watches every response without changing it and opens the login screen when one matches.
 */
@e_2
public final class AuthorInterceptor implements a0 {
    @Override
    public j0 intercept(a0.a chain) throws IOException {
        j_2.g(chain, "chain");
        j0 response = chain.a(chain.request());
        // Open the login screen when this special response code comes back
        if (response.d == 987654322) {
            KiddoApplication.Companion companion = KiddoApplication.Companion;
            // Started from the application object, and called once for every matching response.
            companion.getApp().startActivity(new Intent(companion.getApp(), PhoneLoginActivity.class));
        }
        // Passed on unchanged, so the caller still receives this response after the login screen
        // is opened.
        return response;
    }
}
