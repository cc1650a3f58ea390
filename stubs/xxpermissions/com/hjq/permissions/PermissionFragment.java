// Stand-in for XXPermissions (13.x-18.x API): only the members this app calls; written from the app's calls.
package com.hjq.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/** A view-less fragment that asks the system for the permissions and hands the answers to the interceptor. */
@SuppressWarnings("deprecation")
public final class PermissionFragment extends Fragment {

    private static final String REQUEST_PERMISSIONS = "request_permissions";
    private static final int REQUEST_CODE = 1025;

    private IPermissionInterceptor interceptor;
    private OnPermissionCallback callback;
    private boolean requested;

    public static void beginRequest(Activity activity, ArrayList<String> permissions,
                                    IPermissionInterceptor interceptor, OnPermissionCallback callback) {
        PermissionFragment fragment = new PermissionFragment();
        Bundle bundle = new Bundle();
        bundle.putStringArrayList(REQUEST_PERMISSIONS, permissions);
        fragment.setArguments(bundle);
        fragment.setRetainInstance(true);
        fragment.interceptor = interceptor;
        fragment.callback = callback;
        activity.getFragmentManager().beginTransaction().add(fragment, fragment.toString()).commitAllowingStateLoss();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (requested) {
            return;
        }
        requested = true;
        ArrayList<String> permissions = getArguments().getStringArrayList(REQUEST_PERMISSIONS);
        requestPermissions(permissions.toArray(new String[0]), REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        Activity activity = getActivity();
        List<String> all = getArguments().getStringArrayList(REQUEST_PERMISSIONS);
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        boolean never = false;
        for (int i = 0; i < permissions.length; i++) {
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
                if (!shouldShowRequestPermissionRationale(permissions[i])) {
                    never = true;
                }
            }
        }
        if (activity != null) {
            activity.getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
        if (denied.isEmpty()) {
            interceptor.grantedPermissions(activity, callback, all, granted, true);
            return;
        }
        interceptor.deniedPermissions(activity, callback, all, denied, never);
        if (!granted.isEmpty()) {
            interceptor.grantedPermissions(activity, callback, all, granted, false);
        }
    }
}
