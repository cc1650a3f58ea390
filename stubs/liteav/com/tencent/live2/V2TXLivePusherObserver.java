// Stand-in for the LiteAV live pusher (com.tencent.liteav:LiteAVSDK_Professional, V2 API): only the members this app
// calls; written from the app's calls.
package com.tencent.live2;

import android.os.Bundle;

/** The pusher's reports, with empty bodies, to override only what is needed. */
public abstract class V2TXLivePusherObserver {
    public void onError(int code, String msg, Bundle extraInfo) {
    }

    public void onWarning(int code, String msg, Bundle extraInfo) {
    }

    public void onPushStatusUpdate(V2TXLiveDef.V2TXLivePushStatus status, String msg, Bundle extraInfo) {
    }
}
