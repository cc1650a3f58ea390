/*
 * Serializable template holding an id, name and tag as Strings and three long time values. nowTime
 * is the only value with a setter, so it is the only one callers can update after construction. In
 * a plain new instance the three Strings start empty and the start and end times stay 0.
 */
package com.mq.kiddo.mall.ui.goods.bean;

import java.io.Serializable;

public final class DistGrouponTemplateDTO implements Serializable {

    private long endTime;

    private final String id;

    private final String name;

    private long nowTime;

    private long startTime;

    private final String tag;

    public DistGrouponTemplateDTO() {
        this.name = "";

        this.tag = "";

        this.id = "";
    }

    public final long getEndTime() {
        return this.endTime;
    }

    public final String getId() {
        return this.id;
    }

    public final String getName() {
        return this.name;
    }

    public final long getNowTime() {
        return this.nowTime;
    }

    public final long getStartTime() {
        return this.startTime;
    }

    public final String getTag() {
        return this.tag;
    }

    /**
     * Overwrites nowTime without comparing it to startTime or endTime.
     */
    public final void setNowTime(long nowTime) {
        this.nowTime = nowTime;
    }
}
