/*
 * Immutable holder for one search key string, set once in the constructor and returned unchanged
 * by its getter.
 */
package com.mq.kiddo.mall.ui.moment.event;

public final class ReleaseGoodSearchEvent {
    private final String searchKey;
    public ReleaseGoodSearchEvent(String searchKey) {
        this.searchKey = searchKey;
    }

    public final String getSearchKey() {
        return this.searchKey;
    }
}
