/*
 * Pairs a GoodsEntity with a ShareInfoEntity. Both start null and the setters accept null, so
 * either getter can return null.
 */
package com.mq.kiddo.mall.entity;

import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity;

import java.io.Serializable;


public final class GrouponShareEntity implements Serializable {
    private GoodsEntity goods;
    private ShareInfoEntity shareInfo;

    public final GoodsEntity getGoods() {
        return this.goods;
    }

    public final ShareInfoEntity getShareInfo() {
        return this.shareInfo;
    }

    public final void setGoods(GoodsEntity goods) {
        this.goods = goods;
    }

    public final void setShareInfo(ShareInfoEntity shareInfo) {
        this.shareInfo = shareInfo;
    }
}
