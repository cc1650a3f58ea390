package com.mq.kiddo.mall.live

import android.content.Context
import com.tencent.liteav.beauty.TXBeautyManager
import com.tencent.live2.V2TXLiveDef
import com.tencent.live2.V2TXLivePusherObserver
import com.tencent.live2.impl.V2TXLivePusherImpl
import com.tencent.rtmp.ui.TXCloudVideoView
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/** The camera pusher is a device (native code the JVM can't load): here it only keeps whether it pushes
 * (set for every test in robolectric.properties, so all tests share one sandbox and one stand-in server). */
@Implements(V2TXLivePusherImpl::class)
class ShadowLivePusher {
    private var pushing = 0
    @Implementation fun __constructor__(context: Context, mode: V2TXLiveDef.V2TXLiveMode) {}
    @Implementation fun setObserver(observer: V2TXLivePusherObserver?) {}
    @Implementation fun setRenderView(view: TXCloudVideoView?) = 0
    @Implementation fun setRenderMirror(type: V2TXLiveDef.V2TXLiveMirrorType?) = 0
    @Implementation fun setEncoderMirror(mirror: Boolean) = 0
    @Implementation fun setVideoQuality(param: V2TXLiveDef.V2TXLiveVideoEncoderParam?) = 0
    @Implementation fun setAudioQuality(quality: V2TXLiveDef.V2TXLiveAudioQuality?) = 0
    @Implementation fun startCamera(front: Boolean) = 0
    @Implementation fun stopCamera() = 0
    @Implementation fun startMicrophone() = 0
    @Implementation fun stopMicrophone() = 0
    @Implementation fun startPush(url: String?) = 0.also { pushing = 1 }
    @Implementation fun stopPush() = 0.also { pushing = 0 }
    @Implementation fun isPushing() = pushing
    @Implementation fun getBeautyManager(): TXBeautyManager? = null
}
