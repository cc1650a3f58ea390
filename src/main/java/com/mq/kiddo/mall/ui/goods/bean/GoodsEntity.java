/*
 * Holds one product as a serializable bean. It carries text attributes, price and integral ranges,
 * sales counts, SKU, resource and service lists, and nested objects for groupon, distribution
 * groupon and limited-time buying. Most descriptive fields are final and have only getters. A
 * smaller set also has setters so a caller can adjust a loaded instance: id, item name and type,
 * button and ratio text, merchant, price info, and flags such as the K price, pre-heat reminder
 * and release-moment choice. The constructor gives the final text fields empty-string or "0"
 * defaults and the final lists empty ArrayLists, while most later-declared object fields start as
 * null and the numeric ones at zero.
 */
package com.mq.kiddo.mall.ui.goods.bean;

import com.mq.kiddo.mall.ui.goods.activity.GoodsInfoEntity;
import com.mq.kiddo.mall.ui.moment.entity.MomentEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 商品实体
 */
public final class GoodsEntity implements Serializable {

    /**
     * Boxed and not set by the constructor, so it stays null until setCycleCardItem runs;
     * isCycleCardItem() then returns null, and unboxing that result into a boolean throws
     * NullPointerException.
     */
    private Boolean isCycleCardItem;
    /**
     * The final fields from here through isContainRate are assigned only in the constructor and
     * have no setters, so a constructed instance keeps those defaults; Java deserialization
     * restores their stored values without running that constructor.
     */
    private final String bizType;
    private final String brand;
    private final String brandId;
    private final String categoryId;
    private final String categoryName;
    private final String country;
    private final String defaultFreightPrice;
    private final String extension;
    private final String freightType;
    private final String gmtCreate;
    private final String gmtModified;
    private final String downShelfTime;
    private final String flag;
    /**
     * One of the few non-final text fields here, so setId can overwrite its empty default after
     * construction.
     */
    private String id;
    private final String isDelete;
    private final String isFavor;
    private final String isMemberDiscount;
    private final String isOverseas;
    private final String itemDesc;
    private String itemName;
    private final String itemPattern;
    /**
     * The reference is final but the list is an ordinary ArrayList, so its contents can still be
     * changed through the getter.
     */
    private final List<GoodsServiceDTO> itemServiceDTOS;
    private String itemType;
    private final String language;
    private final List<GoodsResourceDTO> resourceDTOS;
    private final String resources;
    private final String sellerId;
    private final String shopId;
    private final String shopName;
    private final List<SkuDTO> skuDTOS;
    private final List<SkuShowSpecificationDTO> skuShowDTOS;
    private final String status;
    private final String title;
    private final String upShelfTime;
    private final String version;
    private final String warehouse;
    private final String warehouseId;
    /**
     * buyBtn and the three ratio strings below are non-final and each has a setter, unlike the
     * surrounding descriptive fields.
     */
    private String buyBtn;
    private String titleRadio;
    private String priceRadio;
    private String markPriceRadio;
    private final String discount;
    private final String gradeName;
    /**
     * Starts as a new MerchantDTO from the constructor, so getMerchantDTO is non-null unless
     * setMerchantDTO is given null.
     */
    private MerchantDTO merchantDTO;
    private final String isPresale;
    private final String deliveryDay;
    private final String isMarkPrice;
    private final String retailPriceDesc;
    private final String tagUrl;
    private final String isLimitTimeBuying;
    private final String warmPrompt;
    private final String isOpenMemberPrice;
    private final String isPreHot;
    private final String isOnSell;
    private final String borderType;
    private final String isContainRate;

    /**
     * 是否为新版价格字段
     */
    private boolean isNewPriceVersion = true;

    /**
     * Returns the live list, not a copy, so adding to the returned list changes this entity.
     */
    public final List<GoodPriceInfoBean> getPriceInfo() {
        return priceInfo;
    }

