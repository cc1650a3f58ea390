/*
 * Builds a centred TextView toast whose sizes are converted from sp and dp to pixels using the
 * context's display metrics. It takes text color and background from two overridable hooks.
 * Placement is delegated to ToastDefaults.
 */
package toaster.style;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import toaster.spi.ToastDefaults;
import toaster.spi.ToastStyle;

@SuppressWarnings("AbstractClassWithoutAbstractMethods")
public class DefaultToastStyle implements ToastStyle<View> {

  @Override
  public View createView(Context context) {
    TextView view = new TextView(context);
    // Gives the view the platform message id.
    view.setId(android.R.id.message);
    view.setGravity(Gravity.CENTER);
    view.setTextColor(getTextColor(context));
    // 14 sp is converted to pixels and set as pixels; at scaledDensity 2 that is 28 px.
    view.setTextSize(TypedValue.COMPLEX_UNIT_PX, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
        14f, context.getResources().getDisplayMetrics()));
    // At density 3 the padding is 72 px horizontal and 48 px vertical; the int cast truncates
    // fractions.
    int hPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24,
        context.getResources().getDisplayMetrics());
    int vPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
        context.getResources().getDisplayMetrics());
    view.setPaddingRelative(hPadding, vPadding, hPadding, vPadding);
    view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT));
    view.setBackground(createBackground(context));
    // Elevation of 3 dp, converted to pixels.
    view.setZ(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, context.getResources()
        .getDisplayMetrics()));
    return view;
  }

  /**
   * Every placement getter defers to ToastDefaults: centred, with no margins or offsets.
   */
  @Override
  public float getVerticalMargin() {
    return ToastDefaults.getVerticalMargin(this);
  }

  @Override
  public float getHorizontalMargin() {
    return ToastDefaults.getHorizontalMargin(this);
  }

  @Override
  public int getGravity() {
    return ToastDefaults.getGravity(this);
  }

  @Override
  public int getXOffset() {
    return ToastDefaults.getXOffset(this);
  }

  @Override
  public int getYOffset() {
    return ToastDefaults.getYOffset(this);
  }

  /**
   * Hook that createView calls for the text color.
   */
  @SuppressWarnings("unused")
  public int getTextColor(Context context) {
    throw new NullPointerException();
  }

  @SuppressWarnings("SameReturnValue")
  public Drawable createBackground(Context context) {
    throw new NullPointerException();
  }
}
