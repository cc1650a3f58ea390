package app.permission;

import java.util.List;

/**
 * Outcome of a PermissionRequest.
 */
public interface PermissionCallback {
    /** permissions: the granted ones; allGranted: every requested permission was granted. */
    void onGranted(List<String> permissions, boolean allGranted);

    /** denied: the refused ones; never: one of them can no longer be asked for. */
    void onDenied(List<String> denied, boolean never);
}
