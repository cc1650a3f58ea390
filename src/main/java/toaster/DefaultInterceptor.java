/*
 * Answers false for every request, intercepting none.
 */
package toaster;

import toaster.spi.ToastInterceptor;

/**
 * Lets every request through.
 */
public final class DefaultInterceptor implements ToastInterceptor {

  @Override
  public boolean intercept(ToastRequest request) {
    return false;
  }
}
