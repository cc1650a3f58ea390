/*
 * Toast-like operations mirroring android.widget.Toast, plus findTextView for locating the message
 * text inside a custom view.
 */
package toaster.spi;

import android.view.View;
import android.widget.TextView;

public interface ToastWrapper {

  TextView findTextView(View view);

  void setView(View view);

  void setText(CharSequence text);

  void setDuration(int duration);

  void show();

  void cancel();

  void setGravity(int gravity, int xOffset, int yOffset);

  void setMargin(float horizontalMargin, float verticalMargin);
}
