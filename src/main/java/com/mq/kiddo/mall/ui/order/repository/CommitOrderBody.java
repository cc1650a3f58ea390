/*
 * Holds the request body for submitting an order: a flat set of nullable identifiers, amounts and
 * notes, plus three nested holders for a periodic card, the delivery address and the line items.
 * PlaceOrderRepo passes this same type to both checkNewUserOrder and commitOrder, so one filled
 * instance can go through the check and then the commit. Every field is plain mutable state set
 * through setters with no validation. A field left unset stays null, or 0 for the two int fields,
 * and nothing here enforces which fields belong together.
 */
package com.mq.kiddo.mall.ui.order.repository;

import com.mq.kiddo.mall.ui.goods.bean.GoodsCommitBody;
import com.mq.kiddo.mall.ui.order.bean.RemarkBean;

import java.util.List;

/**
 * Final with no declared constructor, so instances start empty from the implicit no-argument
 * constructor and are filled field by field. No setter checks its argument, and passing null
 * clears a field.
 */
public final class CommitOrderBody {
   private String assistGoldId;
   /**
    * clientType and source are the only primitive fields, so they cannot be absent: an instance
    * whose setters were never called holds 0 for both.
    */
   private int clientType;
   private String couponId;
   /**
    * Optional nested holder; it stays null unless setCycleCardDTO is called.
    */
   private CycleCardDTO cycleCardDTO;
   private DeliveryInfoBean deliveryInfo;
   private String distGrouponTemplateId;
   /**
    * Reuses the gift holder type nested in GoodsCommitBody, so a value built for that request body
    * can be set here directly.
    */
   private GoodsCommitBody.GivenDTO givenDTO;
   /**
    * Kept as a String, like amount, price and score in ItemListBean, so no numeric parsing or
    * rounding happens in this class.
    */
   private String goldAmount;
   private String grouponId;
   private String grouponTemplateId;
   private String grouponType;
   private List<ItemListBean> itemList;
   private String mnPackageId;
   private String orderUserId;
   private String packageId;
   private String reductionId;
   private String remark;
   /**
    * Seller remarks are kept as a list of RemarkBean alongside the single remark string; the two
    * are stored independently and neither is derived from the other.
    */
   private List<RemarkBean> sellerIdRemarkList;
   private int source;
   private String upPackageId;

   public final String getAssistGoldId() {
      return this.assistGoldId;
   }

   public final int getClientType() {
      return this.clientType;
   }

   public final String getCouponId() {
      return this.couponId;
   }

   public final CycleCardDTO getCycleCardDTO() {
      return this.cycleCardDTO;
   }

   public final DeliveryInfoBean getDeliveryInfo() {
      return this.deliveryInfo;
   }

   public final String getDistGrouponTemplateId() {
      return this.distGrouponTemplateId;
   }

   public final GoodsCommitBody.GivenDTO getGivenDTO() {
      return this.givenDTO;
   }

   public final String getGoldAmount() {
      return this.goldAmount;
   }

   public final String getGrouponId() {
      return this.grouponId;
   }

   public final String getGrouponTemplateId() {
      return this.grouponTemplateId;
   }

   public final String getGrouponType() {
      return this.grouponType;
   }

   /**
    * Returns the stored list reference itself, as getSellerIdRemarkList does, so a caller adding
    * to the returned list changes what this body holds.
    */
   public final List<ItemListBean> getItemList() {
      return this.itemList;
   }

   public final String getMnPackageId() {
      return this.mnPackageId;
   }

   public final String getOrderUserId() {
      return this.orderUserId;
   }

   public final String getPackageId() {
      return this.packageId;
   }

   public final String getReductionId() {
      return this.reductionId;
   }

   public final String getRemark() {
      return this.remark;
   }

   public final List<RemarkBean> getSellerIdRemarkList() {
      return this.sellerIdRemarkList;
   }

   public final int getSource() {
      return this.source;
   }

   public final String getUpPackageId() {
      return this.upPackageId;
   }

   public final void setAssistGoldId(String assistGoldId) {
      this.assistGoldId = assistGoldId;
   }

   public final void setClientType(int clientType) {
      this.clientType = clientType;
   }

   public final void setCouponId(String couponId) {
      this.couponId = couponId;
   }

   public final void setCycleCardDTO(CycleCardDTO cycleCardDTO) {
      this.cycleCardDTO = cycleCardDTO;
   }

   public final void setDeliveryInfo(DeliveryInfoBean deliveryInfo) {
      this.deliveryInfo = deliveryInfo;
   }

   public final void setDistGrouponTemplateId(String distGrouponTemplateId) {
      this.distGrouponTemplateId = distGrouponTemplateId;
   }

   public final void setGivenDTO(GoodsCommitBody.GivenDTO givenDTO) {
      this.givenDTO = givenDTO;
   }

   public final void setGoldAmount(String goldAmount) {
      this.goldAmount = goldAmount;
   }

   public final void setGrouponId(String grouponId) {
      this.grouponId = grouponId;
   }

   public final void setGrouponTemplateId(String grouponTemplateId) {
      this.grouponTemplateId = grouponTemplateId;
   }

   public final void setGrouponType(String grouponType) {
      this.grouponType = grouponType;
   }

   public final void setItemList(List<ItemListBean> itemList) {
      this.itemList = itemList;
   }

   public final void setMnPackageId(String mnPackageId) {
      this.mnPackageId = mnPackageId;
   }

