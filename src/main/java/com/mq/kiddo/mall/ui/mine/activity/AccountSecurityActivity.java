/*
 * Shows the account-and-security screen, listing the bound mobile number and the WeChat nickname
 * taken from the cached user info in Setting. Taps lead to WeChat binding or unbinding, phone
 * reset, or a Flutter account-cancellation page. Binding runs in two stages: wxLogin sends a
 * WeChat auth request, and the returned code arrives as an EventWxLogin event, which onWxLogin
 * hands to the view model's bindWechat. A successful bind or unbind triggers loadUserInfo. Its
 * result refreshes the WeChat row and writes the nickname back into Setting, so later click checks
 * see the new state.
 */
package com.mq.kiddo.mall.ui.mine.activity;

import android.content.Intent;
import android.view.View;

import com.mq.kiddo.mall.R;
import com.mq.kiddo.mall.entity.EventUserInfoUpdate;
import com.mq.kiddo.mall.entity.EventWxLogin;
import com.mq.kiddo.mall.entity.UserEntity;
import com.mq.kiddo.mall.flutter.activity.MyFlutterActivity;
import com.mq.kiddo.mall.ui.main.viewmodel.MineViewModel;
import com.mq.kiddo.mall.ui.mine.activity.reset.ResetPhoneActivity;
import com.mq.kiddo.mall.ui.mine.view.SetupItemView;
import com.mq.kiddo.mall.utils.Setting;
import com.mq.kiddo.mall.utils.ToastUtil;
import com.mq.kiddo.mall.utils.WeChatUnBindDialog;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.base.viewmodel.BaseViewModelActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class AccountSecurityActivity extends BaseViewModelActivity<MineViewModel> {

    /**
     * Created again on each wxLogin call and used only within that call.
     */
    private IWXAPI iwxapi;
    /**
     * Kept as a field so the cancel and confirm listeners dismiss the same dialog instance they
     * were attached to.
     */
    WeChatUnBindDialog weChatUnBindDialog;

    @Override
    public int layoutRes() {
        return R.layout.activity_account_security;
    }

    @Override
    public void initView() {
        super.initView();
        setToolbarTitle("账号与安全");

        initClick();
        ((SetupItemView) findViewById(R.id.container_mobile)).setRightText(Setting.INSTANCE.getUserInfo().getMobile());
        SetupItemView containerWechat = findViewById(R.id.container_wechat);
        // An empty cached nickname means not bound. The row then shows the "去绑定" prompt, and a tap
        // starts WeChat login instead of the unbind dialog.
        if (Setting.INSTANCE.getUserInfo().getWeChatNickName().length() == 0) {
            containerWechat.setRightText("去绑定");
        } else {
            containerWechat.setRightText(Setting.INSTANCE.getUserInfo().getWeChatNickName());
        }
        MineViewModel viewModel = getMViewModel();
        AccountSecurityActivity activity = this;
        // A false result only shows a toast. A true result reloads user info, and the getUserInfo
        // observer below then updates the row.
        viewModel.getBindWechatResult().observe(this, aBoolean -> {
            if (!aBoolean) {
                ToastUtil.showShortToast("绑定微信失败");
            } else {
                // 更新用户信息
                activity.getMViewModel().loadUserInfo();
            }
        });
        viewModel.getUnbindWechatResult().observe(this, aBoolean -> {
            if (!aBoolean) {
                ToastUtil.showShortToast("解绑微信失败");
            } else {
                // 更新用户信息
                activity.getMViewModel().loadUserInfo();
            }
        });
        // Here the nickname is trimmed before the empty check, so a whitespace-only nickname also
        // shows the bind prompt. The nickname is persisted by reading the whole UserEntity from
        // Setting, changing one field and writing it back.
        viewModel.getUserInfo().observe(this, result -> {
            SetupItemView view = activity.findViewById(R.id.container_wechat);
            String weChatNickName = result.getWeChatNickName();
            if (kotlin.text.StringsKt.trim(weChatNickName).toString().length() == 0) {
                view.setRightText("去绑定");
            } else {
                view.setRightText(result.getWeChatNickName());
            }
            UserEntity userInfo = Setting.INSTANCE.getUserInfo();
            userInfo.setWeChatNickName(result.getWeChatNickName());
            Setting.INSTANCE.setUserInfo(userInfo);
        });
    }

    private void initClick() {
        AccountSecurityActivity activity = this;
        findViewById(R.id.container_wechat).setOnClickListener(view -> {
            // The choice rests on the cached Setting value, not the row text. After an unbind,
            // loadUserInfo must store an empty nickname before the next tap will start login.
            if (Setting.INSTANCE.getUserInfo().getWeChatNickName().length() == 0) {
                activity.wxLogin();
            } else {
                activity.weChatUnBindDialog = WeChatUnBindDialog.Companion.newInstance();
                activity.weChatUnBindDialog.setOnCancelClickListener(new WeChatUnBindDialog.OnCancelClickListener() {
                    @Override
                    public void onCancelClick() {
                        activity.weChatUnBindDialog.dismiss();
                    }
                });
                activity.weChatUnBindDialog.setOnConfirmClickListener(new WeChatUnBindDialog.OnConfirmClickListener() {
                    @Override
                    public void onConfirmClickListener() {
                        // The unbind result arrives later through the getUnbindWechatResult
                        // observer, not here.
                        activity.getMViewModel().unbindWechat();
                        activity.weChatUnBindDialog.dismiss();
                    }
                });
                activity.weChatUnBindDialog.show(activity.getSupportFragmentManager(), "WeChat");
            }
        });
        findViewById(R.id.container_mobile).setOnClickListener(view -> activity.startActivity(new Intent(activity, ResetPhoneActivity.class)));
        findViewById(R.id.container_cancellation).setOnClickListener(view -> {
            Intent intent = new Intent(activity, MyFlutterActivity.class);
            // Passes the route "/cancel" as an extra to MyFlutterActivity.
            intent.putExtra("route", "/cancel");
            activity.startActivity(intent);
        });
    }

    @Override
    public Class<MineViewModel> viewModelClass() {
        return MineViewModel.class;
    }

    /**
     * Runs on the main thread because it touches views. It rereads Setting rather than the event,
     * so Setting has to hold the new values before an event with isUpdate() true is posted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onUserInfoUpdate(EventUserInfoUpdate eventUserInfoUpdate) {
        if (eventUserInfoUpdate.isUpdate()) {
            ((SetupItemView) findViewById(R.id.container_mobile)).setRightText(Setting.INSTANCE.getUserInfo().getMobile());
            String weChatNickName = Setting.INSTANCE.getUserInfo().getWeChatNickName();
            ((SetupItemView) findViewById(R.id.container_wechat)).setRightText(weChatNickName.length() == 0 ? "去绑定" : weChatNickName);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onWxLogin(EventWxLogin eventWxLogin) {
        // Second half of binding: the auth code from WeChat goes to bindWechat, and the outcome
        // comes back through getBindWechatResult.
        String code = eventWxLogin.getCode();
        getMViewModel().bindWechat(code);
    }

    private void wxLogin() {
        iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        iwxapi.registerApp("YOUR_WECHAT_APP_ID");

        // Without the WeChat client installed, only a toast is shown and no request is sent.
        if (!iwxapi.isWXAppInstalled()) {
            ToastUtil.showShortToast("您还未安装微信客户端！");
            return;
        }

        SendAuth.Req req = new SendAuth.Req();
        // WeChat's snsapi_userinfo scope asks for access to the user's profile information.
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        iwxapi.sendReq(req);
    }
}
