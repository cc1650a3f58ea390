/*
 * Wraps one circle banner page and finds its image view once, when constructed, so binding code
 * can use ivSrc directly.
 */
package com.mq.kiddo.mall.ui.main.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.mq.kiddo.mall.R;

public class CommonCircleBannerHolder extends RecyclerView.ViewHolder {

    public ImageView ivSrc;

    public CommonCircleBannerHolder(View itemView) {
        super(itemView);
        ivSrc = itemView.findViewById(R.id.iv_src);
    }
}
