package toaster;

import toaster.spi.ToastConfig;
import toaster.spi.ToastInterceptor;
import toaster.spi.ToastStyle;

/**
 * One toast to show; unset fields are filled from Toaster's defaults. A duration of -1 means
 * "pick one from the text length".
 */
public final class ToastRequest {
  public CharSequence text;
  public int duration = -1;
  public ToastStyle<?> style;
  public ToastConfig config;
  public ToastInterceptor interceptor;
}
