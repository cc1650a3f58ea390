/*
 * Center-crops a Glide bitmap to the requested size, then draws it into a pooled ARGB_8888 bitmap
 * through a bitmap shader as a rounded rectangle, so pixels outside the rounded corners are left
 * undrawn. Corners turned off by setRoundedCorners are filled back in as squares, and a border
 * stroke is drawn on top when borderSize is positive. key() joins all seven settings into one
 * string, and that string drives the disk cache key, equals and hashCode. Two transforms with the
 * same settings therefore share cached results.
 */
package app.base.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide transformation: center-crops to the target size and rounds the chosen corners (all by
 * default) with a radius in pixels, with an optional border of borderSize pixels.
 */
public class RoundedCornersTransform extends BitmapTransformation {
    private final float radius;
    private final int borderColor;
    private final int borderSize;
    private boolean topLeft = true;
    private boolean topRight = true;
    private boolean bottomLeft = true;
    private boolean bottomRight = true;

    /**
     * Rounds with the radius only: a borderSize of 0 skips the border step, and the context is not
     * stored.
     */
    public RoundedCornersTransform(Context context, float radius) {
        this(context, radius, 0, 0);
    }

    public RoundedCornersTransform(Context context, float radius, int borderColor, int borderSize) {
        this.radius = radius;
        this.borderColor = borderColor;
        this.borderSize = borderSize;
    }

    /** Which corners are rounded; the others stay square. */
    public void setRoundedCorners(boolean topLeft, boolean topRight, boolean bottomLeft, boolean bottomRight) {
        this.topLeft = topLeft;
        this.topRight = topRight;
        this.bottomLeft = bottomLeft;
        this.bottomRight = bottomRight;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap source = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        int width = source.getWidth();
        int height = source.getHeight();
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        // Marks the result as having alpha, so the area outside the rounded corners is transparent
        // rather than opaque.
        result.setHasAlpha(true);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The shader draws the source at its own pixel positions, so every shape drawn later with
        // this paint copies exactly the matching region of the source.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        RectF rect = new RectF(0, 0, width, height);
        canvas.drawRoundRect(rect, radius, radius, paint);
        // Square corners are painted over the rounded ones.
        if (!topLeft) canvas.drawRect(0, 0, radius, radius, paint);
        // Example: with width 200 and radius 16, this fills x 184..200 and y 0..16 with source
        // pixels, squaring the top-right corner.
        if (!topRight) canvas.drawRect(width - radius, 0, width, radius, paint);
        if (!bottomLeft) canvas.drawRect(0, height - radius, radius, height, paint);
        if (!bottomRight) canvas.drawRect(width - radius, height - radius, width, height, paint);
        if (borderSize > 0) {
            Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
            border.setStyle(Paint.Style.STROKE);
            border.setColor(borderColor);
            border.setStrokeWidth(borderSize);
            // A stroke is centered on its path, so insetting the rectangle by half the width keeps
            // the whole border inside the bitmap. For example, borderSize 4 gives an inset of 2
            // and a rectangle from 2 to width-2.
            float inset = borderSize / 2f;
            canvas.drawRoundRect(new RectF(inset, inset, width - inset, height - inset), radius, radius, border);
        }
        return result;
    }

    private String key() {
        // Changing any setting changes this string. Calling setRoundedCorners after the transform
        // is in use therefore changes its cache key and hash.
        return "app.base.glide.RoundedCornersTransform" + radius + borderColor + borderSize + topLeft + topRight + bottomLeft + bottomRight;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(key().getBytes(Charset.forName("UTF-8")));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RoundedCornersTransform && ((RoundedCornersTransform) o).key().equals(key());
    }

    @Override
    public int hashCode() {
        return key().hashCode();
    }
}
