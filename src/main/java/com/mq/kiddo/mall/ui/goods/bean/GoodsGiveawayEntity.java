/*
 * Holds a giveaway activity's name and its list of gift SKUs; the constructor sets an empty name
 * and an empty list, and neither field has a setter.
 */
package com.mq.kiddo.mall.ui.goods.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 活动实体
 */
public final class GoodsGiveawayEntity implements Serializable {
    private final String name;
    private final List<GiveawaySkuDTO> giftSkuList;

    public GoodsGiveawayEntity() {
        name = "";
        giftSkuList = new ArrayList<>();
    }

    public final String getName() {
        return name;
    }

    public final List<GiveawaySkuDTO> getGiftSkuList() {
        return giftSkuList;
    }
}
