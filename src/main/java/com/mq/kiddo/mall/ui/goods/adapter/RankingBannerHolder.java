/*
 * Holds the one image view of a ranking banner item, found at id iv_src in the item view; that
 * view must be an ImageView or construction fails.
 */
package com.mq.kiddo.mall.ui.goods.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.mq.kiddo.mall.R;

public final class RankingBannerHolder extends RecyclerView.ViewHolder {
    private ImageView ivSrc;

    public RankingBannerHolder(View view) {
        super(view);
        View srcView = itemView.findViewById(R.id.iv_src);
        this.ivSrc = (ImageView) srcView;
    }

    public final ImageView getIvSrc() {
        return this.ivSrc;
    }

    public final void setIvSrc(ImageView imageView) {
        this.ivSrc = imageView;
    }
}
