/*
 * Click handler for VideoDialogFragment that releases all videos held by GSYVideoManager, sets
 * GSYVideoType's show type to 0, then dismisses the dialog.
 */
package app.dialog;

import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;

import kotlin.jvm.internal.Intrinsics;

public final class ShowTypeResetClickListener implements View.OnClickListener {
    public final VideoDialogFragment dialog;

    public ShowTypeResetClickListener(VideoDialogFragment videoDialogFragment) {
        this.dialog = videoDialogFragment;
    }

    @Override
    public final void onClick(View view) {
        DialogFragment baseDialogFragment = this.dialog;
        Intrinsics.checkNotNullParameter(baseDialogFragment, "this$0");
        GSYVideoManager.releaseAllVideos();
        // The show type is set through a static call, so the change outlives this dialog.
        GSYVideoType.setShowType(0);
        baseDialogFragment.dismiss();
    }
}
