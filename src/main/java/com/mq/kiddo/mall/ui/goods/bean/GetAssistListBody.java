/*
 * Request body holding a public list of item entries, each with skuId, itemId, price and num kept
 * as Strings. The list has no initializer, so it stays null until a caller assigns it.
 */
package com.mq.kiddo.mall.ui.goods.bean;

import java.util.List;

public class GetAssistListBody {


    /**
     * items : [{"skuId":"sdffasdf","itemId":"sadfasf","price":"2.00","num":"2"}]
     */

    public List<ItemsBean> items;

    /**
     * Every field, price and num included, is a public String set directly. Number formatting is
     * whatever the caller puts in.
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
