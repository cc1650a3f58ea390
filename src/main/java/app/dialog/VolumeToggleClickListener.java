/*
 * Mute toggle for VideoDialogFragment: each click moves the music stream between 0 and index 20
 * through the given AudioManager and swaps the dialog's volumeButton icon to match. The current
 * stream volume, not a stored flag, picks the direction, so a volume changed elsewhere is taken
 * into account.
 */
package app.dialog;

import android.media.AudioManager;
import android.view.View;
import android.widget.ImageView;

import com.mq.kiddo.mall.R;

import kotlin.jvm.internal.Intrinsics;

public final class VolumeToggleClickListener implements View.OnClickListener {
    public final AudioManager audioManager;
    public final VideoDialogFragment dialog;

    public VolumeToggleClickListener(AudioManager audioManager, VideoDialogFragment videoDialogFragment) {
        this.audioManager = audioManager;
        this.dialog = videoDialogFragment;
    }

    @Override
    public final void onClick(View view) {
        ImageView volumeIcon;
        int i;
        AudioManager audioManager = this.audioManager;
        VideoDialogFragment videoDialogFragment = this.dialog;
        Intrinsics.checkNotNullParameter(audioManager, "$audioManage");
        Intrinsics.checkNotNullParameter(videoDialogFragment, "this$0");
        // Any volume above 0 is muted; at 0 the volume is
        // set to 20. Flag 0 shows no system volume UI.
        if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) > 0) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
            // The volume has already changed here, so a null volumeButton throws
            // UninitializedPropertyAccessException after the change has taken effect.
            volumeIcon = videoDialogFragment.volumeButton;
            if (volumeIcon != null) {
                i = R.drawable.ic_video_volume_close;
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("mIvVolume");
                throw null;
            }
        } else {
            // Unmuting always sets 20, not the level before muting, since no earlier level is
            // stored.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 20, 0);
            volumeIcon = videoDialogFragment.volumeButton;
            if (volumeIcon != null) {
                i = R.drawable.ic_video_volume_open;
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("mIvVolume");
                throw null;
            }
        }
        volumeIcon.setImageResource(i);
    }
}
