/*
 * Models one product record as plain mutable fields with getters and setters. Nested types cover
 * its brand, a detail resource, service entries, specification groups and Sku entries, and each
 * Sku carries its own attribute pairs. The only logic is Sku.getStock, which derives and stores a
 * capped count from inventory; every other accessor just reads or writes a field. Lists and nested
 * objects are held by reference, so a list returned by a getter is the same object the product
 * keeps. Neither this class nor any of its nested types implements Serializable.
 */
package com.mq.kiddo.mall.ui.goods.bean;

import java.util.List;

/**
 * No constructor is declared, so only the implicit no-arg one exists. The int and long fields
 * start at 0 and every reference field starts at null until its setter runs.
 */
public class ProductData{

    /**
     * The product id is an int, while shopId, the brand's id and the Sku ids are Strings. Nothing
     * in the class converts between these forms.
     */
    private int id;
    private int categoryId;
    private String itemCode;
    private String itemName;
    /**
     * brandId, brand and brandDTO are three independent fields, so setting one leaves the other
     * two unchanged.
     */
    private int brandId;
    private String brand;
    /**
     * Both prices here are ints, while Sku.salePrice and Sku.costPrice are longs. Copying a Sku
     * price into these fields needs an explicit cast, which loses high bits of any value outside
     * the int range.
     */
    private int retailPrice;
    private int markPrice;
    private String language;
    private int itemType;
    /**
     * isOverseas, isDelete and isMemberDiscount are plain ints rather than booleans. No code here
     * reads or limits them, so any int is accepted and returned unchanged.
     */
    private int isOverseas;
    private int itemPattern;
    /**
     * sales and virtuaSales are kept as separate counts, and no method adds or compares them.
     */
    private int sales;
    private int virtuaSales;
    private String bizType;
    private int isDelete;
    private String country;
    private int status;
    /**
     * upShelfTime and the two gmt timestamps are stored and returned exactly as given; the class
     * does no date conversion.
     */
    private long upShelfTime;
    private int freightType;
    private int defaultFreightPrice;
    private long gmtCreate;
    private long gmtModified;
    private String categoryName;
    private String title;
    private String itemDesc;
    /**
     * The resources string and the resourceDTOS list have separate setters, and neither is derived
     * from the other.
     */
    private String resources;
    /**
     * brandDTO and itemDetailResourceDTO stay null until set, so callers must check them before
     * reading nested fields.
     */
    private BrandDTOBean brandDTO;
    private String shopId;
    private int warehouseId;
    private String warehouse;
    private int sellerId;
    private int isMemberDiscount;
    private String shopName;
    private String extension;
    /**
     * version is an int here but a String in ItemDetailResourceDTOBean, so the two cannot be
     * compared without conversion.
     */
    private int version;
    private ItemDetailResourceDTOBean itemDetailResourceDTO;
    private String barCode;
    /**
     * The four list fields may be null or empty independently. A caller that loops over skuDTOS or
     * skuShowDTOS has to handle both cases.
     */
    private List<ResourceDTOS> resourceDTOS;
    private List<ItemServiceDTOSBean> itemServiceDTOS;
    private List<SkuShowDTOSBean> skuShowDTOS;
    private List<Sku> skuDTOS;

    public String getBarCode() {
        return barCode;
    }

    public String getBizType() {
        return bizType;
    }

    public String getBrand() {
        return brand;
    }

    public BrandDTOBean getBrandDTO() {
        return brandDTO;
    }

