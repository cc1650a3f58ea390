/*
 * Read-only record of one delivery package of an order: carrier, delivery ids and time, status,
 * item count, its newest tracking entry and the sub-orders it contains. Every string field starts
 * as an empty string rather than null. The class has no setters or constructor logic, so its
 * getters return these defaults unless the fields are filled some other way.
 */
package com.mq.kiddo.mall.ui.order.bean;

import com.mq.kiddo.mall.ui.order.repository.NewestLogisticsBean;

import java.util.ArrayList;
import java.util.List;


public final class LogisticsPackageEntity {
    private String deliveryOrderId= "";
    private String deliveryTime= "";
    private String gmtCreate= "";
    private String id= "";
    private String logisticsCompanyCode= "";
    private String logisticsCompanyName= "";
    private String masterOrderId= "";
    /**
     * Unlike the string fields this has no default and stays null until filled, so callers must
     * check it.
     */
    private NewestLogisticsBean newestLogistics;
    private int num;
    private String status= "";
    /**
     * Final and never null; the getter returns this same live list, so callers that add to it
     * change the package's sub-orders.
     */
    private final List<SubOrderBean> subOrderDTOList = new ArrayList<>();

    public final String getDeliveryOrderId() {
        return this.deliveryOrderId;
    }

    public final String getDeliveryTime() {
        return this.deliveryTime;
    }

    public final String getGmtCreate() {
        return this.gmtCreate;
    }

    public final String getId() {
        return this.id;
    }

    public final String getLogisticsCompanyCode() {
        return this.logisticsCompanyCode;
    }

    public final String getLogisticsCompanyName() {
        return this.logisticsCompanyName;
    }

    public final String getMasterOrderId() {
        return this.masterOrderId;
    }

    public final NewestLogisticsBean getNewestLogistics() {
        return this.newestLogistics;
    }

    public final int getNum() {
        return this.num;
    }

    public final String getStatus() {
        return this.status;
    }

    public final List<SubOrderBean> getSubOrderDTOList() {
        return this.subOrderDTOList;
    }
}
