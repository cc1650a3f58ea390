/*
 * Groups a MerchantDTO with a list of CartItem entries. Both are final and created non-null, and
 * the getters return the live objects, so callers edit the cart in place.
 */
package com.mq.kiddo.mall.ui.goods.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class ShoppingCart implements Serializable {
    private final MerchantDTO merchantDTO = new MerchantDTO();
    private final List<CartItem> cartItemDTOS = new ArrayList<>();


    public final List<CartItem> getCartItemDTOS() {
        return this.cartItemDTOS;
    }

    public final MerchantDTO getMerchantDTO() {
        return this.merchantDTO;
    }

}
