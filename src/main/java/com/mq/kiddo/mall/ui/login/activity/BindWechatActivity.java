/*
 * Offers to bind a WeChat account or skip that step. Tapping bind asks the WeChat SDK for
 * authorization; the resulting code is expected to come back as an EventWxLogin delivered to
 * onWxBind, which hands it to BindWechatViewModel. A true bind result, either cancel control and
 * the back key all end in startApp. startApp opens MainActivity, or posts a login event when the
 * screen was opened from a guest flow, and then finishes.
 */
package com.mq.kiddo.mall.ui.login.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.mq.kiddo.mall.R;
import com.mq.kiddo.mall.entity.EventUserLogin;
import com.mq.kiddo.mall.entity.EventWxLogin;
import com.mq.kiddo.mall.ui.login.vm.BindWechatViewModel;
import com.mq.kiddo.mall.ui.main.MainActivity;
import com.mq.kiddo.mall.utils.EventBusUtil;
import com.mq.kiddo.mall.utils.ToastUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.base.viewmodel.BaseViewModelActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @description: 绑定微信
 **/
public final class BindWechatActivity extends BaseViewModelActivity<BindWechatViewModel> {
    public static final Companion Companion = new Companion();
    private boolean fromGuest;
    private IWXAPI iwxapi;

    @Override
    public int layoutRes() {
        return R.layout.activity_bind_wechat;
    }

    @Override
    public Class<BindWechatViewModel> viewModelClass() {
        return BindWechatViewModel.class;
    }

    @Override
    public void initView() {
        this.fromGuest = getIntent().getBooleanExtra("fromGuest", false);
        findViewById(R.id.iv_cancel).setOnClickListener(view -> onCancelIconClick(this, view));
        findViewById(R.id.tv_cancel).setOnClickListener(view -> onCancelTextClick(this, view));
        findViewById(R.id.tv_bind_wx).setOnClickListener(view -> onBindWxClick(this, view));
        getMViewModel().getBindWechatResult().observe(this, result -> onBindWechatResult(this, result));
    }

    private static final void onCancelIconClick(BindWechatActivity bindWechatActivity, View view) {
        bindWechatActivity.startApp();
    }

    private static final void onCancelTextClick(BindWechatActivity bindWechatActivity, View view) {
        bindWechatActivity.startApp();
    }

    private static final void onBindWxClick(BindWechatActivity bindWechatActivity, View view) {
        bindWechatActivity.wxLogin();
    }

    private static final void onBindWechatResult(BindWechatActivity bindWechatActivity, Boolean result) {
        // A false result leaves the screen open so the user can retry or cancel.
        if (result) {
            bindWechatActivity.startApp();
        }
    }

    private final void startApp() {
        // Guest flows are told of the login through the event bus instead of opening a new main
        // screen, matching BindInviteCodeActivity's routing.
        if (!this.fromGuest) {
            startActivity(new Intent(this, MainActivity.class));
        } else {
            EventBusUtil.post(new EventUserLogin(true));
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first, then startApp applies the same routing as the
        // cancel controls.
        super.onBackPressed();
        startApp();
    }

    private final void wxLogin() {
        // A fresh IWXAPI is created and registered on each tap and kept in the field for the
        // checks and request that follow.
        IWXAPI iwxapiCreateWXAPI = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        this.iwxapi = iwxapiCreateWXAPI;
        iwxapiCreateWXAPI.registerApp("YOUR_WX_APP_ID");
        // Without the WeChat client, a toast is shown and no authorization request is sent.
        if (!this.iwxapi.isWXAppInstalled()) {
            ToastUtil.showShortToast("您还未安装微信客户端！");
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        // The snsapi_userinfo scope asks for user-info authorization, and WeChat returns the state
        // value unchanged with the response.
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        this.iwxapi.sendReq(req);
    }

    /**
     * EventBus delivers this on the main thread, and only while this activity is registered as a
     * subscriber.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onWxBind(EventWxLogin eventWxLogin) {
        getMViewModel().bindWechat(eventWxLogin.getCode());
    }

    public static final class Companion {
        private Companion() {
        }

        public final void open(Context context, boolean fromGuest) {
            context.startActivity(new Intent(context, BindWechatActivity.class).putExtra("fromGuest", fromGuest));
        }
    }
}
