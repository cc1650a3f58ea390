/*
 * Dialog button handler for a permission prompt. It dismisses the dialog, then either opens the
 * permission settings screen or starts a new request through PermissionFragment with the stored
 * interceptor and callback. Which of the two happens depends only on whether the stored
 * permissions list is empty.
 */
package app.util.permission;

import android.app.Activity;
import android.content.DialogInterface;

import com.mq.kiddo.mall.utils.PermissionInterceptor;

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
        // A null interceptor throws NullPointerException here, before the dialog is dismissed, so
        // the dialog stays open.
        Objects.requireNonNull(permissionInterceptor);
        dialogInterface.dismiss();
        if (list.isEmpty()) {
            // Nothing left to request: open the settings screen instead
            XXPermissions.startPermissionActivity(activity, list);
        } else {
            // This cast requires the stored list to be an ArrayList, and any other List type
            // throws ClassCastException. No copy is made, so the request receives this same list
            // object.
            ArrayList permissions = (ArrayList) list;
            PermissionFragment.beginRequest(activity, permissions, permissionInterceptor, callback);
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
