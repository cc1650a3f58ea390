/*
 * Immutable event carrying a status code; MyGoodSortFragment instances whose own status differs
 * refresh on their next resume.
 */
package com.mq.kiddo.mall.live.event;

public final class RefreshMyGoodEvent {
    private final int mStatus;

    public RefreshMyGoodEvent(int mStatus) {
        this.mStatus = mStatus;
    }

    public final int getMStatus() {
        return this.mStatus;
    }
}
