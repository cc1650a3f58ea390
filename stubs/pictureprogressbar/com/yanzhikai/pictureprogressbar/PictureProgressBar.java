// Stand-in for PictureProgressBar: only the members this app calls; written from the app's calls.
package com.yanzhikai.pictureprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** A rounded progress bar (0..100) with a round marker at the end of the filled part. */
public class PictureProgressBar extends View {

    /**
     * Colours are fixed and attrs only reaches View; the library reads its colours and picture
     * from XML attributes.
     */
    private static final int MAX = 100;

    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int progress;

    public PictureProgressBar(Context context) {
        this(context, null);
    }

    public PictureProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        backgroundPaint.setColor(0xFFF0F0F0);
        progressPaint.setColor(0xFFFF6A3C);
        markerPaint.setColor(0xFFFF3C00);
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (12 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float height = getHeight();
        float barHeight = height / 2;
        float radius = height / 2;
        float left = radius;
        float right = getWidth() - radius;
        float top = (height - barHeight) / 2;
        rect.set(left, top, right, top + barHeight);
        canvas.drawRoundRect(rect, barHeight / 2, barHeight / 2, backgroundPaint);
        float end = left + (right - left) * progress / MAX;
        rect.set(left, top, end, top + barHeight);
        canvas.drawRoundRect(rect, barHeight / 2, barHeight / 2, progressPaint);
        // A plain circle marks the progress end, where the library draws its picture.
        canvas.drawCircle(end, height / 2, radius, markerPaint);
    }
}
