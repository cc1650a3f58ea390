/*
 * Immutable event carrying a status code; the MyGoodSortFragment whose status equals it reloads at
 * once.
 */
package com.mq.kiddo.mall.live.event;

public final class RefreshMyGoodEventByPosition {
    private final int mStatus;

    public RefreshMyGoodEventByPosition(int mStatus) {
        this.mStatus = mStatus;
    }

    public final int getMStatus() {
        return this.mStatus;
    }
}
