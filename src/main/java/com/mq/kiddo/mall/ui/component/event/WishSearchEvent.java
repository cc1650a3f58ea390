/*
 * Immutable event object carrying a single string key, set in the constructor and read through
 * getKey.
 */
package com.mq.kiddo.mall.ui.component.event;

/**
 * description ：搜索心愿单
 */
public final class WishSearchEvent {

    private final String key;

    public final String getKey() {
        return this.key;
    }

    public WishSearchEvent(String key) {
        this.key = key;
    }
}
