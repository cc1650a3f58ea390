/*
 * Pairs a raw list with a ProfileActivity. The constructor assigns both references directly, and
 * they never change afterwards.
 */
package app.ui.mine.profile;

import com.mq.kiddo.mall.ui.mine.activity.ProfileActivity;

import java.util.ArrayList;

public final class ProfileHolder {
    public final ArrayList list;
    public final ProfileActivity activity;

    public ProfileHolder(ArrayList list, ProfileActivity activity) {
        this.list = list;
        this.activity = activity;
    }
}
