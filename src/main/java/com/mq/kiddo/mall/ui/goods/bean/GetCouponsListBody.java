/*
 * Request body holding a public list of item entries, each with skuId, itemId, price and num as
 * Strings. The list field has no initializer and is null until assigned.
 */
package com.mq.kiddo.mall.ui.goods.bean;

import java.util.List;

public class GetCouponsListBody {


    /**
     * items : [{"skuId":"sdffasdf","itemId":"sadfasf","price":"2.00","num":"2"}]
     */

    public List<ItemsBean> items;

    /**
     * All four fields are public Strings with no checks. price and num carry whatever text the
     * caller sets.
     */
    public static class ItemsBean {
        /**
         * skuId : sdffasdf
         * itemId : sadfasf
         * price : 2.00
         * num : 2
         */

        public String skuId;
        public String itemId;
        public String price;
        public String num;
    }
}
