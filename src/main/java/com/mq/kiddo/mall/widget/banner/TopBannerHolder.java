/*
 * Looks up a banner page's image, play icon, base image and cover video player once by id from the
 * inflated item view. TopBannerAdapter can then set them on each bind without repeating the
 * lookups.
 */
package com.mq.kiddo.mall.widget.banner;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.mq.kiddo.mall.R;
import com.mq.kiddo.mall.widget.GSYCoverVideo;

public class TopBannerHolder extends RecyclerView.ViewHolder {
    public ImageView ivSrc;
    public GSYCoverVideo gsyCoverVideo;
    public ImageView ivPlay;
    public ImageView ivBase;

    public TopBannerHolder(View view) {
        super(view);
        ivSrc=itemView.findViewById(R.id.iv_src);
        gsyCoverVideo=itemView.findViewById(R.id.banner_video);
        ivPlay=itemView.findViewById(R.id.iv_video_play);
        ivBase=itemView.findViewById(R.id.iv_base);
    }
}
