// Stand-in for the Aliyun one-tap number auth SDK (gatewayauth): only the members this app calls; written from the app's calls.
// Plain stand-in: there is no carrier sign-in here; no auth page opens and a token request reports failure.
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class PhoneNumberAuthHelper {

    /** The result passed to onTokenFailed: one-tap sign-in is not available. */
    public static final String RESULT_NOT_AVAILABLE = "{\"code\":\"NotAvailable\",\"msg\":\"one-tap sign-in is not available\"}";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TokenResultListener listener;

    private PhoneNumberAuthHelper(TokenResultListener listener) {
        this.listener = listener;
    }

    public static PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        return new PhoneNumberAuthHelper(listener);
    }

    /** No carrier sign-in here: the listener hears onTokenFailed, on the main thread. */
    public void getLoginToken(Context context, int timeout) {
        handler.post(() -> {
            if (listener != null) {
                listener.onTokenFailed(RESULT_NOT_AVAILABLE);
            }
        });
    }

    public void setAuthUIConfig(AuthUIConfig config) {
    }

    public void addAuthRegisterXmlConfig(AuthRegisterXmlConfig config) {
    }

    public void removeAuthRegisterXmlConfig() {
    }

    public void removeAuthRegisterViewConfig() {
    }

    public void quitLoginPage() {
    }
}
