/*
 * Empty marker type. Toaster.show casts the configured value to ToastHandler.
 */
package toaster.spi;

public interface ToastConfig {
}
