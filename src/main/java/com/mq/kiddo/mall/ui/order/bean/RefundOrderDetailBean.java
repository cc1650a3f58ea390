/*
 * Data holder for one refund order's detail: ids, status, type, timestamps, amounts, the rejection
 * reason and nested sub-order, order price, logistics, extension and resource records. All members
 * are public fields with no logic. Numeric fields start at zero and object fields at null unless
 * filled, except skuSpecification, which starts as an empty string.
 */
package com.mq.kiddo.mall.ui.order.bean;

import java.util.List;

public class RefundOrderDetailBean {

    public int closeSource;
    public String content;

    public long gmtClose;
    public long gmtCreate;
    public long gmtRefund;
    public String masterOrderId;

    public String refundExplain;
    public RefundOrderExtensionBean refundOrderExtension;
    public String refundOrderId;
    public RefundOrderLogisticsDTO refundOrderLogisticsDTO;
    public List<ResourceListBean> resourceList;
    public int status;
    public SubOrderDTOBean subOrderDTO;
    public String subOrderId;
    public String rejectReason;
    public int type;
    public OrderDTOBean orderDTO;
    /**
     * These three are set to zero explicitly, matching the default other numeric fields get
     * anyway, so a missing value reads as 0.
     */
    public long rejectDate = 0;
    public long currentSysTime = 0;
    public double refundAmount = 0.0;

    public static class OrderDTOBean {

        public OrderPriceBean orderPrice;

        public static class OrderPriceBean {
            public double deliveryFee;
        }

    }

    public static class RefundOrderLogisticsDTO {
        public String deliveryOrderId;
        public String logisticsCompany;
    }

    public static class SubOrderDTOBean {
        public int status;
        /**
         * 商品名字
         */
        public String itemName;
        /**
         * The only string here that defaults to empty instead of null, so it can be shown without
         * a null check.
         */
        public String skuSpecification = "";
        /**
         * 商品图片
         */
        public String skuResources;
        public ExtensionBean extension;

        public static class ExtensionBean {

            /**
             * Upper-case names are used as they stand; a renamed field would no longer match a key
             * spelled this way.
             */
            public double SKU_TOTAL_PAY;
            public String LAST_REFUND_SUB_ORDER;
        }
    }

    public static class ResourceListBean {

        public String name;
        public String path;
    }

    public static class RefundOrderExtensionBean {
        public String salesReturnAddress;
        public long refundConsignOverTime;
        public double payPrice;

    }
}
