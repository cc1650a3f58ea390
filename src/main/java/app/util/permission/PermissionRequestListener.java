package app.util.permission;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.mq.kiddo.mall.utils.PermissionInterceptor;
import com.mq.kiddo.mall.utils.PermissionInterceptor$1;

import j.l.a.b.b.b;
import j.n.a.c;
import j.n.a.d0;
import j.n.a.f_2;
import j.n.a.y;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class PermissionRequestListener implements DialogInterface.OnClickListener {
    public final PermissionInterceptor interceptor;
    public final Activity activity;
    public final List permissions;
    public final f_2 callback;
    public final List deniedPermissions;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        PermissionInterceptor permissionInterceptor = this.interceptor;
        Activity activity = this.activity;
        List list = this.permissions;
        f_2 callback = this.callback;
        List list2 = this.deniedPermissions;
        // Throws before the dialog is dismissed if the interceptor is null.
        Objects.requireNonNull(permissionInterceptor);
        dialogInterface.dismiss();
        // Built for both branches but handed on only when permissions are requested.
        PermissionInterceptor$1 requestCallback = new PermissionInterceptor$1(permissionInterceptor, callback, list2, activity);
        if (list.isEmpty()) {
            // Nothing left to request: open the settings screen instead
            Intent detailsIntent = b.B(activity);
            c.j(new d0(activity, null), detailsIntent);
        } else {
            // A non-empty list must be an ArrayList; any other List type throws ClassCastException
            // here.
            ArrayList permissions = (ArrayList) list;
            y fragment = new y();
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("request_permissions", permissions);
            fragment.setArguments(bundle);
            // Retained so the request survives configuration changes.
            fragment.setRetainInstance(true);
            fragment.b = true;
            fragment.a = requestCallback;
            // Added with no view and tagged by its own toString(). commitAllowingStateLoss lets
            // the add go through even after the activity has saved its state.
            activity.getFragmentManager().beginTransaction().add(fragment, fragment.toString()).commitAllowingStateLoss();
        }
    }

    public PermissionRequestListener(PermissionInterceptor permissionInterceptor, Activity activity, List list, f_2 callback, List list2) {
        this.interceptor = permissionInterceptor;
        this.activity = activity;
        this.permissions = list;
        this.callback = callback;
        this.deniedPermissions = list2;
    }
}
