/*
 * Shows a video full screen in a transparent dialog, with a close button and a mute toggle. It
 * plays the given url, or a bundled raw clip when the url is empty. onCreateView binds the three
 * views. onViewCreated starts playback, registers a volume-change receiver and wires the click
 * listeners and completion callbacks, and onDestroyView unregisters the receiver. Closing,
 * finishing playback and pausing each release every video in the shared video manager, reset its
 * global show type and dismiss the dialog.
 */
package app.dialog

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.media.AudioManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import com.gyf.immersionbar.ImmersionBar
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.widget.view.video.EmptyControlVideo
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.utils.GSYVideoType
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack

class VideoDialogFragment : DialogFragment() {

    /**
     * Bound in onCreateView, so reading these before the view exists throws.
     */
    lateinit var videoPlayer: EmptyControlVideo
    lateinit var closeButton: ImageView
    lateinit var volumeButton: ImageView

    /**
     * Optional hook told when the fragment starts and just before it is destroyed.
     */
    var lifecycleListener: VideoLifecycleListener? = null

    /**
     * Must be assigned before the view is created, since onViewCreated reads it; an empty string
     * selects the bundled clip.
     */
    lateinit var url: String

    /**
     * Kept so onDestroyView can unregister the same receiver; null when none is registered.
     */
    private var volumeReceiver: VolumeReceiver? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_video_dialog, container, false)
        videoPlayer = view.findViewById(R.id.empty_video)
        closeButton = view.findViewById(R.id.iv_video_close)
        volumeButton = view.findViewById(R.id.iv_video_volume)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        ImmersionBar.with(this).init()

        // hand the video manager the application context
        GSYVideoManager.instance().setContext(requireContext().applicationContext)

        val currentUrl =
            url.ifEmpty { "android.resource://" + requireContext().packageName + "/" + R.raw.cloud }
        // The show type is a global setting of the video manager, so each exit path below sets it
        // back after releasing playback.
        GSYVideoType.setShowType(-4)
        videoPlayer.setUp(currentUrl, false, "")
        videoPlayer.startPlayLogic()

        val localAudioManager =
            requireContext().getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // Listens for the system volume-change broadcast so the icon also follows the hardware
        // volume keys; onDestroyView unregisters it.
        val receiver = VolumeReceiver(localAudioManager, volumeButton)
        val filter = IntentFilter()
        filter.addAction("android.media.VOLUME_CHANGED_ACTION")
        requireContext().registerReceiver(receiver, filter)
        volumeReceiver = receiver

        // Sets the starting icon, because the receiver only updates it on later changes.
        val imageRes =
            if (localAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) > 0) R.drawable.ic_video_volume_open else R.drawable.ic_video_volume_close
        volumeButton.setImageResource(imageRes)

        closeButton.setOnClickListener(ShowTypeResetClickListener(this))

        volumeButton.setOnClickListener(VolumeToggleClickListener(localAudioManager, this))

        // Both end-of-playback callbacks do the same release and reset; dismiss sits outside the
        // try, so the dialog closes even if the release throws.
        videoPlayer.setVideoAllCallBack(object : GSYSampleCallBack() {
            override fun onAutoComplete(url: String?, vararg objects: Any?) {
                super.onAutoComplete(url, *objects)
                try {
                    GSYVideoManager.releaseAllVideos()
                    GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_DEFAULT)
                } catch (e: Exception) {
                }
                dismiss()
            }

            override fun onComplete(url: String?, vararg objects: Any?) {
                super.onComplete(url, *objects)
                try {
                    GSYVideoManager.releaseAllVideos()
                    GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_DEFAULT)
                } catch (e: Exception) {
                }
                dismiss()
            }
        })
    }

    interface VideoLifecycleListener {
        fun onDestroy()
        fun onStart()
    }

    companion object {
        const val DEFAULT_FLAG = 0
    }

    /**
     * Close button: stops all playback, resets the show type and dismisses the owning dialog.
     */
    private class ShowTypeResetClickListener(private val dialogFragment: VideoDialogFragment) :
        View.OnClickListener {
        override fun onClick(view: View) {
            try {
                GSYVideoManager.releaseAllVideos()
                GSYVideoType.setShowType(DEFAULT_FLAG)
            } catch (e: Exception) {
            }
            dialogFragment.dismiss()
        }
    }

    /**
     * Mutes the music stream when it is audible, otherwise turns it back up, and swaps the button
     * icon to match.
     */
    private class VolumeToggleClickListener(
        private val audioManager: AudioManager,
        private val dialogFragment: VideoDialogFragment
    ) : View.OnClickListener {

        override fun onClick(view: View) {
            val volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
            if (volume > 0) {
                audioManager.setStreamVolume(
                    AudioManager.STREAM_MUSIC,
                    0,
                    AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE
                )
                dialogFragment.volumeButton.setImageResource(R.drawable.ic_video_volume_close)
            } else {
                // Unmuting sets the volume to at most 3. With a maximum of 15 the volume becomes
                // 3; with a maximum of 2 it becomes 2.
                val maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
                audioManager.setStreamVolume(
                    AudioManager.STREAM_MUSIC,
                    3.coerceAtMost(maxVolume),
                    AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE
                )
                dialogFragment.volumeButton.setImageResource(R.drawable.ic_video_volume_open)
            }
        }
    }

    /**
     * Redraws the icon from the current music stream volume whenever the volume-change action
     * arrives, and ignores other actions.
     */
    class VolumeReceiver(
        val audioManager: AudioManager,
        val imageView: ImageView
    ) : BroadcastReceiver() {

        override fun onReceive(context: Context?, intent: Intent) {
            if (intent.action == "android.media.VOLUME_CHANGED_ACTION") {
                val imageRes =
                    if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) > 0) R.drawable.ic_video_volume_open else R.drawable.ic_video_volume_close
                imageView.setImageResource(imageRes)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // `dialog` is null when the fragment is not shown as a dialog. Otherwise the window gets a
        // transparent background and match parent in both dimensions.
        dialog?.run {
            window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window!!.decorView.setBackgroundColor(Color.TRANSPARENT)
            window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        // Runs after the window is sized, and on every start, not only the first.
        lifecycleListener?.onStart()
    }

    override fun onDestroy() {
        // The listener is told before the fragment's own teardown runs.
        lifecycleListener?.onDestroy()
        super.onDestroy()
    }

    override fun onDestroyView() {
        // context is null once the fragment is detached, and then the receiver is not
        // unregistered. The field is cleared either way, so it is never unregistered twice.
        volumeReceiver?.let { context?.unregisterReceiver(it) }
        volumeReceiver = null
        super.onDestroyView()
    }

    /**
     * Leaving the foreground ends the video and closes the dialog instead of resuming later.
     */
    override fun onPause() {
        super.onPause()
        try {
            GSYVideoManager.releaseAllVideos()
            GSYVideoType.setShowType(DEFAULT_FLAG)
            dismiss()
        } catch (e: Exception) {
        }
    }
}
