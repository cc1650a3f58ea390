/*
 * Sets up the one-tap phone-number auth page on the PhoneNumberAuthHelper held by the BaseUIConfig
 * parent. configAuthPage first clears any XML layout and custom views registered earlier. It then
 * registers activity_phone_number as the page layout, wiring its switch and guest-login buttons.
 * Finally it sets the page's colours, privacy links and login button through an AuthUIConfig,
 * reading mAuthHelper and mActivity from the parent.
 */
package com.mq.kiddo.mall.ui.login.config;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import app.login.ui.LoginPageClickListener;
import app.login.ui.QuitLoginClickListener;

import com.mobile.auth.gatewayauth.AuthRegisterXmlConfig;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate;
import com.mq.kiddo.mall.R;
import com.mq.kiddo.mall.app.KiddoApplication;

public class CustomXmlConfig extends BaseUIConfig {
    /**
     * Passes the activity, helper and checked flag straight to BaseUIConfig; this class keeps no
     * state of its own.
     */
    public CustomXmlConfig(Activity activity, PhoneNumberAuthHelper authHelper, boolean isChecked) {
        super(activity, authHelper, isChecked);
    }
    /**
     * Both removals run before anything is added, so a repeat call starts from a helper with no
     * registered XML layout or custom views.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    @Override
    public void configAuthPage() {
        // 移除自定义授权页面
        mAuthHelper.removeAuthRegisterXmlConfig();
        // 移除自定义控件
        mAuthHelper.removeAuthRegisterViewConfig();
        // Android 8.0 上授权页方向取 3，其余版本取 7
        int currentOrientation = 7;
        // Only API level 26 (Build.VERSION_CODES.O) matches; 27 and every other level keep 7, and
        // the chosen value is passed to setScreenOrientation at the end.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            currentOrientation = 3;
        }
        AuthRegisterXmlConfig authRegisterXmlConfig = new AuthRegisterXmlConfig.Builder()
                .setLayout(R.layout.activity_phone_number, new AbstractPnsViewDelegate() {
                    @Override
                    public void onViewCreated(View view) {
                        // findViewById here is the anonymous delegate's own method;
                        // CustomXmlConfig.this is written out because a bare this would be the
                        // delegate, not this config.
                        findViewById(R.id.tv_switch).setOnClickListener(new QuitLoginClickListener(CustomXmlConfig.this));

                        TextView tv = (TextView) findViewById(R.id.tv_guestLogin);
                        // The flag is read each time the view is created; when it is off,
                        // INVISIBLE keeps the button's space in the layout, unlike GONE, and no
                        // click listener is attached.
                        if (KiddoApplication.Companion.isSupportGuestLogin()) {
                            tv.setVisibility(View.VISIBLE);
                            findViewById(R.id.tv_guestLogin).setOnClickListener(
                                    new LoginPageClickListener(CustomXmlConfig.this)
                            );
                        } else {
                            tv.setVisibility(View.INVISIBLE);
                        }
                    }
                })
                .build();

        mAuthHelper.addAuthRegisterXmlConfig(authRegisterXmlConfig);
        // Resource names such as ic_back, page_background_color and bg_button_login are plain
        // strings, so the compiler does not check them, unlike the R.mipmap ids loaded through
        // mActivity for the two checkbox drawables.
        mAuthHelper.setAuthUIConfig(new AuthUIConfig.Builder()
                .setAppPrivacyOne("《隐私政策》", "https://oss.mall.example/privacy.html")
                .setAppPrivacyTwo("《用户协议》", "https://static.mall.example/user.html")
                .setAppPrivacyColor(Color.GRAY, Color.parseColor("#002E00"))
                .setNavHidden(true)
                .setLogoHidden(true)
                .setSloganHidden(true)
                .setSwitchAccHidden(true)
                .setPrivacyState(false)
                .setCheckboxHidden(true)
                .setLightColor(true)
                .setStatusBarHidden(false)
                .setWebNavColor(Color.WHITE)
                .setStatusBarColor(0)
                .setWebNavTextColor(Color.BLACK)
                .setWebNavReturnImgPath("ic_back")
                .setWebNavTextSizeDp(20)
                .setNumberSizeDp(25)
                .setNumberColor(Color.BLACK)
                .setAuthPageActOut("", "")
                .setVendorPrivacyPrefix("《")
                .setVendorPrivacySuffix("》")
                .setPageBackgroundPath("page_background_color")
                .setLogBtnText("本机号一键登录")
                .setLogBtnTextColor(Color.WHITE)
                .setLogBtnTextSizeDp(14)
                .setLogBtnMarginLeftAndRight(48)
                .setLogBtnOffsetY(300)
                .setLogBtnHeight(45)
                .setLogoImgPath("mytel_app_launcher")
                .setLogBtnBackgroundPath("bg_button_login")
                .setCheckboxHidden(false)
                .setProtocolGravity(Gravity.START)
                .setUncheckedImgDrawable(mActivity.getDrawable(R.mipmap.icon_circle))
                .setCheckedImgDrawable(mActivity.getDrawable(R.mipmap.icon_circle_selected))
                .setScreenOrientation(currentOrientation)
                .create());
    }
}
