/*
 * Builds the toast view and supplies its placement: gravity, x and y offsets, and margins.
 */
package toaster.spi;

import android.content.Context;
import android.view.View;

public interface ToastStyle<V extends View> {

  V createView(Context context);

  float getVerticalMargin();

  float getHorizontalMargin();

  int getGravity();

  int getXOffset();

  int getYOffset();
}
