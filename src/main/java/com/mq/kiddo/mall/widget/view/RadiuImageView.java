/*
 * Adds nothing to RoundImageView: the same 8dp default radius and setRadius. Each constructor
 * calls the matching RoundImageView one, and that chain applies the default.
 */
package com.mq.kiddo.mall.widget.view;

import android.content.Context;
import android.util.AttributeSet;

import com.mq.kiddo.mall.widget.RoundImageView;

/**
 * Rounded-corner ImageView (the refund goods image).
 */
public class RadiuImageView extends RoundImageView {

    public RadiuImageView(Context context) {
        super(context);
    }

    public RadiuImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RadiuImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