    /**
     * Stores the given reference as is; passing null replaces the empty default list, and
     * getPriceInfo then returns null.
     */
    public final void setPriceInfo(List<GoodPriceInfoBean> priceInfo) {
        this.priceInfo = priceInfo;
    }

    /**
     * Its initializer runs before the constructor body even though it is declared below some
     * methods, so a new instance always starts with an empty list here.
     */
    private List<GoodPriceInfoBean> priceInfo = new ArrayList<>();//商品价格信息


    /**
     * These prices are primitive doubles with getters only, so an unfilled price reads as 0.0 and
     * cannot be told from a real zero.
     */
    private double markPrice;

    private double retailPrice;

    private double packagePrice;

    private double memberPrice;

    /**
     * sales and virtuaSales are kept apart; their getters return each count as stored, and nothing
     * in this class adds them together.
     */
    private int sales;

    private int virtuaSales;



    /**
     * Unlike most price fields, the integral price pair has setters (setMinIntegralPrice,
     * setMaxIntegralPrice), so callers can overwrite the range after loading.
     */
    private double minIntegralPrice;

    private double maxIntegralPrice;


    /**
     * Returns the stored maximum as is; no code here checks that it is at least
     * getMinSubsidizePrice().
     */
    public final double getMaxSubsidizePrice() {
        return maxSubsidizePrice;
    }

    public final double getMinSubsidizePrice() {
        return minSubsidizePrice;
    }

    /**补贴价格*/
    private double maxSubsidizePrice;

    private double minSubsidizePrice;

    public final double getMaxProfitSubsidizePrice() {
        return maxProfitSubsidizePrice;
    }

    /**
     * Has a getter but no setter, and there is no matching minimum field, so only the upper value
     * of this pair exists.
     */
    private double maxProfitSubsidizePrice;

    /** 是否为 k价和K补价*/
    private boolean kPrice;
    /**
     * kPrice and kSubPrice are separate flags, both false by default, and both can be true at
     * once; each has its own getter and setter.
     */
    private boolean kSubPrice;

    /**
     * Starts as an empty name and position -1, a value no list index takes, until setSortTitleName
     * and setSortTitlePosition are called.
     */
    private String sortTitleName = "";
    private int sortTitlePosition = -1;



    public final boolean getKPrice() {
        return kPrice;
    }

    public final void setKPrice(boolean k) {
        this.kPrice = k;
    }

    public final boolean getKSubPrice() {
        return kSubPrice;
    }

    public final void setKSubPrice(boolean kSubPrice) {
        this.kSubPrice = kSubPrice;
    }

    /**
     * isNewPriceVersion() and getNewPriceVersion() read the same field, which its initializer sets
     * to true, so either name gives the same result.
     */
    public final boolean isNewPriceVersion() {
        return isNewPriceVersion;
    }

    public final boolean getNewPriceVersion() {
        return isNewPriceVersion;
    }

    public final void setNewPriceVersion(boolean newPriceVersion) {
        isNewPriceVersion = newPriceVersion;
    }


    /**
     * Returns the boxed value directly, so the result can be null (see the field).
     */
    public final Boolean isCycleCardItem() {
        return isCycleCardItem;
    }

    public final String getBizType() {
        return bizType;
    }

    public final String getBrand() {
        return brand;
    }

    public final String getBrandId() {
        return brandId;
    }

    public final String getCategoryId() {
        return categoryId;
    }

    public final String getCategoryName() {
        return categoryName;
    }

    public final String getCountry() {
        return country;
    }

    public final String getDefaultFreightPrice() {
        return defaultFreightPrice;
    }

    public final String getExtension() {
        return extension;
    }

    public final String getFreightType() {
        return freightType;
    }

    public final String getGmtCreate() {
        return gmtCreate;
    }

    public final String getGmtModified() {
        return gmtModified;
    }

    public final String getDownShelfTime() {
        return downShelfTime;
    }

    public final String getFlag() {
        return flag;
    }

    public final String getId() {
        return id;
    }

