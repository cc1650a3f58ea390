/*
 * A mutable cart entry that holds a goods object, an item id and name, a quantity and a SkuDTO,
 * each with a getter and a setter. itemDTO and skuDTO start null and itemId and itemName start as
 * "", so the object objects must be checked before use.
 */
package com.mq.kiddo.mall.ui.goods.bean;

import java.io.Serializable;

public final class MNCartEntity implements Serializable {

    private GoodsEntity itemDTO;
    private String itemId = "";
    private String itemName = "";
    /**
     * quantity defaults to 0. setQuantity applies no bounds, so negative values are stored as
     * given.
     */
    private int quantity;
    private SkuDTO skuDTO;

    public final GoodsEntity getItemDTO() {
        return this.itemDTO;
    }

    public final void setItemDTO(GoodsEntity itemDTO) {
        this.itemDTO = itemDTO;
    }

    public final String getItemId() {
        return this.itemId;
    }

    public final void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public final String getItemName() {
        return this.itemName;
    }

    public final void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public final int getQuantity() {
        return this.quantity;
    }

    public final void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public final SkuDTO getSkuDTO() {
        return this.skuDTO;
    }

    public final void setSkuDTO(SkuDTO skuDTO) {
        this.skuDTO = skuDTO;
    }

}
