/*
 * Clips the image to a rounded rectangle sized to the view.
 */
package com.mq.kiddo.mall.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView drawn with rounded corners (radius in px, 8dp by default).
 */
public class RoundImageView extends AppCompatImageView {
    private final Path mPath = new Path();
    private final RectF mRect = new RectF();
    /**
     * Radius in pixels; it is protected so that subclasses can change it in their constructors.
     */
    protected float mRadius;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 8dp converted to pixels with the screen density.
        mRadius = 8 * context.getResources().getDisplayMetrics().density;
    }

    public void setRadius(float radius) {
        mRadius = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mPath.reset();
        mRect.set(0, 0, getWidth(), getHeight());
        // Clamping to half the shorter side keeps the path valid. A 100x60 view with a 24px radius
        // keeps 24, while Float.MAX_VALUE becomes 30 and gives a pill shape.
        float radius = Math.min(mRadius, Math.min(getWidth(), getHeight()) / 2f);
        mPath.addRoundRect(mRect, radius, radius, Path.Direction.CW);
        // The clip is saved and restored around super.onDraw only. View.draw paints the background
        // before onDraw, so the background stays square.
        int save = canvas.save();
        canvas.clipPath(mPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
