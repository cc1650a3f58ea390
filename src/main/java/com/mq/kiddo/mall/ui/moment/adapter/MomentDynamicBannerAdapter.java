/*
 * Shows the rotation pictures of a post and turns taps on them into listener calls. Each bind
 * loads the WebP form of the image path and sets new click and long-click listeners on the image
 * view. Both listeners read the listener field when the gesture happens, so a listener set after
 * binding still receives them.
 */
package com.mq.kiddo.mall.ui.moment.adapter;

import android.content.Context;

import com.mq.kiddo.mall.ui.moment.entity.PageContentRotationDto;
import com.mq.kiddo.mall.utils.GlideImageLoader;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;

import java.util.List;

/**
 * Rotation block of a post: one picture per PageContentRotationDto. A tap hands its path and jump
 * target to the OnBannerListener, a long press its path.
 */
public final class MomentDynamicBannerAdapter extends BannerImageAdapter<PageContentRotationDto> {
    private final Context mContext;
    private OnBannerListener onBannerListener;

    public interface OnBannerListener {
        void onClick(String path, String jumpType, String jumpParam);

        void onLongClick(String path);
    }

    public MomentDynamicBannerAdapter(Context context, List<PageContentRotationDto> datas) {
        super(datas);
        this.mContext = context;
    }

    public void setOnBannerListener(OnBannerListener listener) {
        this.onBannerListener = listener;
    }

    @Override
    public void onBindView(BannerImageHolder holder, PageContentRotationDto data, int position, int size) {
        GlideImageLoader.displayImage(mContext, GlideImageLoader.getWebpUrl(data.getImagePath()), holder.imageView);
        holder.imageView.setOnClickListener(v -> {
            if (onBannerListener != null) {
                // The raw image path is passed, not the WebP URL that was loaded.
                onBannerListener.onClick(data.getImagePath(), data.getJumpType(), data.getJumpParam());
            }
        });
        holder.imageView.setOnLongClickListener(v -> {
            if (onBannerListener != null) {
                onBannerListener.onLongClick(data.getImagePath());
            }
            // Returning true consumes the long press even when there is no listener, so the click
            // does not also fire.
            return true;
        });
    }
}
