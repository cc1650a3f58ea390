// Stand-in for XXPermissions (13.x-18.x API): only the members this app calls; written from the app's calls.
package com.hjq.permissions;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/** Sits between a request and its callback; the defaults ask the system and pass the answers on unchanged. */
public interface IPermissionInterceptor {

    default void requestPermissions(Activity activity, OnPermissionCallback callback, List<String> allPermissions) {
        PermissionFragment.beginRequest(activity, new ArrayList<>(allPermissions), this, callback);
    }

    default void grantedPermissions(Activity activity, OnPermissionCallback callback, List<String> allPermissions,
                                    List<String> grantedPermissions, boolean all) {
        if (callback != null) {
            callback.onGranted(grantedPermissions, all);
        }
    }

    default void deniedPermissions(Activity activity, OnPermissionCallback callback, List<String> allPermissions,
                                   List<String> deniedPermissions, boolean never) {
        if (callback != null) {
            callback.onDenied(deniedPermissions, never);
        }
    }
}
