/*
 * Supplies the initializer for the per-owner map inside OrderChangedBus: invoke builds a new,
 * empty HashMap, and the lazy delegate that holds this initializer runs it only on first access.
 */
package com.mq.kiddo.mall.ui.order.viewmodel;

import androidx.lifecycle.LifecycleOwner;

import java.util.HashMap;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class BusMapInitializer extends Lambda<HashMap<LifecycleOwner, OrderChangedModel>>
        implements Function0<HashMap<LifecycleOwner, OrderChangedModel>> {
    public static final BusMapInitializer INSTANCE = new BusMapInitializer();

    public BusMapInitializer() {
        // The arity passed to Lambda is zero, which matches the no-argument invoke of Function0.
        super(0);
    }

    @Override
    public final HashMap<LifecycleOwner, OrderChangedModel> invoke() {
        return new HashMap<>();
    }
}
