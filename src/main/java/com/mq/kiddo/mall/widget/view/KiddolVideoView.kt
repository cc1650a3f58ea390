/*
 * A RelativeLayout that shows a video with a cover overlay and a play button, built on a GSY
 * StandardGSYVideoPlayer. The constructor stores the page and component names, inflates the layout
 * and attaches the play-button listener. initPlayer must then be called to set the URL, cover and
 * auto-play flag before autoPlay, onPause or onResume do anything useful. The cover overlay hides
 * while a video plays and comes back on completion, steered by the clickBtn flag and the
 * orientation state. Clicks on play and on fullscreen both report the same event through
 * UmengUtils.
 */
package com.mq.kiddo.mall.widget.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.media.AudioManager
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.utils.GlideImageLoader
import com.mq.kiddo.mall.utils.UmengUtils
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.shuyu.gsyvideoplayer.utils.OrientationUtils
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer

class KiddolVideoView(context: Context, pageId: String, pageName: String, componentName: String) :
    RelativeLayout(context) {

    private lateinit var mContext: Context
    private lateinit var mPreviewLayout: RelativeLayout
    private lateinit var mPreviewImage: ImageView
    private lateinit var mPlayButton: ImageView
    private lateinit var orientationUtils: OrientationUtils

    private lateinit var mComponentName: String

    private lateinit var mPageName: String
    private lateinit var mPageId: String

    private lateinit var mVideoPlay: StandardGSYVideoPlayer
    private var autoPlay = false
    private var clickBtn = false

    init {
        mPageName = pageName
        mPageId = pageId
        mComponentName = componentName
        // This must run before initView, because initView casts mContext to Activity. A context
        // that is not an Activity makes that cast throw.
        init(context, null)
        initView()
        initListener()
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        mContext = context
    }

    private fun initListener() {
        mPlayButton.setOnClickListener {
            UmengUtils.clickVideoComponent(mContext, mPageId, mPageName, mComponentName)
            // clickBtn is true only while startPlayLogic runs. An onComplete delivered during that
            // call therefore keeps the cover hidden instead of showing it again.
            clickBtn = true
            mPreviewLayout.visibility = GONE
            mVideoPlay.startPlayLogic()
            clickBtn = false
        }
    }

    @SuppressLint("CheckResult")
    private fun initView() {
        // The layout is inflated without attaching it, then added as the only child by addView at
        // the end of this method.
        val rootView = LayoutInflater.from(context).inflate(R.layout.view_video, this, false)
        mPreviewLayout = rootView.findViewById(R.id.rl_video_preview)
        mPreviewImage = rootView.findViewById(R.id.iv_preview)
        mPlayButton = rootView.findViewById(R.id.iv_video_play)
        mVideoPlay = rootView.findViewById(R.id.video_player)

        mVideoPlay.isAutoFullWithSize = false
        //外部辅助的旋转，帮助全屏
        orientationUtils = OrientationUtils(mContext as Activity?, mVideoPlay)
        // Sensor-driven rotation is turned off, so the screen only rotates through resolveByClick
        // on the fullscreen button.
        orientationUtils.setEnable(false)
        //绑定回弹，不会因为是系统横屏方向就导致全屏
        orientationUtils.rotateWithSystem = false
        //设置全屏按键功能
        mVideoPlay.fullscreenButton.setOnClickListener {
            UmengUtils.clickVideoComponent(
                mContext,
                mPageId,
                mPageName,
                mComponentName
            )
            orientationUtils.resolveByClick()
            //第一个参数是否需要隐藏actionbar，第二个参数是否需要隐藏statusbar
            mVideoPlay.startWindowFullscreen(context, false, true)
        }

        mVideoPlay.setVideoAllCallBack(object : GSYSampleCallBack() {
            override fun onAutoComplete(url: String?, vararg objects: Any?) {
                super.onAutoComplete(url, *objects)
                if (orientationUtils.isLand != 1) {
                    //规避全屏下点击退出而直接显示预览图的现象
                    mPreviewLayout.visibility = VISIBLE
                    clickBtn = false
                }
            }

            override fun onComplete(url: String?, vararg objects: Any?) {
                super.onComplete(url, *objects)
                // A completion caused by starting playback from the button hides the cover. Any
                // other completion shows it again.
                if (clickBtn) {
                    mPreviewLayout.visibility = View.GONE
                    clickBtn = false
                } else {
                    mPreviewLayout.visibility = View.VISIBLE
                }
                clickBtn = false
            }

            override fun onQuitFullscreen(url: String?, vararg objects: Any?) {
                // Returns the orientation to portrait when the player leaves fullscreen.
                orientationUtils.backToProtVideo()
            }
        })

        mVideoPlay.backButton.visibility = GONE

        addView(rootView)
    }

    /**
     * Acts only if initPlayer set autoPlay to true and the player is not already playing. It sets
     * the device's music stream volume to 0 before starting, and nothing here restores that
     * volume.
     */
    fun autoPlay() {
        if (autoPlay) {
            if (!mVideoPlay.isInPlayingState) {
                mPreviewLayout.visibility = View.GONE
                val audioManager: AudioManager =
                    context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0)
                mVideoPlay.startPlayLogic()
            }
        }

    }

    fun canAutoPlay(): Boolean {
        return autoPlay
    }

    fun initPlayer(
        context: Context,
        playUrl: String,
        previewImg: String,
        autoPlay: Boolean
    ) {
        // The true argument turns on caching, and the title is left empty.
        mVideoPlay.setUp(playUrl, true, "")
        mVideoPlay.initUIState()
        // Turns off touch gestures on the player surface.
        mVideoPlay.setIsTouchWiget(false)
        this.autoPlay = autoPlay
        mPreviewLayout.visibility = VISIBLE
        // If there is no preview image, the video URL itself is used as the cover source. If both
        // strings are empty, no cover is loaded.
        if (previewImg.isEmpty()) {
            if (playUrl.isNotEmpty()) {
                GlideImageLoader.loadCoverNoErrorPic(context, playUrl, mPreviewImage)
            }
        } else {
            GlideImageLoader.loadCoverNoErrorPic(context, previewImg, mPreviewImage)
        }

        // With an empty URL, both the overlay play button and the player's own start button are
        // hidden, so only the cover remains.
        if (playUrl.isEmpty()) {
            mPlayButton.visibility = GONE
            mVideoPlay.startButton.visibility = GONE
        }
    }

    /**
     * The host is expected to forward its lifecycle pause and resume to this method and onResume.
     */
    fun onPause() {
        mVideoPlay.onVideoPause()
    }

    fun onResume() {
        mVideoPlay.onVideoResume()
    }
}
