/*
 * Shows and edits notification preferences. The system-level notification state is shown
 * read-only, and the user is sent to system settings to change it, while three per-type push
 * switches mirror server flags. initData asks the view model for those flags; the LiveData
 * observer registered in onCreate fills the switches and then attaches listeners that post each
 * change back through switchPush. Flags travel as the strings "1" for on and "0" for off.
 */
package com.mq.kiddo.mall.ui.message.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.lifecycle.Observer;

import com.mq.kiddo.mall.R;
import com.mq.kiddo.mall.ui.message.bean.PushSwitchBean;
import com.mq.kiddo.mall.ui.message.viewmodel.MessageCenterViewModel;
import com.mq.kiddo.mall.utils.LightSpanString;

import app.base.viewmodel.BaseViewModelActivity;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

public final class MessageSettingActivity extends BaseViewModelActivity<MessageCenterViewModel> {
    /**
     * Reports whether the user allows notifications for this app at the system level, independent
     * of the server push switches.
     */
    private final boolean checkNotifySetting(Context context) {
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        return notificationManager.areNotificationsEnabled();
    }

    @Override
    public void onResume() {
        // Re-read on every resume so the label updates after the user returns from system
        // settings; it shows "已开启" (turned on) or "已关闭" (turned off).
        super.onResume();
        ((TextView) this.findViewById(R.id.tv_status))
                .setText(this.checkNotifySetting(this) ? "已开启" : "已关闭");
    }

    @Override
    public void initData() {
        super.initData();
        // The result arrives through getPushSwitchResult, which is observed in onCreate.
        this.getMViewModel().queryPushSwitch();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setToolbarTitle("提醒设置");
        ((TextView) this.findViewById(R.id.tv_go_setting)).setText("如果你要关闭或开启消息提醒，请在系统“设置-通知”功能中找到Kiddol进行更改。");
        ((TextView) this.findViewById(R.id.tv_go_setting)).append(LightSpanString.getLightString("去更改", Color.parseColor("#141414")));
        // The whole text view, not just the appended highlighted "去更改" (go change) span, opens the
        // system notification settings.
        this.findViewById(R.id.tv_go_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToSet(MessageSettingActivity.this);
            }
        });
        // LiveData hands the latest value to this observer once the activity is at least started,
        // so a result that arrived early is still applied.
        this.getMViewModel().getPushSwitchResult().observe(this, new Observer<PushSwitchBean>() {
            @Override
            public void onChanged(PushSwitchBean bean) {
                // A null result leaves the switches in their layout default state and attaches no
                // listeners, so toggling them then sends nothing.
                if (bean == null) {
                    return;
                }
                ((SwitchCompat) findViewById(R.id.switch_follow)).setChecked(Intrinsics.areEqual(bean.getFollowPush(), "1"));
                ((SwitchCompat) findViewById(R.id.switch_like)).setChecked(Intrinsics.areEqual(bean.getLikeCollectionPush(), "1"));
                ((SwitchCompat) findViewById(R.id.switch_share)).setChecked(Intrinsics.areEqual(bean.getSharePush(), "1"));
                ((SwitchCompat) findViewById(R.id.switch_follow)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        HashMap<String, Object> params = new HashMap<>();
                        // Only the changed flag is sent. On the first emission the checked states
                        // are set before any listener exists, so loading them does not call
                        // switchPush.
                        params.put("followPush", isChecked ? "1" : "0");
                        getMViewModel().switchPush(params);
                    }
                });
                ((SwitchCompat) findViewById(R.id.switch_like)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        HashMap<String, Object> params = new HashMap<>();
                        params.put("likeCollectionPush", isChecked ? "1" : "0");
                        getMViewModel().switchPush(params);
                    }
                });
                ((SwitchCompat) findViewById(R.id.switch_share)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        HashMap<String, Object> params = new HashMap<>();
                        params.put("sharePush", isChecked ? "1" : "0");
                        getMViewModel().switchPush(params);
                    }
                });
            }
        });
    }

    public final void goToSet(Context context) {
        try {
            Intent intent = new Intent();
            // The first attempt opens the app's notification settings screen; the extras supply
            // the package and uid under the several names that different settings implementations
            // read.
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("android.provider.extra.APP_PACKAGE", context.getPackageName());
            intent.putExtra("android.intent.extra.CHANNEL_ID", context.getApplicationInfo().uid);
            intent.putExtra("app_package", context.getPackageName());
            intent.putExtra("app_uid", context.getApplicationInfo().uid);
            context.startActivity(intent);
        } catch (Exception e1) {
            e1.printStackTrace();

            // Fall back to the app details screen
            try {
                Intent intent = new Intent();
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                intent.setData(uri);
                context.startActivity(intent);
            } catch (Exception e2) {
                // If neither screen can be started, the failure is only logged and the user stays
                // on this page.
                e2.printStackTrace();
            }
        }
    }

    @Override
    public int layoutRes() {
        return R.layout.activity_msg_setting;
    }

    @Override
    public Class<MessageCenterViewModel> viewModelClass() {
        return MessageCenterViewModel.class;
    }
}
