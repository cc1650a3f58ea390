package app.util.permission;

import android.app.Activity;
import android.content.DialogInterface;

import com.mq.kiddo.mall.utils.PermissionInterceptor;
import com.mq.kiddo.mall.utils.PermissionInterceptor$1;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.PermissionFragment;
import com.hjq.permissions.XXPermissions;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class PermissionRequestListener implements DialogInterface.OnClickListener {
    public final PermissionInterceptor interceptor;
    public final Activity activity;
    public final List permissions;
    public final OnPermissionCallback callback;
    public final List deniedPermissions;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        PermissionInterceptor permissionInterceptor = this.interceptor;
        Activity activity = this.activity;
        List list = this.permissions;
        OnPermissionCallback callback = this.callback;
        List list2 = this.deniedPermissions;
        // Throws before the dialog is dismissed if the interceptor is null.
        Objects.requireNonNull(permissionInterceptor);
        dialogInterface.dismiss();
        // Built for both branches but handed on only when permissions are requested.
        PermissionInterceptor$1 requestCallback = new PermissionInterceptor$1(permissionInterceptor, callback, list2, activity);
        if (list.isEmpty()) {
            // Nothing left to request: open the settings screen instead
            XXPermissions.startPermissionActivity(activity, list);
        } else {
            // A non-empty list must be an ArrayList; any other List type throws ClassCastException
            // here.
            ArrayList permissions = (ArrayList) list;
            PermissionFragment.beginRequest(activity, permissions, permissionInterceptor, requestCallback);
        }
    }

    public PermissionRequestListener(PermissionInterceptor permissionInterceptor, Activity activity, List list, OnPermissionCallback callback, List list2) {
        this.interceptor = permissionInterceptor;
        this.activity = activity;
        this.permissions = list;
        this.callback = callback;
        this.deniedPermissions = list2;
    }
}
