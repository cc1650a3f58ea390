// Stand-in for the LiteAV live pusher (com.tencent.liteav:LiteAVSDK_Professional, V2 API): only the members this app
// calls; written from the app's calls. The served AAR's engine is native code built for Android devices, which the
// host JVM that runs the app here (Robolectric) can't load.
// Plain stand-in: there is no camera, microphone or encoder here, so nothing is captured, shown or sent; the pusher
// only keeps whether it pushes (startPush to stopPush), and its observer hears nothing.
package com.tencent.live2.impl;

import android.content.Context;

import com.tencent.liteav.beauty.TXBeautyManager;
import com.tencent.live2.V2TXLiveDef;
import com.tencent.live2.V2TXLivePusher;
import com.tencent.live2.V2TXLivePusherObserver;
import com.tencent.rtmp.ui.TXCloudVideoView;

public class V2TXLivePusherImpl implements V2TXLivePusher {

    private final TXBeautyManager beautyManager = new TXBeautyManager();
    private boolean pushing;

    public V2TXLivePusherImpl(Context context, V2TXLiveDef.V2TXLiveMode mode) {
    }

    public void setObserver(V2TXLivePusherObserver observer) {
    }

    @Override
    public int setRenderView(TXCloudVideoView view) {
        return 0;
    }

    @Override
    public int setRenderMirror(V2TXLiveDef.V2TXLiveMirrorType mirrorType) {
        return 0;
    }

    @Override
    public int setEncoderMirror(boolean mirror) {
        return 0;
    }

    @Override
    public int setVideoQuality(V2TXLiveDef.V2TXLiveVideoEncoderParam param) {
        return 0;
    }

    @Override
    public int setAudioQuality(V2TXLiveDef.V2TXLiveAudioQuality quality) {
        return 0;
    }

    @Override
    public TXBeautyManager getBeautyManager() {
        return beautyManager;
    }

    @Override
    public int startCamera(boolean frontCamera) {
        return 0;
    }

    @Override
    public int stopCamera() {
        return 0;
    }

    @Override
    public int startMicrophone() {
        return 0;
    }

    @Override
    public int stopMicrophone() {
        return 0;
    }

    @Override
    public int startPush(String url) {
        pushing = true;
        return 0;
    }

    @Override
    public int stopPush() {
        pushing = false;
        return 0;
    }

    @Override
    public int isPushing() {
        return pushing ? 1 : 0;
    }
}