    /**
     * Returns a String, not a boolean, so callers compare text; its default is the empty string.
     */
    public final String isDelete() {
        return isDelete;
    }

    public final String isFavor() {
        return isFavor;
    }

    public final String isMemberDiscount() {
        return isMemberDiscount;
    }

    public final String isOverseas() {
        return isOverseas;
    }

    public final String getItemDesc() {
        return itemDesc;
    }

    public final String getItemName() {
        return itemName;
    }

    public final String getItemPattern() {
        return itemPattern;
    }

    /**
     * Returns the final list itself, so changes made through it persist in this entity.
     */
    public final List<GoodsServiceDTO> getItemServiceDTOS() {
        return itemServiceDTOS;
    }

    public final String getItemType() {
        return itemType;
    }

    public final String getLanguage() {
        return language;
    }

    public final List<GoodsResourceDTO> getResourceDTOS() {
        return resourceDTOS;
    }

    public final String getResources() {
        return resources;
    }

    public final String getSellerId() {
        return sellerId;
    }

    public final String getShopId() {
        return shopId;
    }

    public final String getShopName() {
        return shopName;
    }

    /**
     * Same live-list rule as the other list getters: the caller receives the stored ArrayList,
     * empty for a freshly constructed instance.
     */
    public final List<SkuDTO> getSkuDTOS() {
        return skuDTOS;
    }

    public final List<SkuShowSpecificationDTO> getSkuShowDTOS() {
        return skuShowDTOS;
    }

    public final String getStatus() {
        return status;
    }

    public final String getTitle() {
        return title;
    }

    public final String getUpShelfTime() {
        return upShelfTime;
    }

    public final String getVersion() {
        return version;
    }

    public final String getWarehouse() {
        return warehouse;
    }

    public final String getWarehouseId() {
        return warehouseId;
    }

    public final String getBuyBtn() {
        return buyBtn;
    }

    public final String getTitleRadio() {
        return titleRadio;
    }

    public final String getPriceRadio() {
        return priceRadio;
    }

    public final String getMarkPriceRadio() {
        return markPriceRadio;
    }

    public final String getDiscount() {
        return discount;
    }

    public final String getGradeName() {
        return gradeName;
    }

    /**
     * Non-null for a constructed instance because the constructor creates a MerchantDTO.
     */
    public final MerchantDTO getMerchantDTO() {
        return merchantDTO;
    }

    /**
     * Defaults to "0" rather than the empty string (see the constructor).
     */
    public final String isPresale() {
        return isPresale;
    }

    public final String getDeliveryDay() {
        return deliveryDay;
    }

    public final String isMarkPrice() {
        return isMarkPrice;
    }

    public final String getRetailPriceDesc() {
        return retailPriceDesc;
    }

    public final String getTagUrl() {
        return tagUrl;
    }

    public final String isLimitTimeBuying() {
        return isLimitTimeBuying;
    }

    public final String getWarmPrompt() {
        return warmPrompt;
    }

    public final String isOpenMemberPrice() {
        return isOpenMemberPrice;
    }

    public final String isPreHot() {
        return isPreHot;
    }

    public final String isOnSell() {
        return isOnSell;
    }

    public final String getBorderType() {
        return borderType;
    }

    public final String isContainRate() {
        return isContainRate;
    }


    /**
     * Accepts null, which makes isCycleCardItem() return null again.
     */
    public final void setCycleCardItem(Boolean cycleCardItem) {
        isCycleCardItem = cycleCardItem;
    }

    /**
     * Overwrites the empty default; null is stored as given.
     */
    public final void setId(String id) {
        this.id = id;
    }

    public final void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public final void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public final void setBuyBtn(String buyBtn) {
        this.buyBtn = buyBtn;
    }

    public final void setTitleRadio(String titleRadio) {
        this.titleRadio = titleRadio;
    }

    public final void setPriceRadio(String priceRadio) {
        this.priceRadio = priceRadio;
    }

