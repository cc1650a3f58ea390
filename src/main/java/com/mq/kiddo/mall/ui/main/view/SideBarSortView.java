/*
 * Draws the strings of list as equal-height rows over the view's height and turns touches into row
 * picks. A changed pick is stored in selectText, redrawn in red and reported to the listener, and
 * lifting or cancelling the touch is reported too. onitemScrollUpdateText moves the highlight from
 * outside without any callback.
 */
package com.mq.kiddo.mall.ui.main.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A-Z index bar: draws the letters of {@link #list} top to bottom; touching a letter reports it,
 * and the letter of the list's top row is highlighted.
 */
public class SideBarSortView extends View {

    public List<String> list = new ArrayList<>();

    private OnSideBarLayoutListener listener;

    private String selectText = "";

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SideBarSortView(Context context) {
        this(context, null);
    }

    public SideBarSortView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        // 12 scaled pixels, so the letters follow the user's font size setting.
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOnSideBarListener(OnSideBarLayoutListener listener) {
        this.listener = listener;
    }

    /**
     * Highlights the letter of the list's top row.
     */
    public void onitemScrollUpdateText(String text) {
        if (!text.equals(selectText)) {
            selectText = text;
            invalidate();
        }
    }

    private float itemHeight() {
        // For example a 520 px tall bar with 26 letters gives 20 px rows; an empty list gives 0
        // and nothing is drawn.
        return list.isEmpty() ? 0 : (float) getHeight() / list.size();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float itemHeight = itemHeight();
        for (int i = 0; i < list.size(); i++) {
            String letter = list.get(i);
            paint.setColor(letter.equals(selectText) ? Color.parseColor("#E8584F") : Color.parseColor("#404040"));
            // ascent is negative, so subtracting half of descent plus ascent moves the baseline
            // down to center the glyph in its row.
            canvas.drawText(letter, getWidth() / 2f, itemHeight * i + itemHeight / 2 - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (list.isEmpty()) {
            return super.onTouchEvent(event);
        }
        int index = (int) (event.getY() / itemHeight());
        // A touch at y 45 in 20 px rows gives index 2; touches dragged above or below the bar pin
        // to the first or last letter.
        index = Math.max(0, Math.min(list.size() - 1, index));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                String letter = list.get(index);
                // Reporting only on change means sliding within one row fires the listener once.
                if (!letter.equals(selectText)) {
                    selectText = letter;
                    invalidate();
                    if (listener != null) {
                        listener.onSideBarScrollUpdateItem(letter);
                    }
                }
                // Returning true for the down event is what makes the view receive the following
                // move and up events.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onSideBarScrollEndHideText();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    public interface OnSideBarLayoutListener {
        void onSideBarScrollUpdateItem(String item);

        void onSideBarScrollEndHideText();
    }
}
