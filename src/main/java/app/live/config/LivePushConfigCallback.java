/*
 * Handles taps on the push-config screen's resolution popup menu. The chosen item sets the
 * activity's resolution flag to 1080p, 540p or 720p and writes a matching label into
 * tv_resolution, and then the activity's current flag is stored in Setting.
 */
package app.live.config;

import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;

import com.mq.kiddo.mall.R;
import com.mq.kiddo.mall.live.activity.LivePushConfigActivity;
import com.mq.kiddo.mall.utils.Setting;
import com.tencent.live2.V2TXLiveDef;

/**
 * Implements PopupMenu.OnMenuItemClickListener while holding only the push-config activity it was built with.
 */
public final class LivePushConfigCallback implements PopupMenu.OnMenuItemClickListener {
    /**
     * The screen whose resolution flag and label view each click updates.
     */
    public final LivePushConfigActivity activity;

    public LivePushConfigCallback(LivePushConfigActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.resolution_1080) {
            activity.setMResolutionFlag(V2TXLiveDef.V2TXLiveVideoResolution.V2TXLiveVideoResolution1920x1080);
            ((TextView) activity.findViewById(R.id.tv_resolution)).setText("超清");
        } else if (id == R.id.resolution_540) {
            activity.setMResolutionFlag(V2TXLiveDef.V2TXLiveVideoResolution.V2TXLiveVideoResolution960x540);
            ((TextView) activity.findViewById(R.id.tv_resolution)).setText("标清");
        } else if (id == R.id.resolution_720) {
            activity.setMResolutionFlag(V2TXLiveDef.V2TXLiveVideoResolution.V2TXLiveVideoResolution1280x720);
            ((TextView) activity.findViewById(R.id.tv_resolution)).setText("高清");
        }
        // This runs for every item, including ids that match no branch, so an unknown id re-saves
        // whatever flag the activity already holds.
        Setting.INSTANCE.setResolutionFlag(activity.getMResolutionFlag());
        // Returning false tells PopupMenu that the click was not handled here.
        return false;
    }
}
