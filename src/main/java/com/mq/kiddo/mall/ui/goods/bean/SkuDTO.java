/*
 * Describes one SKU: its identifiers, codes, name, specification text and specification list,
 * resources, inventory, weight and cost, several kinds of prices, quantity and used inventory, and
 * optional groupon, distribution-groupon and limit-time-buying sub-objects. Strings and lists are
 * final and start as "" or empty, the numeric fields default to zero, and the sub-objects start
 * null. The class exposes getters only.
 */
package com.mq.kiddo.mall.ui.goods.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class SkuDTO implements Serializable {

    /**
     * These strings are final and set to "" by the constructor, with no setters. Note that
     * costPrice, inventory and weight are held as text even though they name amounts.
     */
    private final String barCode;
    private final String costPrice;
    private final String gmtCreate;
    private final String gmtModified;
    private final String id;
    private final String inventory;
    private final String itemCode;
    private final String itemId;
    /**
     * resourceDTOS and specificationDTOS start as empty ArrayLists. Their getters return the same
     * list objects, so edits made through them change this SKU.
     */
    private final List<SkuResourceDTO> resourceDTOS;
    private final String resources;
    private final String skuName;
    private final String specification;
    private final List<SkuSpecificationDTO> specificationDTOS;
    private final String version;
    private final String weight;
    /**
     * These doubles (taxes, package price, platform subsidy, integral price, member and sale
     * prices with their rate variants, and max profit subsidize price) all default to 0.0 and have
     * no setters.
     */
    private double taxes;
    private double packagePrice;
    private double platformSubsidy;
    private double integralPrice;
    /**
     * integral is a final String, unlike integralPrice, which is a double, so the two are read and
     * compared differently.
     */
    private final String integral;
    private double memberPrice;
    private double memberRatePrice;
    private double maxProfitSubsidizePrice;
    private double salePrice;
    private double saleRatePrice;
    /**
     * quantity and useInventory are ints defaulting to 0. inventory, by contrast, is the String
     * field above.
     */
    private int quantity;
    private int useInventory;
    /**
     * The three promotion sub-objects have no initializer, so each getter returns null when that
     * promotion data is absent. Callers must check before reading a price from them.
     */
    private GrouponSkuDTO grouponSkuDTO;
    private DistGrouponSkuDTO distGrouponSkuDTO;
    private SkuLimitTimeBuyingSkuDTO limitTimeBuyingSkuDTO;

    /**
     * Assigns every final String "" and every final list a new empty ArrayList, so none of those
     * getters returns null.
     */
    public SkuDTO() {
        barCode = "";
        costPrice = "";
        gmtCreate = "";
        gmtModified = "";
        id = "";
        inventory = "";
        itemCode = "";
        itemId = "";
        resourceDTOS = new ArrayList<>();
        resources = "";
        skuName = "";
        specification = "";
        specificationDTOS = new ArrayList<>();
        version = "";
        weight = "";
        integral = "";
    }

    public final DistGrouponSkuDTO getDistGrouponSkuDTO() {
        return this.distGrouponSkuDTO;
    }

    public final double getTaxes() {
        return taxes;
    }

    public final double getPackagePrice() {
        return packagePrice;
    }

    public final double getPlatformSubsidy() {
        return platformSubsidy;
    }

    public final double getIntegralPrice() {
        return integralPrice;
    }

    public final double getMemberPrice() {
        return this.memberPrice;
    }

    public final double getMemberRatePrice() {
        return this.memberRatePrice;
    }

    public final double getMaxProfitSubsidizePrice() {
        return this.maxProfitSubsidizePrice;
    }

    public final double getSalePrice() {
        return this.salePrice;
    }

    public final double getSaleRatePrice() {
        return this.saleRatePrice;
    }

    public final int getQuantity() {
        return this.quantity;
    }

    public final int getUseInventory() {
        return this.useInventory;
    }

    public final GrouponSkuDTO getGrouponSkuDTO() {
        return this.grouponSkuDTO;
    }

    /**
     * Returns the SKU's limit-time-buying prices, or null when the field was never assigned.
     */
    public final SkuLimitTimeBuyingSkuDTO getLimitTimeBuyingSkuDTO() {
        return this.limitTimeBuyingSkuDTO;
    }

    public final String getCostPrice() {
        return this.costPrice;
    }

    public final String getGmtCreate() {
        return this.gmtCreate;
    }

    public final String getGmtModified() {
        return this.gmtModified;
    }

    public final String getId() {
        return this.id;
    }

    /**
     * Returns the inventory as text. The numeric useInventory is a separate int field.
     */
    public final String getInventory() {
        return this.inventory;
    }

    public final String getItemId() {
        return this.itemId;
    }

    public final List<SkuResourceDTO> getResourceDTOS() {
        return this.resourceDTOS;
    }

    public final String getResources() {
        return this.resources;
    }

    public final String getSkuName() {
        return this.skuName;
    }

    public final String getSpecification() {
        return this.specification;
    }

    public final List<SkuSpecificationDTO> getSpecificationDTOS() {
        return this.specificationDTOS;
    }

    public final String getVersion() {
        return this.version;
    }

    public final String getWeight() {
        return this.weight;
    }

    public final String getBarCode() {
        return this.barCode;
    }

    public final String getItemCode() {
        return this.itemCode;
    }

    public final String getIntegral() {
        return this.integral;
    }
}
