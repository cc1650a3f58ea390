/*
 * Holds one shipment's tracking record as returned for an order: carrier, tracking number,
 * receiver address parts, a status string and a list of trace events. All fields start as null and
 * are only read and written through plain getter and setter pairs, with no validation. The nested
 * LogisticsTraceBean models one trace event and sorts it into "in delivery" or "signed" from its
 * action code. Its isLastDeliverState flag is never worked out here; it starts false and changes
 * only when a caller uses setLastDeliverState.
 */
package com.mq.kiddo.mall.ui.order.bean;

import android.text.TextUtils;

import java.util.List;

public class LogisticsBean {

    private String bizType;
    private String companyCode;
    private String companyName;
    private String gmtCreate;
    private String gmtModified;
    private String id;
    private String orderId;
    private String receiverAddress;
    private String receiverAreaName;
    private String receiverCityName;
    private String receiverId;
    private String receiverName;
    private String receiverPhone;
    private String receiverProvinceName;
    private String sellerId;
    private String status;
    private String trackNumber;
    /**
     * May stay null if never set; the getter hands back this same list reference, so changes a
     * caller makes to it change this bean.
     */
    private List<LogisticsTraceBean> traceDTOS;

    public String getBizType() {
        return bizType;
    }

    public String getCompanyCode() {
        return companyCode;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getGmtCreate() {
        return gmtCreate;
    }

    public String getGmtModified() {
        return gmtModified;
    }

    public String getId() {
        return id;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getReceiverAddress() {
        return receiverAddress;
    }

    public String getReceiverAreaName() {
        return receiverAreaName;
    }

    public String getReceiverCityName() {
        return receiverCityName;
    }

    public String getReceiverId() {
        return receiverId;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public String getReceiverPhone() {
        return receiverPhone;
    }

    public String getReceiverProvinceName() {
        return receiverProvinceName;
    }

    public String getSellerId() {
        return sellerId;
    }

    public String getStatus() {
        return status;
    }

    public List<LogisticsBean.LogisticsTraceBean> getTraceDTOS() {
        return traceDTOS;
    }

    public String getTrackNumber() {
        return trackNumber;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setGmtCreate(String gmtCreate) {
        this.gmtCreate = gmtCreate;
    }

    public void setGmtModified(String gmtModified) {
        this.gmtModified = gmtModified;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setReceiverAddress(String receiverAddress) {
        this.receiverAddress = receiverAddress;
    }

    public void setReceiverAreaName(String receiverAreaName) {
        this.receiverAreaName = receiverAreaName;
    }

    public void setReceiverCityName(String receiverCityName) {
        this.receiverCityName = receiverCityName;
    }

    public void setReceiverId(String receiverId) {
        this.receiverId = receiverId;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public void setReceiverPhone(String receiverPhone) {
        this.receiverPhone = receiverPhone;
    }

    public void setReceiverProvinceName(String receiverProvinceName) {
        this.receiverProvinceName = receiverProvinceName;
    }

    public void setSellerId(String sellerId) {
        this.sellerId = sellerId;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTraceDTOS(List<LogisticsBean.LogisticsTraceBean> traceDTOS) {
        this.traceDTOS = traceDTOS;
    }

    public void setTrackNumber(String trackNumber) {
        this.trackNumber = trackNumber;
    }

    /**
     * One trace event; acceptStation, acceptTime and location are stored as given, and only action
     * drives the two status checks below.
     */
    public static class LogisticsTraceBean {

        private String acceptStation;
        private String acceptTime;
        private String action;
        private String location;

        /**
         * 判断该物流状态是配送中（action 为 2 或 201）
         */
        public boolean isDelivered() {
            // A null or empty action counts as not in delivery, which also keeps equals from being
            // called on null.
            if (TextUtils.isEmpty(action)) {
                return false;
            }
            // Exact string match only, so "2" and "201" give true while "20", "02" or "2 " give
            // false.
            return action.equals("2") || action.equals("201");
        }

        /**
         * 是否是最新的物流状态
         */
        private boolean isLastDeliverState;

        /**
         * 判断该物流状态是已签收（action 以 3 开头）
         */
        public boolean isSigned() {
            // Prefix match, so "3", "301" and "39" all count as signed; no code can be both signed
            // and in delivery, because the delivery codes start with "2".
            return !TextUtils.isEmpty(action) && action.startsWith("3");
        }


        public String getAcceptStation() {
            return acceptStation;
        }

        public String getAcceptTime() {
            return acceptTime;
        }

        public String getAction() {
            return action;
        }

        public String getLocation() {
            return location;
        }


        public void setAcceptStation(String acceptStation) {
            this.acceptStation = acceptStation;
        }

        public void setAcceptTime(String acceptTime) {
            this.acceptTime = acceptTime;
        }

        public void setAction(String action) {
            this.action = action;
        }


        public void setLocation(String location) {
            this.location = location;
        }

        public boolean isLastDeliverState() {
            return isLastDeliverState;
        }

        /**
         * Bean-style pair with isLastDeliverState(); this setter is the only thing that changes
         * the flag, which defaults to false.
         */
        public void setLastDeliverState(boolean lastDeliverState) {
            isLastDeliverState = lastDeliverState;
        }
    }
}
