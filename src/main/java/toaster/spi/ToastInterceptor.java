/*
 * Returning true from intercept makes Toaster.show drop the request without scheduling it.
 */
package toaster.spi;

import toaster.ToastRequest;

public interface ToastInterceptor {

  boolean intercept(ToastRequest request);
}