    public int getBrandId() {
        return brandId;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getCountry() {
        return country;
    }

    public int getDefaultFreightPrice() {
        return defaultFreightPrice;
    }

    public String getExtension() {
        return extension;
    }

    public int getFreightType() {
        return freightType;
    }

    public long getGmtCreate() {
        return gmtCreate;
    }

    public long getGmtModified() {
        return gmtModified;
    }

    public int getId() {
        return id;
    }

    public int getIsDelete() {
        return isDelete;
    }

    public int getIsMemberDiscount() {
        return isMemberDiscount;
    }

    public int getIsOverseas() {
        return isOverseas;
    }

    public String getItemCode() {
        return itemCode;
    }

    public String getItemDesc() {
        return itemDesc;
    }

    public ItemDetailResourceDTOBean getItemDetailResourceDTO() {
        return itemDetailResourceDTO;
    }

    public String getItemName() {
        return itemName;
    }

    public int getItemPattern() {
        return itemPattern;
    }

    public List<ItemServiceDTOSBean> getItemServiceDTOS() {
        return itemServiceDTOS;
    }

    public int getItemType() {
        return itemType;
    }

    public String getLanguage() {
        return language;
    }

    public int getMarkPrice() {
        return markPrice;
    }

    public List<ResourceDTOS> getResourceDTOS() {
        return resourceDTOS;
    }

    public String getResources() {
        return resources;
    }

    public int getRetailPrice() {
        return retailPrice;
    }

    public int getSales() {
        return sales;
    }

    public int getSellerId() {
        return sellerId;
    }

    public String getShopId() {
        return shopId;
    }

    public String getShopName() {
        return shopName;
    }

    /**
     * Returns the stored list itself, so adding or removing Sku entries through it changes this
     * product.
     */
    public List<Sku> getSkuDTOS() {
        return skuDTOS;
    }

    public List<SkuShowDTOSBean> getSkuShowDTOS() {
        return skuShowDTOS;
    }

    public int getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public long getUpShelfTime() {
        return upShelfTime;
    }

    public int getVersion() {
        return version;
    }

    public int getVirtuaSales() {
        return virtuaSales;
    }

    public String getWarehouse() {
        return warehouse;
    }

    public int getWarehouseId() {
        return warehouseId;
    }

    public void setBarCode(String barCode) {
        this.barCode = barCode;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setBrandDTO(BrandDTOBean brandDTO) {
        this.brandDTO = brandDTO;
    }

    public void setBrandId(int brandId) {
        this.brandId = brandId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setDefaultFreightPrice(int defaultFreightPrice) {
        this.defaultFreightPrice = defaultFreightPrice;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setFreightType(int freightType) {
        this.freightType = freightType;
    }

    public void setGmtCreate(long gmtCreate) {
        this.gmtCreate = gmtCreate;
    }

    public void setGmtModified(long gmtModified) {
        this.gmtModified = gmtModified;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsDelete(int isDelete) {
        this.isDelete = isDelete;
    }

    public void setIsMemberDiscount(int isMemberDiscount) {
        this.isMemberDiscount = isMemberDiscount;
    }

    public void setIsOverseas(int isOverseas) {
        this.isOverseas = isOverseas;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public void setItemDesc(String itemDesc) {
        this.itemDesc = itemDesc;
    }

    public void setItemDetailResourceDTO(ItemDetailResourceDTOBean itemDetailResourceDTO) {
        this.itemDetailResourceDTO = itemDetailResourceDTO;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public void setItemPattern(int itemPattern) {
        this.itemPattern = itemPattern;
    }

    public void setItemServiceDTOS(List<ItemServiceDTOSBean> itemServiceDTOS) {
        this.itemServiceDTOS = itemServiceDTOS;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setMarkPrice(int markPrice) {
        this.markPrice = markPrice;
    }

    public void setResourceDTOS(List<ResourceDTOS> resourceDTOS) {
        this.resourceDTOS = resourceDTOS;
    }

    public void setResources(String resources) {
        this.resources = resources;
    }

    public void setRetailPrice(int retailPrice) {
        this.retailPrice = retailPrice;
    }

    public void setSales(int sales) {
        this.sales = sales;
    }

    public void setSellerId(int sellerId) {
        this.sellerId = sellerId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    /**
     * Keeps the caller's list reference without copying it. Later changes the caller makes to that
     * list show through getSkuDTOS.
     */
    public void setSkuDTOS(List<Sku> skuDTOS) {
        this.skuDTOS = skuDTOS;
    }

    public void setSkuShowDTOS(List<SkuShowDTOSBean> skuShowDTOS) {
        this.skuShowDTOS = skuShowDTOS;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUpShelfTime(long upShelfTime) {
        this.upShelfTime = upShelfTime;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setVirtuaSales(int virtuaSales) {
        this.virtuaSales = virtuaSales;
    }

    public void setWarehouse(String warehouse) {
        this.warehouse = warehouse;
    }

    public void setWarehouseId(int warehouseId) {
        this.warehouseId = warehouseId;
    }

    /**
     * Brand details stored as four Strings. Its id is a separate field from the int brandId on the
     * outer product.
     */
    public static class BrandDTOBean {

        private String country;
        private String name;
        private String pictureUrl;
        private String id;

        public BrandDTOBean() {
            super();
        }

        /**
         * All four parameters are Strings, in the order country, name, pictureUrl, id, so swapped
         * arguments compile without any error.
         */
        public BrandDTOBean(String country, String name, String pictureUrl, String id) {
            this.country = country;
            this.name = name;
            this.pictureUrl = pictureUrl;
            this.id = id;
        }

        public String getCountry() {
            return country;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPictureUrl() {
            return pictureUrl;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPictureUrl(String pictureUrl) {
            this.pictureUrl = pictureUrl;
        }
    }

    /**
     * A resource description stored as six Strings, filled either through setters after the no-arg
     * constructor or through the six-argument constructor.
     */
    public static class ItemDetailResourceDTOBean {

        private String id;
        private String name;
        private String path;
        private String tag;
        private String type;
        private String version;

        public ItemDetailResourceDTOBean() {
            super();
        }

        /**
         * Parameters run id, name, path, tag, type, version. Because every one is a String, the
         * compiler cannot catch arguments passed in the wrong order.
         */
        public ItemDetailResourceDTOBean(String id, String name, String path, String tag, String type, String version) {
            this.id = id;
            this.name = name;
            this.path = path;
            this.tag = tag;
            this.type = type;
            this.version = version;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPath() {
            return path;
        }

        public String getTag() {
            return tag;
        }

        public String getType() {
            return type;
        }

        public String getVersion() {
            return version;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setVersion(String version) {
            this.version = version;
        }
    }

    /**
     * Has only the implicit no-arg constructor, so both Strings are null until their setters run.
     */
    public static class ItemServiceDTOSBean {

        private String serviceName;
        private String serviceIntroduce;

        public String getServiceIntroduce() {
            return serviceIntroduce;
        }

        public String getServiceName() {
            return serviceName;
        }

        public void setServiceIntroduce(String serviceIntroduce) {
            this.serviceIntroduce = serviceIntroduce;
        }

        public void setServiceName(String serviceName) {
            this.serviceName = serviceName;
        }
    }

    /**
     * Pairs one specificationName with a list of values, whereas Sku.SkuAttribute pairs a name
     * with a single value. No code here links the two or checks that a Sku's value appears in this
     * list.
     */
    public static class SkuShowDTOSBean {

        private String specificationName;
        /**
         * Null until set, and returned by reference, so changes through the returned list affect
         * this object.
         */
        private List<String> specificationValues;

        public String getSpecificationName() {
            return specificationName;
        }

        public List<String> getSpecificationValues() {
            return specificationValues;
        }

        public void setSpecificationName(String specificationName) {
            this.specificationName = specificationName;
        }

        public void setSpecificationValues(List<String> specificationValues) {
            this.specificationValues = specificationValues;
        }
    }

    /**
     * Holds one Sku's prices as longs, its weight as a double, several int counts, and its
     * attribute and resource lists. Of the counts, only stock is computed; quantity, useInventory
     * and warnQuantity are returned exactly as set.
     */
    public static class Sku {

        private String id;
        private String skuName;
        private String itemId;
        private String itemCode;
        private long salePrice;
        private long costPrice;
        private double weight;
        private int inventory;
        private String barCode;
        private String specification;
        private String resources;
        private long gmtCreate;
        private long gmtModified;
        private int quantity;
        private int useInventory;
        /**
         * Replaced whenever getStock runs, since getStock recomputes it from inventory before
         * returning. A value passed to setStock therefore never reaches a getStock caller.
         */
        private int stock;
        private int warnQuantity;
        private int version;
        /**
         * Each entry is one name and value pair. Null until setSpecificationDTOS is called.
         */
        private List<SkuAttribute> specificationDTOS;
        private List<ResourceDTOS> resourceDTOS;

        public String getBarCode() {
            return barCode;
        }

        public long getCostPrice() {
            return costPrice;
        }

        public long getGmtCreate() {
            return gmtCreate;
        }

        public long getGmtModified() {
            return gmtModified;
        }

        public String getId() {
            return id;
        }

        public int getInventory() {
            return inventory;
        }

        public String getItemCode() {
            return itemCode;
        }

        public String getItemId() {
            return itemId;
        }

        public int getQuantity() {
            return quantity;
        }

        public List<ResourceDTOS> getResourceDTOS() {
            return resourceDTOS;
        }

        public String getResources() {
            return resources;
        }

        public long getSalePrice() {
            return salePrice;
        }

        public String getSkuName() {
            return skuName;
        }

        public String getSpecification() {
            return specification;
        }

        public List<SkuAttribute> getSpecificationDTOS() {
            return specificationDTOS;
        }

        /**
         * Writes the result into the stock field before returning it, so each call changes object
         * state. Worked examples: inventory 250 gives 100, inventory 100 gives 100, and inventory
         * 37 gives 37. There is no lower bound, so inventory -5 yields -5.
         */
        public int getStock() {
            // stock is the inventory, capped at 100
            if (getInventory() > 100) {
                stock = 100;
            } else {
                stock = getInventory();
            }
            return stock;
        }

        public int getUseInventory() {
            return useInventory;
        }

        public int getVersion() {
            return version;
        }

        public int getWarnQuantity() {
            return warnQuantity;
        }

        public double getWeight() {
            return weight;
        }

        public void setBarCode(String barCode) {
            this.barCode = barCode;
        }

        public void setCostPrice(long costPrice) {
            this.costPrice = costPrice;
        }

        public void setGmtCreate(long gmtCreate) {
            this.gmtCreate = gmtCreate;
        }

        public void setGmtModified(long gmtModified) {
            this.gmtModified = gmtModified;
        }

        public void setId(String id) {
            this.id = id;
        }

        /**
         * Changes what the next getStock call returns, because stock is derived from inventory on
         * each call.
         */
        public void setInventory(int inventory) {
            this.inventory = inventory;
        }

        public void setItemCode(String itemCode) {
            this.itemCode = itemCode;
        }

        public void setItemId(String itemId) {
            this.itemId = itemId;
        }

        public void setQuantity(int quantity) {
            this.quantity = quantity;
        }

        public void setResourceDTOS(List<ResourceDTOS> resourceDTOS) {
            this.resourceDTOS = resourceDTOS;
        }

        public void setResources(String resources) {
            this.resources = resources;
        }

        public void setSalePrice(long salePrice) {
            this.salePrice = salePrice;
        }

        public void setSkuName(String skuName) {
            this.skuName = skuName;
        }

        public void setSpecification(String specification) {
            this.specification = specification;
        }

        public void setSpecificationDTOS(List<SkuAttribute> specificationDTOS) {
            this.specificationDTOS = specificationDTOS;
        }

        /**
         * Sets only the field. getStock overwrites it from inventory before returning, so this
         * value lasts only until the next getStock call.
         */
        public void setStock(int stock) {
            this.stock = stock;
        }

        public void setUseInventory(int useInventory) {
            this.useInventory = useInventory;
        }

        public void setVersion(int version) {
            this.version = version;
        }

        public void setWarnQuantity(int warnQuantity) {
            this.warnQuantity = warnQuantity;
        }

        public void setWeight(double weight) {
            this.weight = weight;
        }

        /**
         * One specification name with one value for a Sku. The two-argument constructor takes the
         * name first, then the value.
         */
        public static class SkuAttribute {

            private String specificationName;
            private String specificationValue;

            public SkuAttribute() {
                super();
            }

            public SkuAttribute(String specificationName, String specificationValue) {
                this.specificationName = specificationName;
                this.specificationValue = specificationValue;
            }

            public String getSpecificationName() {
                return specificationName;
            }

            public String getSpecificationValue() {
                return specificationValue;
            }

            public void setSpecificationName(String specificationName) {
                this.specificationName = specificationName;
            }

            public void setSpecificationValue(String specificationValue) {
                this.specificationValue = specificationValue;
            }
        }
    }
}
