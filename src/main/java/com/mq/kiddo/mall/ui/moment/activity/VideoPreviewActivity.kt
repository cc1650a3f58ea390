/*
 * Plays one local video right after the screen is created, with the standard MediaController bar
 * for pausing and seeking, and closes on the back icon.
 */
package com.mq.kiddo.mall.ui.moment.activity

import android.os.Bundle
import android.widget.ImageView
import android.widget.MediaController
import android.widget.VideoView
import app.base.viewmodel.BaseActivity
import com.mq.kiddo.mall.R

/**
 * Plays the local video given in the "localUrl" extra.
 */
class VideoPreviewActivity : BaseActivity() {

    override fun layoutRes(): Int = R.layout.activity_video_preview

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        val videoView = findViewById<VideoView>(R.id.video_preview)
        videoView.setMediaController(MediaController(this))
        // A missing extra gives an empty path.
        videoView.setVideoPath(intent.getStringExtra("localUrl") ?: "")
        videoView.start()
    }
}
