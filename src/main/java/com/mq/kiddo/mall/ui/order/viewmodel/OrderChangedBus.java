/*
 * Broadcasts an order number to every registered LifecycleOwner. register creates an
 * OrderChangedModel for the owner, subscribes the observer to that model's LiveData, stores the
 * model in a lazily built map keyed by owner, and watches the owner's lifecycle. post then sets
 * the value on every stored LiveData, and an owner's ON_DESTROY event removes its entry. A single
 * process-wide bus is reached through getInstance.
 */
package com.mq.kiddo.mall.ui.order.viewmodel;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import kotlin.LazyKt;

import java.util.HashMap;
import java.util.Map;

import kotlin.Lazy;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class OrderChangedBus implements LifecycleEventObserver {

    public static final OrderChangedBus.Companion Companion = new OrderChangedBus.Companion((DefaultConstructorMarker) null);
    /**
     * SYNCHRONIZED mode ensures that concurrent first calls to getInstance still build only one
     * bus.
     */
    private static final Lazy<OrderChangedBus> instanceDelegate = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, OrderChangedBusInstanceInitializer.INSTANCE);
    private final Lazy busMapDelegate = LazyKt.lazy(BusMapInitializer.INSTANCE);

    private OrderChangedBus() {
    }

    public OrderChangedBus(DefaultConstructorMarker $constructor_marker) {
        this();
    }

    public static OrderChangedBus getInstance() {
        return Companion.getInstance();
    }

    /**
     * The map is created on first use by BusMapInitializer. Because it is keyed by owner, a second
     * register call with the same owner replaces that owner's earlier model in the map.
     */
    private final HashMap<LifecycleOwner, OrderChangedModel> getBusMap() {
        return (HashMap) this.busMapDelegate.getValue();
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        // Removing the entry on destroy stops the map from holding owners that have finished;
        // LiveData already detaches observers whose owner is destroyed.
        if (event == Lifecycle.Event.ON_DESTROY) {
            this.getBusMap().remove(source);
        }
    }

    public final void post(long orderNo) {

        for (Map.Entry<LifecycleOwner, OrderChangedModel> stringUserModelEntry : getBusMap().entrySet()) {
            // setValue dispatches synchronously and must run on the main thread. Observers whose
            // owner is not yet STARTED receive the latest value when they become active, so
            // several posts can collapse into the last one.
            stringUserModelEntry.getValue().getOrderChangedLiveData().setValue(orderNo);
        }

    }

    /**
     * Adding the bus as a lifecycle observer is what lets onStateChanged remove this entry later.
     * If the same owner registers again, the lifecycle registry ignores the second add of the same
     * observer object.
     */
    public final void register(LifecycleOwner lifecycleOwner, Observer<Long> observer) {
        OrderChangedModel userModel = new OrderChangedModel();
        userModel.getOrderChangedLiveData().observe(lifecycleOwner, observer);
        this.getBusMap().put(lifecycleOwner, userModel);
        lifecycleOwner.getLifecycle().addObserver(this);
    }

    public static final class Companion {

        public final OrderChangedBus getInstance() {
            return (OrderChangedBus) OrderChangedBus.instanceDelegate.getValue();
        }

        private Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
