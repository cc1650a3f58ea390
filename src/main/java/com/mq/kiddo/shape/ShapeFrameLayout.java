/*
 * Reads shape attributes from XML into a ShapeBackgroundBuilder and switches the background style
 * as touch and selection state change. The constructor copies values out of two TypedArrays, one
 * for this view's attributes and one for gradient settings, and recycles both. It then sets up
 * normal, pressed and selected styles on a builder bound to this view and applies the normal
 * style. setPressed and setSelected pick which stored style to apply, and a press wins over
 * selection. setSolidColor replaces the normal fill at runtime.
 */
package com.mq.kiddo.shape;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import app.base.viewmodel.AttrIds;
import app.ui.shape.ShapeBackgroundBuilder;

/**
 * FrameLayout with a configurable shape background.
 */
public final class ShapeFrameLayout extends FrameLayout {
    public ShapeBackgroundBuilder shapeDrawable;
    
    public ShapeFrameLayout(Context context) {
        this(context, null, 0);
    }
    
    public ShapeFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public ShapeFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray array = context.getTheme().obtainStyledAttributes(attrs, AttrIds.ShapeFrameLayout, defStyle, 0);
        TypedArray gradientArray = context.getTheme().obtainStyledAttributes(attrs, AttrIds.ShapeGradient, defStyle, 0);
        // Dimensions and colors default to 0 when an attribute is absent; getDimensionPixelOffset
        // truncates, so a 4.5 px radius becomes 4.
        float radius = array.getDimensionPixelOffset(2, 0);
        float topLeftRadius = array.getDimensionPixelOffset(5, 0);
        float topRightRadius = array.getDimensionPixelOffset(6, 0);
        float bottomRightRadius = array.getDimensionPixelOffset(4, 0);
        float bottomLeftRadius = array.getDimensionPixelOffset(3, 0);
        int solidColor = array.getColor(9, 0);
        int strokeWidth = array.getDimensionPixelOffset(12, 0);
        int strokeColor = array.getColor(11, 0);
        int pressedSolidColor = array.getColor(1, 0);
        int selectedSolidColor = array.getColor(7, 0);
        int selectedStrokeColor = array.getColor(8, 0);
        int startColor = array.getColor(10, 0);
        // A color of 0 counts as unset, so a fully transparent start or end color leaves the
        // gradient orientation at 0.
        int endColor = array.getColor(0, 0);
        // the gradient orientation is only read when both gradient colors are set
        int orientation = startColor != 0 && endColor != 0 ? gradientArray.getInt(0, 0) : 0;
        array.recycle();
        gradientArray.recycle();
        ShapeBackgroundBuilder builder = new ShapeBackgroundBuilder(this);
        // Each corner radius appears twice, going clockwise from top-left.
        builder.cornerRadii = new float[]{topLeftRadius, topLeftRadius, topRightRadius, topRightRadius,
                bottomRightRadius, bottomRightRadius, bottomLeftRadius, bottomLeftRadius};
        builder.cornerRadius = radius;
        builder.strokeWidth = strokeWidth;
        builder.normalStyle(strokeColor, solidColor, startColor, endColor, orientation);
        builder.disabledStyle(0, pressedSolidColor);
        builder.selectedStyle(selectedStrokeColor, selectedSolidColor);
        shapeDrawable = builder;
        builder.applyNormal();
    }
    
    /**
     * Sets the fill color of the shape background, keeping its stroke color.
     */
    public final void setSolidColor(int solidColor) {
        // The builder's current strokeColor is passed back alongside the new fill, and 0 fills the
        // remaining style arguments.
        ShapeBackgroundBuilder.normalStyleDefault(shapeDrawable, shapeDrawable.strokeColor, solidColor, 0, 0, 0, 28);
    }
    
    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // A press shows the pressed fill stored as the disabled style; releasing falls back to the
        // selected style if the view is selected, otherwise to normal.
        if (pressed) {
            shapeDrawable.applyDisabled();
        } else if (isSelected()) {
            shapeDrawable.applySelected();
        } else {
            shapeDrawable.applyNormal();
        }
    }
    
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (selected) {
            shapeDrawable.applySelected();
        } else {
            shapeDrawable.applyNormal();
        }
    }
}
