// Stand-in for the Qiyu (NetEase) customer-service SDK: only the members this app calls; written from the app's calls.
// Plain stand-in: no service is reached; the user info is taken (callbacks report success) and the chat screen says that it is not available.
package com.qiyukf.unicorn.api;

import android.content.Context;
import android.content.Intent;

import com.qiyukf.nimlib.sdk.RequestCallback;
import com.qiyukf.unicorn.ui.activity.ServiceMessageActivity;

public final class Unicorn {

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

    /** Opens the stand-in chat screen, which says that customer service is not available. */
    public static void openServiceActivity(Context context, String title, ConsultSource source) {
        context.startActivity(new Intent(context, ServiceMessageActivity.class).putExtra("title", title));
    }
}
