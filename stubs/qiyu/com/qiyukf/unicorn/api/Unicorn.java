// Stand-in for the Qiyu (NetEase) customer-service SDK: only the members this app calls; written from the app's calls.
// Plain stand-in: no service is reached; the user info is taken (callbacks report success) and the chat screen logs that it is not available.
package com.qiyukf.unicorn.api;

import android.content.Context;
import android.util.Log;

import com.qiyukf.nimlib.sdk.RequestCallback;

public final class Unicorn {

    private static final String TAG = "Unicorn";

    private Unicorn() {
    }

    public static void updateOptions(YSFOptions options) {
    }

    public static void setUserInfo(YSFUserInfo userInfo) {
    }

    public static void setUserInfo(YSFUserInfo userInfo, RequestCallback<Void> callback) {
        if (callback != null) {
            callback.onSuccess(null);
        }
    }

    public static void logout() {
    }

    /** The chat screen is not available: nothing opens. */
    public static void openServiceActivity(Context context, String title, ConsultSource source) {
        Log.i(TAG, "customer service is not available: " + title);
    }
}
