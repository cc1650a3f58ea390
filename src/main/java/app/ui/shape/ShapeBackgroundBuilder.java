/*
 * Builds GradientDrawable backgrounds for one view in three states (normal, selected and disabled)
 * and applies any one of them on request. Each style method creates or updates the stored drawable
 * for its state from stroke, solid and optional two-color gradient values. Each apply method sets
 * that stored drawable as the view background, and does nothing if the state has none.
 * cornerRadius, cornerRadii and strokeWidth are read only while a drawable is created, so set them
 * before calling a style method.
 */
package app.ui.shape;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class ShapeBackgroundBuilder {
    public final View view;
    /**
     * Used only when cornerRadius is not positive and the array holds exactly 8 values, which is
     * the per-corner x/y layout that GradientDrawable expects.
     */
    public float[] cornerRadii;
    public float cornerRadius;
    public Drawable disabledDrawable;
    /**
     * These are fallbacks for createDrawable when its solid or stroke argument is 0. Only
     * normalStyle assigns them.
     */
    public int solidColor;
    public int strokeColor;
    public Drawable normalDrawable;
    public Drawable selectedDrawable;
    public int strokeWidth;

    public ShapeBackgroundBuilder(View shapeView) {
        Intrinsics.checkNotNullParameter(shapeView, "shapeView");
        this.view = shapeView;
    }

    // Bits 8, 0x10 and 0x20 of mask replace startColor, endColor and direction with 0.
    public static Drawable createDrawableDefault(ShapeBackgroundBuilder builder, Drawable drawable, int strokeColor, int solidColor, int startColor, int endColor, int direction, int mask) {
        return builder.createDrawable(drawable, strokeColor, solidColor, (mask & 8) != 0 ? 0 : startColor, (mask & 0x10) != 0 ? 0 : endColor, (mask & 0x20) != 0 ? 0 : direction);
    }

    // Bits 4, 8 and 0x10 of mask replace startColor, endColor and direction with 0.
    public static ShapeBackgroundBuilder normalStyleDefault(ShapeBackgroundBuilder builder, int strokeColor, int solidColor, int startColor, int endColor, int direction, int mask) {
        builder.normalStyle(strokeColor, solidColor, (mask & 4) != 0 ? 0 : startColor, (mask & 8) != 0 ? 0 : endColor, (mask & 0x10) != 0 ? 0 : direction);
        return builder;
    }

    public final void applyNormal() {
        Drawable drawable = this.normalDrawable;
        if (drawable != null)  {
            this.normalDrawable = drawable;
            applyBackground(drawable);
        }
    }

    public final void applySelected() {
        Drawable drawable = this.selectedDrawable;
        if (drawable != null) {
            this.selectedDrawable = drawable;
            applyBackground(drawable);
        }
    }

    public final void applyDisabled() {
        Drawable drawable = this.disabledDrawable;
        if (drawable != null) {
            this.disabledDrawable = drawable;
            applyBackground(drawable);
        }
    }

    public final void applyBackground(Drawable drawable) {
        this.view.setBackground(drawable);
    }

    public final Drawable createDrawable(Drawable drawable, int strokeColor, int solidColor, int startColor, int endColor, int direction) {
        // When all four colors are 0, the given drawable is returned untouched, even if it is
        // null, and the field fallbacks are ignored.
        if (solidColor == 0 && strokeColor == 0 && startColor == 0 && endColor == 0) return drawable;
        // An existing GradientDrawable is changed in place and returned, so repeated styling keeps
        // the same object. Any other drawable type is replaced with a new GradientDrawable.
        GradientDrawable result = drawable instanceof GradientDrawable ? (GradientDrawable)drawable : null;
        if (result == null) result = new GradientDrawable();
        // A positive cornerRadius takes priority over cornerRadii.
        if (this.cornerRadius > 0.0f) {
            result.setCornerRadius(this.cornerRadius);
        } else if (this.cornerRadii != null && this.cornerRadii.length== 8) {
            result.setCornerRadii(this.cornerRadii);
        }
        // A gradient is used only when both end colors are nonzero. For example, start 0xFF000000
        // with end 0 falls through to a solid fill. A direction of 0 gives left-to-right, and any
        // other value gives top-to-bottom. Gradient type 0 is linear.
        if (startColor != 0 && endColor != 0) {
            result.setColors(new int[] {startColor, endColor});
            result.setGradientType(0);
            result.setOrientation(direction == 0 ? GradientDrawable.Orientation.LEFT_RIGHT : GradientDrawable.Orientation.TOP_BOTTOM);
        } else {
            result.setColor(solidColor == 0 ? this.solidColor : solidColor);
        }
        // The stroke width comes from the field, which stays 0 until assigned. A stroke color of 0
        // falls back to this.strokeColor.
        result.setStroke(this.strokeWidth, strokeColor == 0 ? this.strokeColor : strokeColor);
        return result;
    }

    public final ShapeBackgroundBuilder normalStyle(int strokeColor, int solidColor, int startColor, int endColor, int direction) {
        // The fields are stored before the drawable is created, so later selectedStyle and
        // disabledStyle calls that pass 0 for a color inherit these values.
        this.strokeColor = strokeColor;
        this.solidColor = solidColor;
        this.normalDrawable = this.createDrawable(this.normalDrawable, strokeColor, solidColor, startColor, endColor, direction);
        return this;
    }

    public final ShapeBackgroundBuilder selectedStyle(int strokeColor, int solidColor) {
        // Mask 56 is 8 | 0x10 | 0x20, so the start color, end color and direction are all forced
        // to 0, and the selected drawable is always a solid fill with a stroke. selectedStyle(0,
        // 0) leaves selectedDrawable unchanged.
        this.selectedDrawable = createDrawableDefault(this, this.selectedDrawable, strokeColor, solidColor, 0, 0, 0, 56);
        return this;
    }

    public final ShapeBackgroundBuilder disabledStyle(int strokeColor, int solidColor) {
        // This follows the same mask-56 path as selectedStyle, so the disabled state also gets a
        // solid fill with a stroke, inheriting colors from normalStyle.
        this.disabledDrawable = createDrawableDefault(this, this.disabledDrawable, strokeColor, solidColor, 0, 0, 0, 56);
        return this;
    }
}
