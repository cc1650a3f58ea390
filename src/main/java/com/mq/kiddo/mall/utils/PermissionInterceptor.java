package com.mq.kiddo.mall.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;

import com.hjq.permissions.IPermissionInterceptor;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.util.List;

/**
 * Permission interceptor of the app's XXPermissions requests: the request and the grants go their
 * default way; when a permission is denied for good, the user is offered the settings screen,
 * and the callback hears of the denial either way.
 */
public final class PermissionInterceptor implements IPermissionInterceptor {

    public static final Handler HANDLER = new Handler(Looper.getMainLooper());

    @Override
    public void deniedPermissions(Activity activity, OnPermissionCallback callback, List<String> allPermissions,
                                  List<String> deniedPermissions, boolean never) {
        if (callback != null) {
            callback.onDenied(deniedPermissions, never);
        }
        if (never && activity != null && !activity.isFinishing()) {
            new AlertDialog.Builder(activity)
                    .setTitle("授权提醒")
                    .setMessage("权限已被拒绝，请在设置中手动授予")
                    .setPositiveButton("前往授权", (dialog, which) -> {
                        dialog.dismiss();
                        XXPermissions.startPermissionActivity(activity, deniedPermissions);
                    })
                    .setNegativeButton("取消", (dialog, which) -> dialog.dismiss())
                    .show();
        }
    }
}