    public final void setMarkPriceRadio(String markPriceRadio) {
        this.markPriceRadio = markPriceRadio;
    }

    public final void setMerchantDTO(MerchantDTO merchantDTO) {
        this.merchantDTO = merchantDTO;
    }

    /**
     * Runs after the field initializers (isNewPriceVersion true, empty priceInfo, empty integral
     * strings, sort defaults) and then assigns every final field. Each final field must get
     * exactly one assignment here or compilation fails, so a new final field needs a line below.
     */
    public GoodsEntity() {
        bizType = "";
        brand = "";
        brandId = "";
        categoryId = "";
        categoryName = "";
        country = "";
        defaultFreightPrice = "";
        extension = "";
        freightType = "";
        gmtCreate = "";
        gmtModified = "";
        downShelfTime = "";
        flag = "";
        id = "";
        isDelete = "";
        isFavor = "";
        isMemberDiscount = "";
        isOverseas = "";
        itemDesc = "";
        itemName = "";
        itemPattern = "";
        itemServiceDTOS = new ArrayList<>();
        itemType = "";
        language = "";
        resourceDTOS = new ArrayList<>();
        resources = "";
        sellerId = "";
        shopId = "";
        shopName = "";
        skuDTOS = new ArrayList<>();
        skuShowDTOS = new ArrayList<>();
        status = "";
        title = "";
        upShelfTime = "";
        version = "";
        warehouse = "";
        warehouseId = "";
        buyBtn = "";
        titleRadio = "";
        priceRadio = "";
        markPriceRadio = "";
        discount = "";
        gradeName = "";
        // The only nested object the constructor creates; the later object fields such as
        // extensionMap and the groupon DTOs are left null.
        merchantDTO = new MerchantDTO();
        // isPresale, isMarkPrice and isOnSell default to "0" while the other string flags default
        // to "", so a comparison with "0" matches a fresh instance only for these three.
        isPresale = "0";
        deliveryDay = "";
        isMarkPrice = "0";
        retailPriceDesc = "";
        tagUrl = "";
        isLimitTimeBuying = "";
        warmPrompt = "";
        isOpenMemberPrice = "";
        isPreHot = "";
        isOnSell = "0";
        borderType = "";
        isContainRate = "";
    }

    /**
     * 价格区间 配销价 最低
     */
    private double minSaleRatePrice;
    /**
     * 价格区间 会员价 最低
     */
    private double minMemberRatePrice;
    /**
     * 价格区间 配销价 最高
     */
    private double maxSaleRatePrice;
    /**
     * 价格区间 会员价 最高
     */
    private double maxMemberRatePrice;

    /**
     * Like the other primitive prices below, it has only a getter and reads 0.0 until filled.
     */
    private double maxRetailPrice;

    /**
     * 规则商品%最高价格
     *
     */
    private double maxDifferenceMemberPrice;
    /**
     * 规则商品%最高会员价格
     *
     */
    private double maxMemberPrice;
    /**
     * 是否为赠品活动
     */
    private boolean isGiveaway;

    /**
     * Boxed Double with no initializer, so getMaxActiveValue returns null until setMaxActiveValue
     * runs, and unboxing it to a double throws NullPointerException.
     */
    private Double maxActiveValue;

    /**
     * These integral texts start as empty strings, separate from the double minIntegralPrice and
     * maxIntegralPrice; setting one does not change the other.
     */
    private String minIntegral = "";
    private String maxIntegral = "";


    /**
     * Null by default; isDoubleCommission() returns the boxed value unchanged.
     */
    private Boolean isDoubleCommission;

    /**
     * A primitive int, so an instance without a stored value reports 0 from getLimitBuyNum.
     */
    private int limitBuyNum;

    /**
     * 扩展字段
     */
    private ExtensionMap extensionMap;


    /**
     * Both distribution-groupon objects start null and have getters but no setters, so callers
     * must handle null.
     */
    private DistGrouponItemDTO distGrouponItemDTO;
    private DistGrouponTemplateDTO distGrouponTemplateDTO;

