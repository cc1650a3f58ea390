/*
 * Builds the view's background from styled attributes when it is constructed, then switches that
 * background between three styles as the pressed and selected flags change. The constructor reads
 * radii, colors, stroke and gradient from two typed arrays, hands them to a ShapeBackgroundBuilder
 * and applies its normal style. That builder is kept in shapeDrawable, and the public setters
 * restyle it in place. setSelected also swaps the text color when a selected text color was given.
 */
package com.mq.kiddo.shape;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import app.base.viewmodel.AttrIds;
import app.ui.shape.ShapeBackgroundBuilder;

/**
 * TextView with a configurable shape background; a selected text color, when set, replaces the
 * text colors while the view is selected.
 */
public final class ShapeTextView extends AppCompatTextView {
    public ShapeBackgroundBuilder shapeDrawable;
    private final ColorStateList normalTextColors;
    private final int selectedTextColor;

    public ShapeTextView(Context context) {
        this(context, null, 0);
    }

    public ShapeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public ShapeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray array = context.getTheme().obtainStyledAttributes(attrs, AttrIds.ShapeTextView, defStyle, 0);
        TypedArray gradientArray = context.getTheme().obtainStyledAttributes(attrs, AttrIds.ShapeGradient, defStyle, 0);
        // Indices are positions in AttrIds.ShapeTextView, the same order as the other shape views.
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
        int endColor = array.getColor(0, 0);
        // A value of 0 means no selected text color, so setSelected leaves the text colors alone;
        // a fully transparent color given in XML reads the same way.
        selectedTextColor = array.getColor(13, 0);
        // The gradient orientation is read only when both gradient colors are non-zero; for
        // example, a start color with an end color of 0 gives orientation 0.
        int orientation = startColor != 0 && endColor != 0 ? gradientArray.getInt(0, 0) : 0;
        array.recycle();
        gradientArray.recycle();
        // Captured after super has applied the XML text color, so deselecting restores the whole
        // ColorStateList rather than a single color.
        normalTextColors = getTextColors();
        ShapeBackgroundBuilder builder = new ShapeBackgroundBuilder(this);
        // Two equal entries per corner, in the order top-left, top-right, bottom-right,
        // bottom-left, so each corner is circular.
        builder.cornerRadii = new float[]{topLeftRadius, topLeftRadius, topRightRadius, topRightRadius,
                bottomRightRadius, bottomRightRadius, bottomLeftRadius, bottomLeftRadius};
        builder.cornerRadius = radius;
        builder.strokeWidth = strokeWidth;
        builder.normalStyle(strokeColor, solidColor, startColor, endColor, orientation);
        // The pressed fill is passed as the disabled style, which setPressed applies while the
        // view is pressed.
        builder.disabledStyle(0, pressedSolidColor);
        builder.selectedStyle(selectedStrokeColor, selectedSolidColor);
        shapeDrawable = builder;
        builder.applyNormal();
    }

    /**
     * Sets the fill color of the shape background, keeping its stroke color.
     */
    public final void setShapeSolidColor(int solidColor) {
        ShapeBackgroundBuilder.normalStyleDefault(shapeDrawable, shapeDrawable.strokeColor, solidColor, 0, 0, 0, 28);
        shapeDrawable.applyNormal();
    }

    /**
     * Fills the shape background with a left-to-right gradient, keeping its stroke color.
     */
    public final void setGradient(int startColor, int endColor) {
        // Passes the current solidColor so that the fill set earlier stays in the builder
        // alongside the gradient.
        shapeDrawable.normalStyle(shapeDrawable.strokeColor, shapeDrawable.solidColor, startColor, endColor, 0);
        shapeDrawable.applyNormal();
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // The builder is null while the super constructor runs.
        if (shapeDrawable == null) return;
        // Pressed takes priority over selected; on release the view goes back to the selected or
        // normal style, as its selected flag calls for.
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
        if (shapeDrawable == null) return;
        // The background follows the flag even while the view is pressed, so a selection change
        // during a press replaces the pressed look.
        if (selected) {
            shapeDrawable.applySelected();
        } else {
            shapeDrawable.applyNormal();
        }
        if (selectedTextColor != 0) {
            if (selected) {
                setTextColor(selectedTextColor);
            } else {
                setTextColor(normalTextColors);
            }
        }
    }
}
