/*
 * Describes a package offer: its id, name, picture URL, status and timestamps, a regular and a
 * member price, two counts, and start, end and now times. The strings are final and start as "",
 * and every numeric field defaults to zero. The class has getters only.
 */
package com.mq.kiddo.mall.ui.goods.bean;

import java.io.Serializable;

public final class MNPackageDTO implements Serializable {

    private final String id;
    private final String gmtCreate;
    private final String gmtModified;
    private final String name;
    private final String pictureUrl;
    private final String status;
    /**
     * memberPrice and price are doubles defaulting to 0.0. memberNum and num are ints defaulting
     * to 0, and none of the four has a setter.
     */
    private double memberPrice;
    private int memberNum;
    private int num;
    private double price;
    /**
     * startTime, endTime and nowTime are longs whose unit this class does not fix. All three
     * default to 0, so a window check on a fresh object sees all three as equal.
     */
    private long startTime;
    private long endTime;
    private long nowTime;

    public MNPackageDTO() {
        id = "";
        gmtCreate = "";
        gmtModified = "";
        name = "";
        pictureUrl = "";
        status = "";
    }

    public final String getId() {
        return id;
    }


    public final String getGmtCreate() {
        return gmtCreate;
    }

    public final String getGmtModified() {
        return gmtModified;
    }

    public final String getName() {
        return name;
    }

    public final String getPictureUrl() {
        return pictureUrl;
    }

    public final double getMemberPrice() {
        return memberPrice;
    }


    public final double getPrice() {
        return price;
    }

    public final String getStatus() {
        return status;
    }

    public final int getMemberNum() {
        return memberNum;
    }

    public final int getNum() {
        return num;
    }

    public final long getStartTime() {
        return startTime;
    }

    public final long getEndTime() {
        return endTime;
    }

    public final long getNowTime() {
        return nowTime;
    }

}
