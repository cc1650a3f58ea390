/*
 * Holds one read-only string, isClose, which defaults to "0".
 */
package com.mq.kiddo.mall.entity;


public final class TouristEntity {
    /**
     * Stored as text rather than boolean, so the isClose getter returns a String and callers must
     * compare it as text.
     */
    private String isClose = "0";

    public final String isClose() {
        return this.isClose;
    }
}
