/*
 * Glide bitmap transformation that paints the source through a clamped shader into a same-size
 * rounded path and can stroke a border inset by half its width. Its cache identity is built from
 * every setting, so Glide caches each combination separately.
 */
package com.mq.kiddo.mall.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Glide transformation that rounds the chosen corners of the bitmap (radius in px) and can draw a
 * border of borderSize px in the given colour ("#RRGGBB"). All four corners are rounded unless
 * setRoundedCorners says otherwise.
 */
public class GlideRoundTransform extends BitmapTransformation {
    /**
     * Prefix of the cache key, so keys from other transformations cannot collide with these.
     */
    private static final String ID = "com.mq.kiddo.mall.utils.GlideRoundTransform";
    private final float radius;
    private final String borderColor;
    private final int borderSize;
    /**
     * key() reads these flags too, so they count toward equality and the disk cache key.
     */
    private boolean topLeft = true;
    private boolean topRight = true;
    private boolean bottomLeft = true;
    private boolean bottomRight = true;

    /**
     * A null colour and size 0 make transform skip the border step.
     */
    public GlideRoundTransform(Context context, int radius) {
        this(context, radius, null, 0);
    }

    public GlideRoundTransform(Context context, int radius, String borderColor, int borderSize) {
        this.radius = radius;
        this.borderColor = borderColor;
        this.borderSize = borderSize;
    }

    public void setRoundedCorners(boolean topLeft, boolean topRight, boolean bottomLeft, boolean bottomRight) {
        this.topLeft = topLeft;
        this.topRight = topRight;
        this.bottomLeft = bottomLeft;
        this.bottomRight = bottomRight;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // The output keeps the source's size, not outWidth and outHeight; setHasAlpha lets the cut
        // corners stay transparent.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        result.setHasAlpha(true);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // An unrounded corner gets radius 0. For example, radius 20 with setRoundedCorners(true,
        // true, false, false) gives {20,20,20,20,0,0,0,0}: a round top and a square bottom.
        float tl = topLeft ? radius : 0;
        float tr = topRight ? radius : 0;
        float bl = bottomLeft ? radius : 0;
        float br = bottomRight ? radius : 0;
        Path path = new Path();
        // Android reads the radii as x,y pairs in the order top-left, top-right, bottom-right,
        // bottom-left.
        path.addRoundRect(new RectF(0, 0, width, height),
                new float[]{tl, tl, tr, tr, br, br, bl, bl}, Path.Direction.CW);
        canvas.drawPath(path, paint);
        if (borderSize > 0 && !TextUtils.isEmpty(borderColor)) {
            Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(borderSize);
            // Color.parseColor throws IllegalArgumentException for text it cannot parse.
            borderPaint.setColor(Color.parseColor(borderColor));
            // A stroke is centred on its path, so this inset keeps the border inside the bitmap;
            // borderSize 4 draws from 2 to width - 2.
            float half = borderSize / 2f;
            Path border = new Path();
            border.addRoundRect(new RectF(half, half, width - half, height - half),
                    new float[]{tl, tl, tr, tr, br, br, bl, bl}, Path.Direction.CW);
            canvas.drawPath(border, borderPaint);
        }
        return result;
    }

    /**
     * Joins every setting; radius 8 with no border gives ID + "8.0null0truetruetruetrue".
     */
    private String key() {
        return ID + radius + borderColor + borderSize + topLeft + topRight + bottomLeft + bottomRight;
    }

    @Override
    public boolean equals(Object o) {
        // equals and hashCode both come from key(), so they stay consistent for Glide's memory
        // cache.
        return o instanceof GlideRoundTransform && ((GlideRoundTransform) o).key().equals(key());
    }

    @Override
    public int hashCode() {
        return key().hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The disk cache uses the same key, as UTF-8 bytes.
        messageDigest.update(key().getBytes(StandardCharsets.UTF_8));
    }
}
