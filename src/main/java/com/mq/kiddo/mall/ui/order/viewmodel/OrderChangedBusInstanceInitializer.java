/*
 * Builds the single OrderChangedBus for the instanceDelegate in OrderChangedBus. It goes through
 * the marker constructor because the no-argument constructor is private.
 */
package com.mq.kiddo.mall.ui.order.viewmodel;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Lambda;

public final class OrderChangedBusInstanceInitializer extends Lambda<OrderChangedBus> implements Function0<OrderChangedBus> {
    public static final OrderChangedBusInstanceInitializer INSTANCE = new OrderChangedBusInstanceInitializer();

    public OrderChangedBusInstanceInitializer() {
        super(0);
    }

    @Override
    public final OrderChangedBus invoke() {
        return new OrderChangedBus((DefaultConstructorMarker) null);
    }
}
