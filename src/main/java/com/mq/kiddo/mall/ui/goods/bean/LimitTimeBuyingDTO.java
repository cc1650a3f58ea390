/*
 * Holds a limit-time-buying window, given as start, end and now times (plain longs defaulting to
 * 0), together with a final label that starts as "".
 */
package com.mq.kiddo.mall.ui.goods.bean;

import java.io.Serializable;

public final class LimitTimeBuyingDTO implements Serializable {

    private long endTime;
    private final String label;
    private long nowTime;
    private long startTime;

    public LimitTimeBuyingDTO() {
        label = "";
    }

    public final long getEndTime() {
        return this.endTime;
    }

    public final String getLabel() {
        return this.label;
    }

    public final long getNowTime() {
        return this.nowTime;
    }

    public final long getStartTime() {
        return this.startTime;
    }

}
