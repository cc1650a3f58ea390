/*
 * Describes a serializable package deal: identifying Strings, a package name and image, two double
 * amounts and the list of goods entities it contains. The constructor sets the Strings to empty
 * strings and the goods list to a new empty ArrayList. The doubles stay 0.0 because nothing sets
 * them here.
 */
package com.mq.kiddo.mall.ui.goods.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class GoodsComboEntity implements Serializable {

    private final String activityId;

    private final String gmtCreate;

    private final String gmtModified;

    private final String id;

    /**
     * getItemDTOS returns this same list instance, so a caller adding or removing goods changes
     * the package held here.
     */
    private final List<GoodsEntity> itemDTOS;

    private final String orderSeq;

    /**
     * packageAmount and packageOriginalPrice have no setters and are not worked out from the
     * prices in itemDTOS. The two totals are independent of the listed goods.
     */
    private double packageAmount;

    private final String packageImage;

    private final String packageName;

    private double packageOriginalPrice;

    public GoodsComboEntity() {
        this.id = "";

        this.gmtCreate = "";

        this.gmtModified = "";

        this.packageName = "";

        this.packageImage = "";

        this.activityId = "";

        this.orderSeq = "";

        this.itemDTOS = new ArrayList<>();
    }

    public final String getActivityId() {
        return this.activityId;
    }

    public final String getGmtCreate() {
        return this.gmtCreate;
    }

    public final String getGmtModified() {
        return this.gmtModified;
    }

    public final String getId() {
        return this.id;
    }

    public final List<GoodsEntity> getItemDTOS() {
        return this.itemDTOS;
    }

    public final String getOrderSeq() {
        return this.orderSeq;
    }

    public final double getPackageAmount() {
        return this.packageAmount;
    }

    public final String getPackageImage() {
        return this.packageImage;
    }

    public final String getPackageName() {
        return this.packageName;
    }

    public final double getPackageOriginalPrice() {
        return this.packageOriginalPrice;
    }
}
