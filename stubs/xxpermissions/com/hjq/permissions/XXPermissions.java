// Stand-in for XXPermissions (13.x-18.x API): only the members this app calls; written from the app's calls.
package com.hjq.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/** with(...).permission(...).interceptor(...).request(callback): granted ones are reported at once, others are asked for. */
public final class XXPermissions {

    private static final IPermissionInterceptor DEFAULT_INTERCEPTOR = new IPermissionInterceptor() {
    };

    private final Context context;
    private final List<String> permissions = new ArrayList<>();
    private IPermissionInterceptor interceptor;

    private XXPermissions(Context context) {
        this.context = context;
    }

    public static XXPermissions with(Context context) {
        return new XXPermissions(context);
    }

    public static XXPermissions with(Fragment fragment) {
        return new XXPermissions(fragment.requireActivity());
    }

    public XXPermissions permission(String permission) {
        if (permission != null && !permissions.contains(permission)) {
            permissions.add(permission);
        }
        return this;
    }

    public XXPermissions permission(String... permissions) {
        for (String permission : permissions) {
            permission(permission);
        }
        return this;
    }

    public XXPermissions interceptor(IPermissionInterceptor interceptor) {
        this.interceptor = interceptor;
        return this;
    }

    public void request(OnPermissionCallback callback) {
        IPermissionInterceptor target = interceptor != null ? interceptor : DEFAULT_INTERCEPTOR;
        Activity activity = findActivity(context);
        List<String> all = new ArrayList<>(permissions);
        boolean allGranted = true;
        for (String permission : all) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
                break;
            }
        }
        if (allGranted) {
            target.grantedPermissions(activity, callback, all, all, true);
            return;
        }
        if (activity == null) {
            throw new IllegalArgumentException("The context is not an Activity: permissions cannot be asked for");
        }
        target.requestPermissions(activity, callback, all);
    }

    /** Opens the app's system settings page, where the user can grant the permissions. */
    public static void startPermissionActivity(Activity activity, List<String> permissions) {
        // The permissions argument is ignored here, so this stub always opens the app's details
        // page, while XXPermissions picks a settings page suited to the given permissions and uses
        // the details page only as a fallback.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
