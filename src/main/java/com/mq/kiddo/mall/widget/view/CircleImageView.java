/*
 * Sets the radius to Float.MAX_VALUE, which RoundImageView's onDraw clamps to half the shorter
 * side. A square view becomes a circle and a non-square view a pill.
 */
package com.mq.kiddo.mall.widget.view;

import android.content.Context;
import android.util.AttributeSet;

import com.mq.kiddo.mall.widget.RoundImageView;

/**
 * ImageView drawn as a circle (avatars).
 */
public class CircleImageView extends RoundImageView {

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mRadius = Float.MAX_VALUE;
    }
}
