// Stand-in for the LiteAV live pusher (com.tencent.liteav:LiteAVSDK_Professional): only the members this app calls;
// written from the app's calls. Plain stand-in: the view the pusher draws the camera picture in; with no camera here
// it stays empty.
package com.tencent.rtmp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {
    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
