/*
 * Wraps a list of ShoppingCart groups together with a type string and a row count, all settable.
 * The list starts empty and both strings start as "".
 */
package com.mq.kiddo.mall.ui.goods.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class ShoppingCartData implements Serializable {

    private String type = "";
    private List<ShoppingCart> shoppingCartItemDTOS = new ArrayList<>();
    /**
     * rowCount is kept as a String, so a caller needs to parse it before doing any arithmetic with
     * it.
     */
    private String rowCount = "";


    public final String getRowCount() {
        return this.rowCount;
    }

    public final void setRowCount(String rowCount) {
        this.rowCount = rowCount;
    }

    public final List<ShoppingCart> getShoppingCartItemDTOS() {
        return this.shoppingCartItemDTOS;
    }

    /**
     * Replaces the whole list reference rather than copying it, so later changes to the passed
     * list show up here, and null is stored as given.
     */
    public final void setShoppingCartItemDTOS(List<ShoppingCart> shoppingCartItemDTOS) {
        this.shoppingCartItemDTOS = shoppingCartItemDTOS;
    }

    public final String getType() {
        return this.type;
    }

    public final void setType(String type) {
        this.type = type;
    }
}
