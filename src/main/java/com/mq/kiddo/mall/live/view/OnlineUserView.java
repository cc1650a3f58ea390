/*
 * Shows avatars of up to three audience members in an inflated layout of three circular image
 * views. Membership changes arrive through onMemberEnter, onMemberLeave or setList. Each of these
 * edits the shared mDatas list and then calls updateAudienceListInfo, which redraws from the first
 * three entries in list order. The whole view is hidden when the list is empty.
 */
package com.mq.kiddo.mall.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.mq.kiddo.mall.R;
import com.mq.kiddo.mall.live.bean.AudienceInfo;
import com.mq.kiddo.mall.utils.GlideImageLoader;
import com.mq.kiddo.mall.widget.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public final class OnlineUserView extends LinearLayout {
    /**
     * Audience in arrival order. AudienceInfo's equals decides what contains and remove treat as
     * the same member.
     */
    private final ArrayList<AudienceInfo> mDatas = new ArrayList();


    public OnlineUserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_live_online_user, this, true);
    }

    public final ArrayList<AudienceInfo> getMDatas() {
        return this.mDatas;
    }

    public final void onMemberEnter(List<? extends AudienceInfo> memberList) {
        for (AudienceInfo m : memberList) {
            // Skips members already present, so repeated enter events add no duplicates. Repeats
            // inside memberList itself are also caught, because each added item is seen by later
            // contains checks.
            if (!this.mDatas.contains(m)) {
                this.mDatas.add(m);
            }
        }

        this.updateAudienceListInfo();
    }

    public final void onMemberLeave(AudienceInfo info) {
        // Removes only the first equal entry. An absent member leaves the list unchanged, but the
        // avatars are still redrawn.
        this.mDatas.remove(info);
        this.updateAudienceListInfo();
    }

    public final void setList(List<? extends AudienceInfo> list) {
        // Replaces the list wholesale, without the duplicate check that onMemberEnter applies.
        this.mDatas.clear();
        this.mDatas.addAll(list);
        this.updateAudienceListInfo();
    }

    private void updateAudienceListInfo() {
        // Entries beyond the third stay in mDatas but are not shown.
        if (this.mDatas.size() >= 3) {
            this.setVisibility(VISIBLE);
            GlideImageLoader.displayLiveImage(getContext(), ((AudienceInfo) this.mDatas.get(0)).getAvatar(), (CircleImageView) this.findViewById(R.id.iv_online_first));
            GlideImageLoader.displayLiveImage(getContext(), ((AudienceInfo) this.mDatas.get(1)).getAvatar(), (CircleImageView) this.findViewById(R.id.iv_online_second));
            GlideImageLoader.displayLiveImage(getContext(), ((AudienceInfo) this.mDatas.get(2)).getAvatar(), (CircleImageView) this.findViewById(R.id.iv_online_third));
        } else if (this.mDatas.size() == 2) {
            this.setVisibility(VISIBLE);
            GlideImageLoader.displayLiveImage(getContext(), ((AudienceInfo) this.mDatas.get(0)).getAvatar(), (CircleImageView) this.findViewById(R.id.iv_online_first));
            GlideImageLoader.displayLiveImage(getContext(), ((AudienceInfo) this.mDatas.get(1)).getAvatar(), (CircleImageView) this.findViewById(R.id.iv_online_second));
            // Slots past the list size are reloaded with an empty URL instead of being left
            // untouched. For example, going from three members to two reloads the third slot here.
            GlideImageLoader.displayLiveImage(this.getContext(), "", (CircleImageView) this.findViewById(R.id.iv_online_third));
        } else if (this.mDatas.size() == 1) {
            this.setVisibility(VISIBLE);
            GlideImageLoader.displayLiveImage(getContext(), ((AudienceInfo) this.mDatas.get(0)).getAvatar(), (CircleImageView) this.findViewById(R.id.iv_online_first));
            GlideImageLoader.displayLiveImage(this.getContext(), "", (CircleImageView) this.findViewById(R.id.iv_online_second));
            GlideImageLoader.displayLiveImage(this.getContext(), "", (CircleImageView) this.findViewById(R.id.iv_online_third));
        } else {
            // With no members the view is hidden, and all three slots still get an empty URL.
            this.setVisibility(GONE);
            GlideImageLoader.displayLiveImage(this.getContext(), "", (CircleImageView) this.findViewById(R.id.iv_online_first));
            GlideImageLoader.displayLiveImage(this.getContext(), "", (CircleImageView) this.findViewById(R.id.iv_online_second));
            GlideImageLoader.displayLiveImage(this.getContext(), "", (CircleImageView) this.findViewById(R.id.iv_online_third));
        }
    }
}
