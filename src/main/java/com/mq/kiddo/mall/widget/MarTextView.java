/*
 * Configures a TextView as a single line that scrolls without end. Android runs a marquee only
 * while the view is selected or focused, so callers must select it to start the scroll.
 */
package com.mq.kiddo.mall.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Single-line TextView whose text scrolls as a marquee while it is selected.
 */
public class MarTextView extends AppCompatTextView {

    public MarTextView(Context context) {
        this(context, null);
    }

    public MarTextView(Context context, AttributeSet attrs) {
        // Passing the theme's textViewStyle as the default style keeps normal TextView styling, as
        // the platform's two-argument constructor does.
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public MarTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // -1 repeats the marquee without limit.
        setMarqueeRepeatLimit(-1);
    }
}
