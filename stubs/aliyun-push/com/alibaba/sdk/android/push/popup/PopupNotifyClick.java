// Stand-in for the Aliyun (EMAS) push SDK: only the members this app calls; written from the app's calls.
// Plain stand-in: no push service is reached; account calls report failure (not available) and no message arrives.
package com.alibaba.sdk.android.push.popup;

import android.app.Activity;
import android.content.Intent;

/** Reads a system-notice click out of the launching intent; with no push service there is never one. */
public class PopupNotifyClick {
    private final PopupNotifyClickListener listener;

    public PopupNotifyClick(PopupNotifyClickListener listener) {
        this.listener = listener;
    }

    public void onCreate(Activity activity, Intent intent) {
    }
}
