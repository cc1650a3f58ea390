/*
 * Adjusts the moment video player's controls on playback events. When playback completes, normally
 * or automatically, the bottom bar is hidden unless orientationUtils.isLand is 1, in which case
 * the start button is hidden instead. Leaving fullscreen calls backToProtVideo and then always
 * hides the bottom bar.
 */
package com.mq.kiddo.mall.ui.moment.activity

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.mq.kiddo.mall.R
import com.shuyu.gsyvideoplayer.utils.OrientationUtils
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack

class VideoPlayCallback(
    private val orientationUtils: OrientationUtils,
    private val activity: MomentDetailActivity
) : GSYSampleCallBack() {
    override fun onAutoComplete(s: String?, vararg objects: Any?) {
        super.onAutoComplete(s, *objects)
        if (orientationUtils.isLand != 1) {
            activity.vdMoment.findViewById<LinearLayout>(R.id.layout_bottom).visibility = View.GONE
        } else {
            activity.vdMoment.findViewById<ImageView>(R.id.start).visibility = View.GONE
        }
    }

    override fun onComplete(s: String?, vararg objects: Any?) {
        super.onComplete(s, *objects)
        if (orientationUtils.isLand != 1) {
            activity.vdMoment.findViewById<LinearLayout>(R.id.layout_bottom).visibility = View.GONE
        } else {
            activity.vdMoment.findViewById<ImageView>(R.id.start).visibility = View.GONE
        }
    }

    override fun onEnterFullscreen(s: String?, vararg objects: Any?) {
        // Entering fullscreen adds nothing to the base behaviour.
        super.onEnterFullscreen(s, *objects)
    }

    override fun onQuitFullscreen(s: String?, vararg objects: Any?) {
        super.onQuitFullscreen(s, *objects)
        orientationUtils.backToProtVideo()
        activity.vdMoment.findViewById<LinearLayout>(R.id.layout_bottom).visibility = View.GONE
    }
}
