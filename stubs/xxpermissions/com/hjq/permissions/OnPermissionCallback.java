// Stand-in for XXPermissions (13.x-18.x API): only the members this app calls; written from the app's calls.
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {

    /** permissions: the ones granted; all: whether every requested one was granted. */
    void onGranted(List<String> permissions, boolean all);

    /** permissions: the ones denied; never: whether one of them can no longer be asked for. */
    default void onDenied(List<String> permissions, boolean never) {
    }
}