    private Double minActiveValue;

    /**
     * Plain flag, false until setAddLive(true).
     */
    public final boolean getAddLive() {
        return addLive;
    }

    public final void setAddLive(boolean addLive) {
        this.addLive = addLive;
    }

    private boolean addLive;

    /**
     * May return null (see the field), unlike the primitive price getters.
     */
    public final Double getMaxActiveValue() {
        return maxActiveValue;
    }

    public final void setMaxActiveValue(Double maxActiveValue) {
        this.maxActiveValue = maxActiveValue;
    }


    public final Double getMinActiveValue() {
        return minActiveValue;
    }

    public final void setMinActiveValue(Double minActiveValue) {
        this.minActiveValue = minActiveValue;
    }


    public final int getSales() {
        return sales;
    }

    public final int getVirtuaSales() {
        return virtuaSales;
    }


    public final double getPackagePrice() {
        return packagePrice;
    }

    public final double getRetailPrice() {
        return retailPrice;
    }

    public final double getMarkPrice() {
        return markPrice;
    }

    public final double getMemberPrice() {
        return memberPrice;
    }

    public final boolean isGiveaway() {
        return isGiveaway;
    }

    /**
     * 商品可用消费券金额
     */
    private double consumeThreshold;
    private double taxRate;

    /**
     * A primitive long with no setter, so it reads 0 when not filled.
     */
    public final long getDeliveryTime() {
        return deliveryTime;
    }

    /**
     * 发货时间
     */
    private long deliveryTime;


    /**
     * isSoldOut and isMatchSizeItem have getters only and are false by default.
     */
    private boolean isSoldOut;
    private boolean isMatchSizeItem;

    private boolean isReleaseMomentChoose;

    /**
     * A flag with both getter and setter, false by default.
     */
    public final boolean isReleaseMomentChoose() {
        return isReleaseMomentChoose;
    }

    public final void setReleaseMomentChoose(boolean releaseMomentChoose) {
        this.isReleaseMomentChoose = releaseMomentChoose;
    }

    /**
     * These three objects start null, unlike the resourceDTOS list, which starts empty.
     */
    private GoodsResourceDTO itemDetailResourceDTO;
    private Brand brandDTO;
    private CoverResourceDTO coverResourceDTO;

    private MNPackageDTO mnPackageDTO;

    /**
     * isMnPackage() and this getter read independent fields; nothing here keeps them consistent,
     * so the DTO can be null even when the flag is true.
     */
    public final MNPackageDTO getMnPackageDTO() {
        return mnPackageDTO;
    }

    public final boolean isMnPackage() {
        return isMnPackage;
    }

    private boolean isMnPackage;


    /**
     * Its two getters, isDistGroupLeader and getDistGroupLeader, return this same value.
     */
    private boolean isDistGroupLeader;
    private boolean isDistGroupon;
    /**
     * isGroupon and isSuperGroupon are independent booleans; nothing here stops both from being
     * true.
     */
    private boolean isGroupon, isSuperGroupon;
    private boolean distGrouponIsRemind;

    public final boolean isSoldOut() {
        return isSoldOut;
    }

    public final boolean isMatchSizeItem() {
        return isMatchSizeItem;
    }

    /**
     * Both bounds are primitive longs with getters only; an unfilled instance reports 0 for each.
     */
    private long preHotStartTime, preHotEndTime;

    /**
     * A min/max pair with getters only; the class does not check their order.
     */
    private double maxPlatformSubsidy;
    private double minPlatformSubsidy;

    public final boolean isPreHotRemind() {
        return isPreHotRemind;
    }

    /**
     * Same value as isPreHotRemind().
     */
    public final boolean getPreHotRemind() {
        return isPreHotRemind;
    }

    public final void setPreHotRemind(boolean preHotRemind) {
        isPreHotRemind = preHotRemind;
    }

    private boolean isPreHotRemind;

