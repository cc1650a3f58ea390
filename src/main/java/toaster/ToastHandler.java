/*
 * Shows toasts on the main thread through a shared Handler bound to the main looper; ShowRunnable
 * builds each toast from its request. A request with no style gets the platform's plain text
 * toast. A styled request gets the style's own view with the text set, plus the style's duration,
 * gravity, offsets and margins.
 */
package toaster;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import toaster.spi.ToastConfig;

/**
 * Shows requests on the main thread; token marks this handler's pending requests.
 */
public final class ToastHandler implements ToastConfig {
  public static final Handler HANDLER = new Handler(Looper.getMainLooper());
  public final Object token = new Object();

  public final class ShowRunnable implements Runnable {
    private final ToastRequest request;

    public ShowRunnable(ToastRequest request) {
      this.request = request;
    }

    @Override
    public void run() {
      if (request.style == null) {
        Toast.makeText(Toaster.application, request.text, request.duration).show();
        return;
      }
      View view = request.style.createView(Toaster.application);
      // The text goes into the view itself when it is a TextView, and otherwise into its child
      // with the platform message id.
      TextView textView = view instanceof TextView ? (TextView) view : view.findViewById(android.R.id.message);
      textView.setText(request.text);
      Toast toast = new Toast(Toaster.application);
      toast.setView(view);
      toast.setDuration(request.duration);
      toast.setGravity(request.style.getGravity(), request.style.getXOffset(), request.style.getYOffset());
      toast.setMargin(request.style.getHorizontalMargin(), request.style.getVerticalMargin());
      toast.show();
    }
  }
}
