/*
 * Wraps one category banner page and looks up its image view once, at construction, so binding
 * code can reach it through ivSrc.
 */
package com.mq.kiddo.mall.ui.main.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.mq.kiddo.mall.R;

public class CategoryBannerHolder extends RecyclerView.ViewHolder {

    public ImageView ivSrc;

    public CategoryBannerHolder(View itemView) {
        super(itemView);
        ivSrc = itemView.findViewById(R.id.iv_src);
    }
}
