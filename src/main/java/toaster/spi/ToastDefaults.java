/*
 * Fallback placement values: a centred toast with zero margins and offsets. None of the methods
 * reads the style argument.
 */
package toaster.spi;

import android.view.Gravity;

public final class ToastDefaults {

  public static float getVerticalMargin(ToastStyle<?> style) {return 0;}

  public static float getHorizontalMargin(ToastStyle<?> style) {return 0;}

  public static int getGravity(ToastStyle<?> style) {return Gravity.CENTER;}

  public static int getXOffset(ToastStyle<?> style) {return 0;}

  public static int getYOffset(ToastStyle<?> style) {return 0;}
}
