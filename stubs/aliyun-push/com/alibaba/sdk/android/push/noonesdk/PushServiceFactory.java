// Stand-in for the Aliyun (EMAS) push SDK: only the members this app calls; written from the app's calls.
// Plain stand-in: no push service is reached; account calls report failure (not available) and no message arrives.
package com.alibaba.sdk.android.push.noonesdk;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;

public final class PushServiceFactory {

    public static final String CODE_NOT_AVAILABLE = "NotAvailable";

    private static final CloudPushService SERVICE = new CloudPushService() {
        @Override
        public void bindAccount(String account, CommonCallback callback) {
            notAvailable(callback);
        }

        @Override
        public void unbindAccount(CommonCallback callback) {
            notAvailable(callback);
        }
    };

    private PushServiceFactory() {
    }

    public static CloudPushService getCloudPushService() {
        return SERVICE;
    }

    private static void notAvailable(CommonCallback callback) {
        if (callback != null) {
            callback.onFailed(CODE_NOT_AVAILABLE, "push service is not available");
        }
    }
}
