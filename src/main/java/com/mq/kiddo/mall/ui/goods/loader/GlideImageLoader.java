/*
 * Gives the banner widget its image views and fills each one by having Glide load the given path
 * as a drawable.
 */
package com.mq.kiddo.mall.ui.goods.loader;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zk.banner.loader.ImageLoader;

public class GlideImageLoader extends ImageLoader<ImageView> {

    @Override
    public void displayView(Context context, Object path, ImageView imageView, com.zk.banner.listener.OnVideoStateListener options) {
        Glide.with(context).asDrawable().load(path).into(imageView);
    }

    @Override
    public ImageView createView(Context context) {
        // Every view the banner creates is a RoundAngleImageView, which displayView then fills.
        return new RoundAngleImageView(context);
    }
}
