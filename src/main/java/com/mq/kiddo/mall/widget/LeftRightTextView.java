/*
 * Lays out a horizontal row with a wrap-content label on the left and a value on the right that
 * fills the rest of the width. The label is taken from android:text in the layout XML, and the
 * value is set and read in code.
 */
package com.mq.kiddo.mall.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row with a label on the left (android:text) and a value on the right.
 */
public class LeftRightTextView extends LinearLayout {
    private final TextView mLeftText;
    private final TextView mRightText;

    public LeftRightTextView(Context context) {
        this(context, null);
    }

    public LeftRightTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mLeftText = new TextView(context);
        mRightText = new TextView(context);
        mRightText.setGravity(Gravity.END);
        addView(mLeftText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Zero width with weight 1 gives the right view all the remaining width, and END gravity
        // pushes its text against the right edge.
        addView(mRightText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        // Only android:text is read from the attributes; when it is absent, getText returns null
        // and the label shows nothing.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        mLeftText.setText(a.getText(0));
        a.recycle();
    }

    public void setRightText(String text) {
        mRightText.setText(text);
    }

    public String getRightText() {
        // Returns the displayed text as a String, which is empty when nothing has been set.
        return mRightText.getText().toString();
    }
}
