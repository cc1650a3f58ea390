// Stand-in for Tencent IM SDK V2 (6.3+ API): only the members this app calls; written from the app's calls.
// Plain stand-in: no IM service is reached; initSDK answers false and no callback fires.
package com.tencent.imsdk.v2;

import android.content.Context;

import java.util.concurrent.CopyOnWriteArrayList;

public class V2TIMManager {

    private static final V2TIMManager INSTANCE = new V2TIMManager();

    private final CopyOnWriteArrayList<V2TIMSDKListener> listeners = new CopyOnWriteArrayList<>();

    public static V2TIMManager getInstance() {
        return INSTANCE;
    }

    public void addIMSDKListener(V2TIMSDKListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeIMSDKListener(V2TIMSDKListener listener) {
        listeners.remove(listener);
    }

    /** The IM service is not available: answers false. */
    public boolean initSDK(Context context, int sdkAppID, V2TIMSDKConfig config) {
        return false;
    }

    public void unInitSDK() {
    }
}
