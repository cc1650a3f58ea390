/*
 * Zero-argument factory that the lazy holder in ActivityStackManager invokes once to create its
 * single instance.
 */
package app.core.activity;

import kotlin.jvm.internal.Lambda;

public final class ActivityStackManagerInitializer extends Lambda implements kotlin.jvm.functions.Function0 {
    public static final ActivityStackManagerInitializer INSTANCE = new ActivityStackManagerInitializer();

    public ActivityStackManagerInitializer() {
        super(0);
    }

    @Override
    public Object invoke() {
        return new ActivityStackManager();
    }
}
