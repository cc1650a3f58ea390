/*
 * Carries a service's name and its introduction text as two final strings that start empty and are
 * exposed only through getters.
 */
package com.mq.kiddo.mall.ui.goods.bean;

import java.io.Serializable;

public final class GoodsServiceDTO implements Serializable {
    private final String serviceIntroduce;
    private final String serviceName;

    public GoodsServiceDTO() {
        serviceIntroduce = "";
        serviceName = "";
    }

    public final String getServiceIntroduce() {
        return this.serviceIntroduce;
    }

    public final String getServiceName() {
        return this.serviceName;
    }


}
