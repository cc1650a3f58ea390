/*
 * Collects permission names through chained permission() calls and asks XXPermissions for all of
 * them in one request from the given activity. Each result is passed unchanged to a
 * PermissionCallback. The public interceptor field is read only when request runs, so it must be
 * set before that call.
 */
package app.permission;

import android.app.Activity;

import com.hjq.permissions.IPermissionInterceptor;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the added permissions through XXPermissions, with the interceptor when one is set.
 */
public class PermissionRequest {
    private final Activity activity;
    /**
     * Kept in the order they were added; duplicates are passed on as given.
     */
    private final List<String> permissions = new ArrayList<>();
    public IPermissionInterceptor interceptor;

    public PermissionRequest(Activity activity) {
        this.activity = activity;
    }

    public PermissionRequest permission(String permission) {
        permissions.add(permission);
        return this;
    }

    public void request(final PermissionCallback callback) {
        XXPermissions.with(activity)
                .permission(permissions.toArray(new String[0]))
                .interceptor(interceptor)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> granted, boolean all) {
                        callback.onGranted(granted, all);
                    }

                    @Override
                    public void onDenied(List<String> denied, boolean never) {
                        callback.onDenied(denied, never);
                    }
                });
    }
}
