// Stand-in for the LiteAV live pusher (com.tencent.liteav:LiteAVSDK_Professional, V2 API): only the members this app
// calls; written from the app's calls. The served AAR's engine is native code built for Android devices, which the
// host JVM that runs the app here (Robolectric) can't load.
package com.tencent.live2;

/** The pusher's settings and states, as the app names them. */
public class V2TXLiveDef {

    public enum V2TXLiveMode {
        TXLiveMode_RTMP
    }

    public enum V2TXLiveVideoResolution {
        V2TXLiveVideoResolution960x540,
        V2TXLiveVideoResolution1280x720,
        V2TXLiveVideoResolution1920x1080
    }

    public enum V2TXLiveVideoResolutionMode {
        V2TXLiveVideoResolutionModePortrait
    }

    public enum V2TXLiveAudioQuality {
        V2TXLiveAudioQualityDefault
    }

    public enum V2TXLiveRotation {
        V2TXLiveRotation0
    }

    public enum V2TXLiveMirrorType {
        V2TXLiveMirrorTypeEnable,
        V2TXLiveMirrorTypeDisable
    }

    public enum V2TXLivePushStatus {
        V2TXLivePushStatusConnectSuccess,
        V2TXLivePushStatusDisconnected
    }

    /** The picture the pusher encodes: its resolution and orientation. */
    public static class V2TXLiveVideoEncoderParam {
        public V2TXLiveVideoResolution videoResolution;
        public V2TXLiveVideoResolutionMode videoResolutionMode = V2TXLiveVideoResolutionMode.V2TXLiveVideoResolutionModePortrait;

        public V2TXLiveVideoEncoderParam(V2TXLiveVideoResolution resolution) {
            videoResolution = resolution;
        }
    }
}
