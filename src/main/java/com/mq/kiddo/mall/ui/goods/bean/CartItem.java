/*
 * Represents one cart line: a wrapped goods entity, its SKU list and reduction list, a quantity,
 * and mutable boolean flags for selection and first/last position that callers change through
 * setters. isEnableCart builds on isEffectiveCart. An item must first have status "5" or "-1". It
 * must then not have status "-1" and not sit inside an active pre-hot window. Finally, its first
 * SKU needs usable inventory above zero.
 */
package com.mq.kiddo.mall.ui.goods.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class CartItem implements Serializable {

    /**
     * Quantity of this cart line. It defaults to 0 and, unlike most fields, can be changed through
     * setCartItemNum.
     */
    private int cartItemNum;

    private final String cartId;

    /**
     * isFirst and isLast default to false and change only through setFirst and setLast. Nothing in
     * this class works them out from a position in a list.
     */
    private boolean isFirst;

    private boolean isLast;

    private boolean isManageSelected;

    public final boolean isManageWarehouseSelected() {
        return this.isManageWarehouseSelected;
    }

    public final boolean isSelected() {
        return this.isSelected;
    }

    public final boolean isWarehouseSelected() {
        return this.isWarehouseSelected;
    }

    public final void setCartItemNum(int cartItemNum) {
        this.cartItemNum = cartItemNum;
    }

    /**
     * Never null after construction: the field is final and the constructor gives it a new
     * GoodsEntity. isEffectiveCart and isEnableCart rely on this and dereference it without a
     * check.
     */
    private final GoodsEntity itemDTO;

    /**
     * The only list field that is not final. setReductionList stores the passed reference as it
     * is, replacing the list set up in the constructor.
     */
    private List<ReductionList> reductionList;

    private final List<SkuDTO> skuDTOList;

    private boolean isSelected;

    private boolean isWarehouseSelected;

    private boolean isManageWarehouseSelected;

    private final String updateTime;

    public CartItem() {
        this.cartId = "";

        this.updateTime = "";

        this.itemDTO = new GoodsEntity();

        this.reductionList = new ArrayList<>();

        this.skuDTOList = new ArrayList<>();
    }

    public final String getCartId() {
        return this.cartId;
    }

    public final int getCartItemNum() {
        return this.cartItemNum;
    }

    public final List<SkuDTO> getSkuDTOList() {
        return this.skuDTOList;
    }

    public final GoodsEntity getItemDTO() {
        return this.itemDTO;
    }

    public final List<ReductionList> getReductionList() {
        return this.reductionList;
    }

    public final String getUpdateTime() {
        return this.updateTime;
    }

    /**
     * Returns true for exactly two statuses, "5" and "-1"; any other status makes the line
     * ineffective. Objects.equals keeps a null status from throwing.
     */
    public final boolean isEffectiveCart() {
        if (!Objects.equals(this.itemDTO.getStatus(), "5")) {
            return Objects.equals(this.itemDTO.getStatus(), "-1");
        }
        return true;
    }

    public final boolean isEnableCart() {
        // Because && binds tighter than ||, the next test reads as: status "-1", or (pre-hot flag
        // "1" and the current time within start..end, both ends included). So a status of "-1"
        // passes isEffectiveCart but is never enabled. Example: start 100, end 200, now 150 gives
        // !(false || false) = true, so the method returns false. With now 250, end < now, and the
        // code falls through to the stock check.
        if (isEffectiveCart()) {
            // Not enabled while the item is inside its pre-hot period
            if ((Objects.equals(this.itemDTO.getStatus(), "-1")) || (Objects.equals(this.itemDTO.isPreHot(), "1")) && !(this.itemDTO.getPreHotStartTime() > System.currentTimeMillis() || this.itemDTO.getPreHotEndTime() < System.currentTimeMillis())) {
                return false;
            }
            // Only the first SKU's stock counts. An empty skuDTOS list is treated as
            // not enabled.
            if (!this.itemDTO.getSkuDTOS().isEmpty() && this.itemDTO.getSkuDTOS().get(0).getUseInventory() > 0) {
                return true;
            }
        }

        // Reached when the status is not effective, the SKU list is empty, or the first SKU's
        // useInventory is 0 or less.
        return false;
    }

    public final boolean isFirst() {
        return this.isFirst;
    }

    public final boolean isLast() {
        return this.isLast;
    }

    public final boolean isManageSelected() {
        return this.isManageSelected;
    }

    public final void setFirst(boolean isFirst) {
        this.isFirst = isFirst;
    }

    public final void setLast(boolean isLast) {
        this.isLast = isLast;
    }

    public final void setManageSelected(boolean isManageSelected) {
        this.isManageSelected = isManageSelected;
    }

    public final void setManageWarehouseSelected(boolean isManageWarehouseSelected) {
        this.isManageWarehouseSelected = isManageWarehouseSelected;
    }

    public final void setReductionList(List<ReductionList> list) {
        this.reductionList = list;
    }

    public final void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public final void setWarehouseSelected(boolean isWarehouseSelected) {
        this.isWarehouseSelected = isWarehouseSelected;
    }
}
