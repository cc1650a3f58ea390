/*
 * Static entry point for toasts. show builds a request, fills its config, interceptor and style
 * from the static defaults and lets the interceptor veto it. A request that is not vetoed is
 * scheduled 200 ms later on the shared ToastHandler handler.
 */
package toaster;

import android.app.Application;
import android.os.Handler;
import android.os.SystemClock;
import android.widget.Toast;

import toaster.spi.ToastConfig;
import toaster.spi.ToastInterceptor;
import toaster.spi.ToastStyle;

public final class Toaster {

  public static Application application;
  public static ToastConfig config;
  public static ToastInterceptor interceptor;
  public static ToastStyle<?> style;
  public static Boolean enabled;


  public static void show(CharSequence text) {
    ToastRequest request = new ToastRequest();
    request.text = text;
    // Throws when application is unset, even for empty text.
    checkInitialized();
    // Null or empty text is dropped silently.
    if (request.text == null || request.text.length() == 0) {
      return;
    }
    if (request.config == null) {
      request.config = config;
    }
    if (request.interceptor == null) {
      if (interceptor == null) {
        // Created lazily and kept in the static field for later calls.
        interceptor = new DefaultInterceptor();
      }
      request.interceptor = interceptor;
    }
    if (request.style == null) {
      request.style = style;
    }
    if (!request.interceptor.intercept(request)) {
      // -1 means no duration was set, so pick one from the text length
      if (request.duration == -1) {
        // Example: 21 characters give LENGTH_LONG, 20 give LENGTH_SHORT.
        request.duration = (request.text.length() > 20) ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
      }
      ToastHandler toastHandler = (ToastHandler) request.config;
      Handler handler = ToastHandler.HANDLER;
      // Drop any pending toast and show this one after a short delay
      handler.removeCallbacksAndMessages(toastHandler.token);
      handler.postAtTime(toastHandler.new ShowRunnable(request), toastHandler.token,
          SystemClock.uptimeMillis() + 200);
    }
  }

  public static void checkInitialized() {
    if (application == null) {
      throw new IllegalStateException("Toaster has not been initialized");
    }
  }
}
