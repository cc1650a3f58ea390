/*
 * Holds the activity, auth helper and guest flag that a subclass needs. PhoneLoginActivity builds
 * one and calls configAuthPage before asking the helper for a login token.
 */
package com.mq.kiddo.mall.ui.login.config;

import android.app.Activity;

import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;

/**
 * 一键登录授权页配置的基类
 */
public abstract class BaseUIConfig {
    public Activity mActivity;
    public PhoneNumberAuthHelper mAuthHelper;
    public boolean mFromGuest;

    public BaseUIConfig(Activity activity, PhoneNumberAuthHelper authHelper, boolean fromGuest) {
        mActivity = activity;
        mAuthHelper = authHelper;
        mFromGuest = fromGuest;
    }

    public abstract void configAuthPage();
}
