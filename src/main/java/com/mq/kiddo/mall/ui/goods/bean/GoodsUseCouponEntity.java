package com.mq.kiddo.mall.ui.goods.bean;

import com.mq.kiddo.mall.entity.CouponEntity;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class GoodsUseCouponEntity implements Serializable {

    /**
     * Created eagerly and returned as the same list, so a new object has an empty, non-null list
     * and callers' changes show up here.
     */
    private final List<GoodsCouponItem> items = new ArrayList<>();
    /**
     * The three amounts default to 0.0 and have no setters.
     */
    private double couponValue;
    private double remainPrice;
    private double totalDiscount;
    /** The staged-marketing coupon the goods gives (its line on the detail), empty when none. */
    private String stageMarketingCouponInfo = "";
    /** The coupons the goods can take, shown as chips on the detail. */
    private final List<CouponEntity> couponsFilter = new ArrayList<>();

    public final double getCouponValue() {
        return this.couponValue;
    }

    public final List<GoodsCouponItem> getItems() {
        return this.items;
    }

    public final double getRemainPrice() {
        return this.remainPrice;
    }

    public final double getTotalDiscount() {
        return this.totalDiscount;
    }

    public final List<CouponEntity> getCouponsFilter() {
        return this.couponsFilter;
    }

    public final String getStageMarketingCouponInfo() {
        return this.stageMarketingCouponInfo;
    }
}