   public final void setOrderUserId(String orderUserId) {
      this.orderUserId = orderUserId;
   }

   public final void setPackageId(String packageId) {
      this.packageId = packageId;
   }

   public final void setReductionId(String reductionId) {
      this.reductionId = reductionId;
   }

   public final void setRemark(String remark) {
      this.remark = remark;
   }

   public final void setSellerIdRemarkList(List<RemarkBean> sellerIdRemarkList) {
      this.sellerIdRemarkList = sellerIdRemarkList;
   }

   public final void setSource(int source) {
      this.source = source;
   }

   public final void setUpPackageId(String upPackageId) {
      this.upPackageId = upPackageId;
   }

   /**
    * Groups the fields of a periodic card selection. Every field, including the two flag-like ones
    * and totalPeriod, is a String, so values such as period counts are not checked as numbers
    * here.
    */
   public static final class CycleCardDTO {
      private String cycleCardId;
      private String cycleType;
      private String isActive;
      private String isAuto;
      private String planId;
      private String totalPeriod;
      private String type;

      public final String getCycleCardId() {
         return this.cycleCardId;
      }

      public final String getCycleType() {
         return this.cycleType;
      }

      public final String getPlanId() {
         return this.planId;
      }

      public final String getTotalPeriod() {
         return this.totalPeriod;
      }

      public final String getType() {
         return this.type;
      }

      /**
       * isActive and getActive both read the same isActive field, so a value set through setActive
       * comes back under either name. The same pairing holds for isAuto, getAuto and setAuto.
       */
      public final String isActive() {
         return this.isActive;
      }

      public final String isAuto() {
         return this.isAuto;
      }

      public final String getActive() {
         return this.isActive;
      }

      public final String getAuto() {
         return this.isAuto;
      }

      /**
       * setActive and setAuto are the only writers of isActive and isAuto; there is no setter
       * named after the field itself.
       */
      public final void setActive(String isActive) {
         this.isActive = isActive;
      }

      public final void setAuto(String isAuto) {
         this.isAuto = isAuto;
      }

      public final void setCycleCardId(String cycleCardId) {
         this.cycleCardId = cycleCardId;
      }

      public final void setCycleType(String cycleType) {
         this.cycleType = cycleType;
      }

      public final void setPlanId(String planId) {
         this.planId = planId;
      }

      public final void setTotalPeriod(String totalPeriod) {
         this.totalPeriod = totalPeriod;
      }

      public final void setType(String type) {
         this.type = type;
      }
   }

   /**
    * Address and receiver holder for the order. Unlike DeliverInfoBean in this package, it adds
    * streetName and is not Parcelable.
    */
   public static final class DeliveryInfoBean {
      private String areaName;
      private String cityName;
      private String detail;
      private String provinceName;
      private String receiverName;
      private  String receiverPhone;
      private String streetName;

      public final String getAreaName() {
         return this.areaName;
      }

      public final String getCityName() {
         return this.cityName;
      }

      public final String getDetail() {
         return this.detail;
      }

      public final String getProvinceName() {
         return this.provinceName;
      }

      public final String getReceiverName() {
         return this.receiverName;
      }

      public final String getReceiverPhone() {
         return this.receiverPhone;
      }

      public final String getStreetName() {
         return this.streetName;
      }

      public final void setAreaName(String areaName) {
         this.areaName = areaName;
      }

      public final void setCityName(String cityName) {
         this.cityName = cityName;
      }

      public final void setDetail(String detail) {
         this.detail = detail;
      }

      public final void setProvinceName(String provinceName) {
         this.provinceName = provinceName;
      }

      public final void setReceiverName(String receiverName) {
         this.receiverName = receiverName;
      }

      public final void setReceiverPhone(String receiverPhone) {
         this.receiverPhone = receiverPhone;
      }

      public final void setStreetName(String streetName) {
         this.streetName = streetName;
      }
   }

   /**
    * One line item of the order, holding an item and SKU id alongside mainItemId and mainSkuId.
    * The quantity, price and score fields are Strings passed through unchanged.
    */
   public static final class ItemListBean {
      private String amount;
      private String id;
      private String itemId;
      private String itemType;
      private String mainItemId;
      private String mainSkuId;
      private String price;
      private String score;
      private String skuId;

      public final String getAmount() {
         return this.amount;
      }

      public final String getId() {
         return this.id;
      }

      public final String getItemId() {
         return this.itemId;
      }

      public final String getItemType() {
         return this.itemType;
      }

      public final String getMainItemId() {
         return this.mainItemId;
      }

      public final String getMainSkuId() {
         return this.mainSkuId;
      }

      public final String getPrice() {
         return this.price;
      }

      public final String getScore() {
         return this.score;
      }

      public final String getSkuId() {
         return this.skuId;
      }

      public final void setAmount(String amount) {
         this.amount = amount;
      }

      public final void setId(String id) {
         this.id = id;
      }

      public final void setItemId(String itemId) {
         this.itemId = itemId;
      }

      public final void setItemType(String itemType) {
         this.itemType = itemType;
      }

      public final void setMainItemId(String mainItemId) {
         this.mainItemId = mainItemId;
      }

      public final void setMainSkuId(String mainSkuId) {
         this.mainSkuId = mainSkuId;
      }

      public final void setPrice(String price) {
         this.price = price;
      }

      public final void setScore(String score) {
         this.score = score;
      }

      public final void setSkuId(String skuId) {
         this.skuId = skuId;
      }
   }
}