    /**
     * Has a getter but no setter, so it holds 0 unless the stored data supplies a value.
     */
    private long currentTime;

    public final long getCurrentTime() {
        return currentTime;
    }

    /**
     * False by default; setShowRetailPrice is the only way to change it within this class.
     */
    public final boolean isShowRetailPrice() {
        return isShowRetailPrice;
    }

    public final void setShowRetailPrice(boolean showRetailPrice) {
        isShowRetailPrice = showRetailPrice;
    }

    private boolean isShowRetailPrice;
    /**
     * 商品序号
     */
    private int orderNum;

    /**
     * False by default, with a getter only.
     */
    private boolean isNew;

    /**
     * Both groupon objects start null and have no setters.
     */
    public final GrouponItemDTO getGrouponItemDTO() {
        return grouponItemDTO;
    }

    public final GrouponTemplateDTO getGrouponTemplateDTO() {
        return grouponTemplateDTO;
    }

    private GrouponItemDTO grouponItemDTO;
    private GrouponTemplateDTO grouponTemplateDTO;

    public final LimitTimeBuyingDTO getLimitTimeBuyingDTO() {
        return limitTimeBuyingDTO;
    }

    /**
     * The limited-time-buying objects start null; getLimitTimeBuyingDTO and
     * getLimitTimeBuyingItemDTO can both return null.
     */
    private LimitTimeBuyingDTO limitTimeBuyingDTO;
    private LimitTimeBuyingItemDTO limitTimeBuyingItemDTO;


    public final boolean isGroupon() {
        return isGroupon;
    }

    public final boolean isSuperGroupon() {
        return isSuperGroupon;
    }


    public final int getOrderNum() {
        return orderNum;
    }

    /**
     * Returns "" until setMaxIntegral stores another value.
     */
    public final String getMaxIntegral() {
        return maxIntegral;
    }

    public final void setMaxIntegral(String maxIntegral) {
        this.maxIntegral = maxIntegral;
    }

    public final void setMinIntegral(String minIntegral) {
        this.minIntegral = minIntegral;
    }

    /**
     * Stores the value unchecked, so a maximum below the current minimum is accepted.
     */
    public final void setMaxIntegralPrice(double maxIntegralPrice) {
        this.maxIntegralPrice = maxIntegralPrice;
    }

    public final void setMinIntegralPrice(double minIntegralPrice) {
        this.minIntegralPrice = minIntegralPrice;
    }

    public final double getMaxIntegralPrice() {
        return maxIntegralPrice;
    }

    public final double getMinIntegralPrice() {
        return minIntegralPrice;
    }

    public final String getMinIntegral() {
        return this.minIntegral;
    }


    /**
     * False by default; setDistGrouponIsRemind below is its only writer here.
     */
    public final boolean getDistGrouponIsRemind() {
        return distGrouponIsRemind;
    }
    public final void setDistGrouponIsRemind(boolean distGrouponIsRemind) {
        this.distGrouponIsRemind = distGrouponIsRemind;
    }

    public final boolean isDistGroupon() {
        return isDistGroupon;
    }

    public final boolean isDistGroupLeader() {
        return isDistGroupLeader;
    }

    /**
     * Same value as isDistGroupLeader().
     */
    public final boolean getDistGroupLeader() {
        return isDistGroupLeader;
    }

    public final void setDistGroupLeader(boolean distGroupLeader) {
        isDistGroupLeader = distGroupLeader;
    }

    /**
     * Null until setExtensionMap runs, since the field has no initializer.
     */
    public final ExtensionMap getExtensionMap() {
        return extensionMap;
    }



    public final DistGrouponItemDTO getDistGrouponItemDTO() {
        return distGrouponItemDTO;
    }

    public final DistGrouponTemplateDTO getDistGrouponTemplateDTO() {
        return distGrouponTemplateDTO;
    }

    public final LimitTimeBuyingItemDTO getLimitTimeBuyingItemDTO() {
        return limitTimeBuyingItemDTO;
    }

