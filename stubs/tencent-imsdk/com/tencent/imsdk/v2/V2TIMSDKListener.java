// Stand-in for Tencent IM SDK V2 (6.3+ API): only the members this app calls; written from the app's calls.
// Plain stand-in: no IM service is reached; initSDK answers false and no callback fires.
package com.tencent.imsdk.v2;

import java.util.List;

public abstract class V2TIMSDKListener {
    public void onConnecting() {
    }

    public void onConnectSuccess() {
    }

    public void onConnectFailed(int code, String error) {
    }

    public void onKickedOffline() {
    }

    public void onUserSigExpired() {
    }

    public void onSelfInfoUpdated(V2TIMUserFullInfo info) {
    }

    public void onUserStatusChanged(List<V2TIMUserStatus> userStatusList) {
    }
}
