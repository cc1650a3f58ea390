/*
 * Dialog button handler that dismisses the dialog and requests the stored permissions again
 * through PermissionFragment, using the stored interceptor and callback.
 */
package app.util.permission;

import android.app.Activity;
import android.content.DialogInterface;

import com.mq.kiddo.mall.utils.PermissionInterceptor;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.PermissionFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class PermissionRetryListener implements DialogInterface.OnClickListener {
    public final PermissionInterceptor interceptor;
    public final Activity activity;
    public final List permissions;
    public final OnPermissionCallback callback;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        PermissionInterceptor permissionInterceptor = this.interceptor;
        Activity activity = this.activity;
        List list = this.permissions;
        OnPermissionCallback callback = this.callback;
        // A null interceptor throws NullPointerException before the dialog is dismissed.
        Objects.requireNonNull(permissionInterceptor);
        dialogInterface.dismiss();
        // The permissions are copied into a new ArrayList, so any List type works and the request
        // gets a list of its own. An empty list still starts a request.
        PermissionFragment.beginRequest(activity, new ArrayList(list), permissionInterceptor, callback);
    }

    public PermissionRetryListener(PermissionInterceptor permissionInterceptor, Activity activity, List list, OnPermissionCallback callback) {
        this.interceptor = permissionInterceptor;
        this.activity = activity;
        this.permissions = list;
        this.callback = callback;
    }
}
