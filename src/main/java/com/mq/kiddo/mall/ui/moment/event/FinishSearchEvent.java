/*
 * Marker class with no fields; its type alone carries the signal.
 */
package com.mq.kiddo.mall.ui.moment.event;

public final class FinishSearchEvent {
    public FinishSearchEvent() {
    }
}
