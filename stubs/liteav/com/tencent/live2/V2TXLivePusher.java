// Stand-in for the LiteAV live pusher (com.tencent.liteav:LiteAVSDK_Professional, V2 API): only the members this app
// calls; written from the app's calls. The served AAR's engine is native code built for Android devices, which the
// host JVM that runs the app here (Robolectric) can't load.
package com.tencent.live2;

import com.tencent.liteav.beauty.TXBeautyManager;
import com.tencent.rtmp.ui.TXCloudVideoView;

/** A camera and microphone pusher; each call answers 0 (done). isPushing answers 1 while pushing, else 0. */
public interface V2TXLivePusher {
    int setRenderView(TXCloudVideoView view);

    int setRenderMirror(V2TXLiveDef.V2TXLiveMirrorType mirrorType);

    int setEncoderMirror(boolean mirror);

    int setVideoQuality(V2TXLiveDef.V2TXLiveVideoEncoderParam param);

    int setAudioQuality(V2TXLiveDef.V2TXLiveAudioQuality quality);

    TXBeautyManager getBeautyManager();

    int startCamera(boolean frontCamera);

    int stopCamera();

    int startMicrophone();

    int stopMicrophone();

    int startPush(String url);

    int stopPush();

    int isPushing();
}
