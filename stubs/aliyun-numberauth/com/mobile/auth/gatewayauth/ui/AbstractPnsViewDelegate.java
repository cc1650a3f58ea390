// Stand-in for the Aliyun one-tap number auth SDK (gatewayauth): only the members this app calls; written from the app's calls.
// Plain stand-in: there is no carrier sign-in here; no auth page opens and a token request reports failure.
package com.mobile.auth.gatewayauth.ui;

import android.view.View;

/** Called with the root of the custom auth page once it is built; never built here, as no auth page opens. */
public abstract class AbstractPnsViewDelegate {
    private View rootView;

    public abstract void onViewCreated(View view);

    public View findViewById(int id) {
        return rootView == null ? null : rootView.findViewById(id);
    }
}
