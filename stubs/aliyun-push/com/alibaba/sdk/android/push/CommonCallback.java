// Stand-in for the Aliyun (EMAS) push SDK: only the members this app calls; written from the app's calls.
// Plain stand-in: no push service is reached; account calls report failure (not available) and no message arrives.
package com.alibaba.sdk.android.push;

public interface CommonCallback {
    void onSuccess(String response);

    void onFailed(String errorCode, String errorMessage);
}
