/*
 * Shows the current phone number from the stored user info in Setting and opens
 * ResetPhoneTypeInActivity to change it. When an EventUserInfoUpdate with isUpdate true arrives,
 * such as the one ResetPhoneModifyActivity posts after a change, the number on screen is
 * refreshed.
 */
package com.mq.kiddo.mall.ui.mine.activity.reset;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mq.kiddo.mall.R;
import com.mq.kiddo.mall.entity.EventUserInfoUpdate;
import com.mq.kiddo.mall.ui.main.viewmodel.MineViewModel;
import com.mq.kiddo.mall.utils.Setting;

import app.base.viewmodel.BaseViewModelActivity;

import kotlin.jvm.internal.Intrinsics;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class ResetPhoneActivity extends BaseViewModelActivity<MineViewModel> {

    @Override
    public int layoutRes() {
        return R.layout.activity_reset_phone;
    }

    @Override
    public Class<MineViewModel> viewModelClass() {
        return MineViewModel.class;
    }

    @Override
    public void initView() {
        super.initView();
        setToolbarTitle("手机号");
        // Code "86" and an empty or null code both show the bare number. Any other code gives
        // "+code number", e.g. "+852 91234567". The number is shown in full, not masked.
        if (Intrinsics.areEqual(Setting.INSTANCE.getUserInfo().getMobileCode(), "86")) {
            ((TextView) findViewById(R.id.tv_current_phone)).setText(new StringBuilder("当前手机号：").append(Setting.INSTANCE.getUserInfo().getMobile()).toString());
        } else if (!TextUtils.isEmpty(Setting.INSTANCE.getUserInfo().getMobileCode())) {
            ((TextView) findViewById(R.id.tv_current_phone)).setText(new StringBuilder("当前手机号：+").append(Setting.INSTANCE.getUserInfo().getMobileCode()).append(' ').append(Setting.INSTANCE.getUserInfo().getMobile()).toString());
        } else {
            ((TextView) findViewById(R.id.tv_current_phone)).setText(new StringBuilder("当前手机号：").append(Setting.INSTANCE.getUserInfo().getMobile()).toString());
        }
        findViewById(R.id.btn_reset_phone).setOnClickListener(view -> onResetPhoneClick(this, view));
    }

    private static final void onResetPhoneClick(ResetPhoneActivity resetPhoneActivity, View view) {
        Intrinsics.checkNotNullParameter(resetPhoneActivity, "this$0");
        // Uses startActivity rather than a result request, so no result comes back to this screen.
        resetPhoneActivity.startActivity(new Intent(resetPhoneActivity, ResetPhoneTypeInActivity.class));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onUserInfoUpdate(EventUserInfoUpdate eventUserInfoUpdate) {
        Intrinsics.checkNotNullParameter(eventUserInfoUpdate, "eventUserInfoUpdate");
        if (eventUserInfoUpdate.isUpdate()) {
            ((TextView) findViewById(R.id.tv_current_phone)).setText(new StringBuilder("当前手机号：").append(Setting.INSTANCE.getUserInfo().getMobile()).toString());
        }
    }
}
