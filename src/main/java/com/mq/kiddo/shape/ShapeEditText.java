/*
 * Reads shape attributes into a ShapeBackgroundBuilder and applies its normal style once during
 * construction. Unlike the layout variants, it reads only one uniform radius plus fill, stroke and
 * gradient colors. It registers no pressed or selected styles and does not override setPressed or
 * setSelected, so its background stays the same across those states. Both TypedArrays are recycled
 * once every value has been copied out.
 */
package com.mq.kiddo.shape;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import app.base.viewmodel.AttrIds;
import app.ui.shape.ShapeBackgroundBuilder;

/**
 * EditText with a configurable shape background.
 */
public final class ShapeEditText extends AppCompatEditText {
    public ShapeBackgroundBuilder shapeDrawable;
    
    public ShapeEditText(Context context) {
        this(context, null, 0);
    }
    
    public ShapeEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public ShapeEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.getTheme().obtainStyledAttributes(attrs, AttrIds.ShapeEditText, defStyleAttr, 0);
        TypedArray gradientArray = context.getTheme().obtainStyledAttributes(attrs, AttrIds.ShapeGradient, defStyleAttr, 0);
        // The radius is kept as an int in whole pixels; missing dimensions and colors default to
        // 0.
        int radius = array.getDimensionPixelOffset(1, 0);
        int solidColor = array.getColor(2, 0);
        int strokeWidth = array.getDimensionPixelOffset(5, 0);
        int strokeColor = array.getColor(4, 0);
        int startColor = array.getColor(3, 0);
        int endColor = array.getColor(0, 0);
        // the gradient orientation is only read when both gradient colors are set
        int orientation = startColor != 0 && endColor != 0 ? gradientArray.getInt(0, 0) : 0;
        array.recycle();
        gradientArray.recycle();
        ShapeBackgroundBuilder builder = new ShapeBackgroundBuilder(this);
        builder.cornerRadius = radius;
        builder.strokeWidth = strokeWidth;
        builder.normalStyle(strokeColor, solidColor, startColor, endColor, orientation);
        shapeDrawable = builder;
        builder.applyNormal();
    }
}
