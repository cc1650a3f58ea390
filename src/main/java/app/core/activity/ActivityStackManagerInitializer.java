package app.core.activity;

import p.Metadata;
import p.u.c.Lambda;

@Metadata
public final class ActivityStackManagerInitializer extends Lambda implements p.u.b.Function0 {
    public static final ActivityStackManagerInitializer INSTANCE = new ActivityStackManagerInitializer();

    public ActivityStackManagerInitializer() {
        // Arity 0: invoked once by the lazy holder to create the singleton.
        super(0);
    }

    @Override
    public Object invoke() {
        return new ActivityStackManager();
    }
}
