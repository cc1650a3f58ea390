/*
 * Prefixes the current text with a drawable scaled to the text size.
 */
package com.mq.kiddo.mall.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;

import androidx.annotation.DrawableRes;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

/**
 * TextView that can put a drawable tag in front of its text, sized to the text height.
 */
public class ImageTextView extends AppCompatTextView {

    public ImageTextView(Context context) {
        super(context);
    }

    public ImageTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Puts the drawable before the current text; call it after setText.
     */
    public void insertDrawable(@DrawableRes int resId) {
        Drawable drawable = ContextCompat.getDrawable(getContext(), resId);
        if (drawable == null) {
            return;
        }
        // The text size in pixels sets the image height, and the width keeps the drawable's aspect
        // ratio. A 40x20 drawable with 30px text becomes 60x30. A drawable with no intrinsic
        // height is drawn as a square.
        int height = (int) getTextSize();
        int width = drawable.getIntrinsicHeight() > 0
                ? drawable.getIntrinsicWidth() * height / drawable.getIntrinsicHeight() : height;
        drawable.setBounds(0, 0, width, height);
        // The image span replaces the first of the two spaces, and the second space is the gap
        // before the text. Appending getText() keeps any spans already in the text, so a second
        // call adds a second tag in front of the first.
        SpannableStringBuilder builder = new SpannableStringBuilder("  ");
        builder.setSpan(new ImageSpan(drawable), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(getText());
        setText(builder);
    }
}