    /**
     * The four rate-price getters return the stored bounds as is, 0.0 when not filled.
     */
    public final double getMinSaleRatePrice() {
        return minSaleRatePrice;
    }

    public final double getMinMemberRatePrice() {
        return minMemberRatePrice;
    }

    public final double getMaxSaleRatePrice() {
        return maxSaleRatePrice;
    }

    public final double getMaxMemberRatePrice() {
        return maxMemberRatePrice;
    }


    /**
     * Returns the stored amount, 0.0 when absent.
     */
    public final double getConsumeThreshold() {
        return consumeThreshold;
    }

    /**
     * Returns the stored rate, 0.0 when absent.
     */
    public final double getTaxRate() {
        return taxRate;
    }

    /**
     * Replaces the empty default; null is stored as given.
     */
    public final void setSortTitleName(String sortTitleName) {
        this.sortTitleName = sortTitleName;
    }

    public final void setSortTitlePosition(int sortTitlePosition) {
        this.sortTitlePosition = sortTitlePosition;
    }

    public final String getSortTitleName() {
        return sortTitleName;
    }

    public final int getSortTitlePosition() {
        return sortTitlePosition;
    }
    /**
     * Reads the field documented as the maximum member price; it is separate from memberPrice and
     * maxMemberRatePrice.
     */
    public final double getMaxMemberPrice(){
        return this.maxMemberPrice;
    }

    public final double getMinPlatformSubsidy() {
        return minPlatformSubsidy;
    }

    public final double getMaxPlatformSubsidy() {
        return maxPlatformSubsidy;
    }

    /**
     * Returns 0.0 unless the stored data holds a value; there is no setter.
     */
    public final double getMaxDifferenceMemberPrice() {
        return maxDifferenceMemberPrice;
    }

    public final double getMaxRetailPrice() {
        return maxRetailPrice;
    }

    public final void setExtensionMap(ExtensionMap extensionMap) {
        this.extensionMap = extensionMap;
    }

    public final GoodsResourceDTO getItemDetailResourceDTO() {
        return itemDetailResourceDTO;
    }

    public final Brand getBrandDTO() {
        return brandDTO;
    }

    public final CoverResourceDTO getCoverResourceDTO() {
        return coverResourceDTO;
    }

    /** The description in HTML; the detail shows it as posts when goodsInfo says so (GoodsInfoEntity.GOODS_HTML). */
    private String content;
    /**
     * Has no initializer, so getGoodsInfo returns null for a freshly constructed instance.
     */
    private GoodsInfoEntity goodsInfo;
    /** The buyers' comments, each with its writer (userDTO) and text (content). */
    private List<MomentEntity> comments;

    /**
     * Returns null rather than "" when unset, unlike the constructor-filled text fields.
     */
    public final String getContent() {
        return content;
    }

    public final GoodsInfoEntity getGoodsInfo() {
        return goodsInfo;
    }

    /**
     * Returns null rather than an empty list when unset, unlike itemServiceDTOS, resourceDTOS and
     * the SKU lists.
     */
    public final List<MomentEntity> getComments() {
        return comments;
    }

    /**
     * Returns 0 when no limit was stored.
     */
    public final int getLimitBuyNum() {
        return limitBuyNum;
    }

    /**
     * Start and end are returned independently; nothing here checks that the start is not after
     * the end.
     */
    public final long getPreHotStartTime() {
        return preHotStartTime;
    }

    public final long getPreHotEndTime() {
        return preHotEndTime;
    }

    /**
     * Can return null; unboxing the result to a boolean then throws NullPointerException.
     */
    public final Boolean isDoubleCommission() {
        return isDoubleCommission;
    }

    public final void setDoubleCommission(Boolean doubleCommission) {
        isDoubleCommission = doubleCommission;
    }

    /**
     * Reads the plain flag, which is false by default.
     */
    public final boolean isNew() {
        return isNew;
    }
}
