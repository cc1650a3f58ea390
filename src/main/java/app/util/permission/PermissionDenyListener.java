/*
 * Dialog button handler that dismisses the dialog and then reports the stored denied permissions
 * to the callback, passing false as the second argument.
 */
package app.util.permission;

import android.content.DialogInterface;
import android.os.Handler;

import com.mq.kiddo.mall.utils.PermissionInterceptor;

import com.hjq.permissions.OnPermissionCallback;

import java.util.List;

public final class PermissionDenyListener implements DialogInterface.OnClickListener {
    public final OnPermissionCallback callback;
    public final List deniedPermissions;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        OnPermissionCallback callback = this.callback;
        List list = this.deniedPermissions;
        Handler handler = PermissionInterceptor.HANDLER;
        // The dialog is dismissed before the callback runs. With a null callback, the only effect
        // is the dismissal.
        dialogInterface.dismiss();
        if (callback != null) {
            callback.onDenied(list, false);
        }
    }

    public PermissionDenyListener(OnPermissionCallback callback, List list) {
        this.callback = callback;
        this.deniedPermissions = list;
    }
}
