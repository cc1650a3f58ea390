/*
 * A RoundImageView that adds only a Context-only constructor, so code can create it without XML
 * attributes.
 */
package com.mq.kiddo.mall.ui.goods.loader;

import android.content.Context;

import com.mq.kiddo.mall.widget.RoundImageView;

/**
 * Rounded-corner banner image made by GlideImageLoader.createView.
 */
public class RoundAngleImageView extends RoundImageView {

    public RoundAngleImageView(Context context) {
        super(context);
    }
}
