/*
 * Describes a groupon template: its name, id, tag, rule text, limit time, random-show flag, a
 * count and a list of open types, plus start, end and now times. All strings are final and start
 * as "", and openTypeList starts as an empty list. nowTime is the only field with a setter.
 */
package com.mq.kiddo.mall.ui.goods.bean;

import java.io.Serializable;
import java.util.ArrayList;

public final class GrouponTemplateDTO implements Serializable{

    /**
     * The three time fields are plain longs whose unit this class does not fix. Only nowTime can
     * be replaced through setNowTime; startTime and endTime keep whatever value the object already
     * holds.
     */
    private long endTime;
    private final String grouponRule;
    private final String id;
    /**
     * Held as a String, and its getter isRandomShow returns that String rather than a boolean, so
     * callers compare text.
     */
    private final String isRandomShow;
    private final String limitTime;
    private final String name;
    private long nowTime;
    private int num;
    /**
     * getOpenTypeList returns this same ArrayList instance, so any element a caller adds or
     * removes changes the template itself.
     */
    private final ArrayList<String> openTypeList;
    private long startTime;
    private final String tag;

    public GrouponTemplateDTO() {
        name = "";
        isRandomShow = "";
        id = "";
        tag = "";
        limitTime = "";
        openTypeList = new ArrayList<>();
        grouponRule = "";
    }

    public final String isRandomShow() {
        return this.isRandomShow;
    }

    public final String getName() {
        return this.name;
    }

    public final String getId() {
        return this.id;
    }

    public final String getTag() {
        return this.tag;
    }

    public final long getEndTime() {
        return this.endTime;
    }

    public final String getLimitTime() {
        return this.limitTime;
    }

    public final long getNowTime() {
        return this.nowTime;
    }

    public final void setNowTime(long nowTime) {
        this.nowTime = nowTime;
    }

    public final int getNum() {
        return this.num;
    }

    public final ArrayList<String> getOpenTypeList() {
        return this.openTypeList;
    }

    public final long getStartTime() {
        return this.startTime;
    }

    public final String getGrouponRule() {
        return this.grouponRule;
    }

}
