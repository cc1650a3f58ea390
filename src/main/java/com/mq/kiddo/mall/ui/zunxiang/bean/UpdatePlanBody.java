/*
 * Request body for the updatePlan endpoint of ZunxiangApi. It carries a plan id, an initial
 * delivery time, an item list and delivery info, reusing the nested item and delivery types of
 * CommitOrderBody. It has only getters and setters, and every field starts as null until set.
 */
package com.mq.kiddo.mall.ui.zunxiang.bean;

import com.mq.kiddo.mall.ui.order.repository.CommitOrderBody;

import java.util.List;


public final class UpdatePlanBody {

    private String id;
    /**
     * Boxed Long, so the time can stay null; this class does not fix its unit.
     */
    private Long initDeliveryTime;
    /**
     * The list reference is stored as given by the setter, and the getter returns that same
     * reference.
     */
    private List<CommitOrderBody.ItemListBean> itemList;
    private CommitOrderBody.DeliveryInfoBean deliveryInfo;

    public final String getId() {
        return this.id;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final Long getInitDeliveryTime() {
        return this.initDeliveryTime;
    }

    public final void setInitDeliveryTime(Long initDeliveryTime) {
        this.initDeliveryTime = initDeliveryTime;
    }

    public final List<CommitOrderBody.ItemListBean> getItemList() {
        return this.itemList;
    }

    public final void setItemList(List<CommitOrderBody.ItemListBean> itemList) {
        this.itemList = itemList;
    }

    public final CommitOrderBody.DeliveryInfoBean getDeliveryInfo() {
        return this.deliveryInfo;
    }

    public final void setDeliveryInfo(CommitOrderBody.DeliveryInfoBean deliveryInfo) {
        this.deliveryInfo = deliveryInfo;
    }


}
