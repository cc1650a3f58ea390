// Stand-in for the Aliyun one-tap number auth SDK (gatewayauth): only the members this app calls; written from the app's calls.
// Plain stand-in: there is no carrier sign-in here; no auth page opens and a token request reports failure.
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {
    void onTokenSuccess(String result);

    void onTokenFailed(String result);
}
