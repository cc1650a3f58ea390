/*
 * Holds a shopping-cart payload as a tree of plain holder objects. The outer object keeps a list
 * of ShoppingCart groups, and each group pairs one WareHouse with its CartItem list. Each CartItem
 * wraps an Item that carries Sku, Resource and ItemService lists, and each Sku holds its own
 * Specification and Resource lists. Almost every member only stores or returns a field; the only
 * logic is in CartItem, where isEffectiveCart tests the item's status string and isEnableCart adds
 * a stock test on the first Sku. Every nested type is a non-static inner class, so each instance
 * is bound to an enclosing ShoppingCartData object, and lists are kept by reference.
 */
package com.mq.kiddo.mall.ui.main.repository;

import java.util.List;

/**
 * Root of the tree; its only state is the list of per-warehouse cart groups, which stays null
 * until the setter is called.
 */
public class ShoppingCartData {
    /**
     * Each element is one warehouse group; the order is whatever the caller supplies, and nothing
     * here sorts or deduplicates it.
     */
    private List<ShoppingCart> shoppingCartItemDTOS;

    /**
     * Returns the stored list itself, not a copy, so callers that add or remove groups change this
     * object's state directly; the result is null if the list was never set.
     */
    public List<ShoppingCart> getShoppingCartItemDTOS() {
        return shoppingCartItemDTOS;
    }

    /**
     * Stores the reference as given; null and an empty list are both accepted without checks.
     */
    public void setShoppingCartItemDTOS(List<ShoppingCart> shoppingCartItemDTOS) {
        this.shoppingCartItemDTOS = shoppingCartItemDTOS;
    }


    /**
     * Groups cart lines under one warehouse. Because it is an inner class, it can only be created
     * through an existing ShoppingCartData instance, for example outer.new ShoppingCart().
     */
    public class ShoppingCart {

        /**
         * Warehouse this group belongs to; nothing here checks that it matches the warehouseId or
         * warehouse fields of the contained items.
         */
        private WareHouse wareHouseDTO;
        /**
         * Cart lines listed under the warehouse; may be null until set, and the getter returns the
         * same list object that the setter stored.
         */
        private List<CartItem> cartItemDTOS;

        public List<CartItem> getCartItemDTOS() {
            return cartItemDTOS;
        }

        public WareHouse getWareHouseDTO() {
            return wareHouseDTO;
        }

        public void setCartItemDTOS(List<CartItem> cartItemDTOS) {
            this.cartItemDTOS = cartItemDTOS;
        }

        public void setWareHouseDTO(WareHouse wareHouseDTO) {
            this.wareHouseDTO = wareHouseDTO;
        }
    }


    /**
     * Product record attached to each cart line. Nearly all fields, including ids, flags and
     * times, are kept as raw strings with no parsing, so a caller that needs numbers must convert
     * them itself.
     */
    public class Item {

        private String language;
        private String shopId;
        private String categoryName;
        private String shopName;
        /**
         * The only numeric price on the item, held as a double, while markPrice below stays a
         * string; any arithmetic mixing the two needs an explicit parse.
         */
        private double retailPrice;
        private String extension;
        /**
         * Read directly by CartItem.isEffectiveCart, which is legal because private members of
         * nested classes are visible throughout the enclosing top-level class. Changing this
         * field's type or values changes which cart lines count as effective.
         */
        private String status;
        private String id;
        private String categoryId;
        private String isDelete;
        private String upShelfTime;
        private String isMemberDiscount;
        private String bizType;
        private String markPrice;
        private String itemName;
        private String freightType;
        private String itemType;
        private String isOverseas;
        private String version;
        private String warehouseId;
        private String itemDesc;
        private String brandId;
        private String brand;
        private String title;
        private String resources;
        private String sellerId;
        private String gmtCreate;
        /**
         * Variants of the item. CartItem.isEnableCart looks only at the element at index 0, so the
         * order of this list decides which variant's stock is tested.
         */
        private List<Sku> skuDTOS;
        /**
         * Resources attached to the item as a whole, separate from the per-variant resource lists
         * held in each Sku.
         */
        private List<Resource> resourceDTOS;
        private List<ItemService> itemServiceDTOS;
        private String itemPattern;
        private String country;
        private String warehouse;
        private String defaultFreightPrice;
        private String virtuaSales;
        private String gmtModified;


        public String getBizType() {
            return bizType;
        }

        public String getBrand() {
            return brand;
        }

        public String getBrandId() {
            return brandId;
        }

        public String getCategoryId() {
            return categoryId;
        }

        public String getCategoryName() {
            return categoryName;
        }

        public String getCountry() {
            return country;
        }

        public String getDefaultFreightPrice() {
            return defaultFreightPrice;
        }

        public String getExtension() {
            return extension;
        }

        public String getFreightType() {
            return freightType;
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

        public String getIsDelete() {
            return isDelete;
        }

        public String getIsMemberDiscount() {
            return isMemberDiscount;
        }

        public String getIsOverseas() {
            return isOverseas;
        }

        public String getItemDesc() {
            return itemDesc;
        }

        public String getItemName() {
            return itemName;
        }

        public String getItemPattern() {
            return itemPattern;
        }

        public List<ItemService> getItemServiceDTOS() {
            return itemServiceDTOS;
        }

        public String getItemType() {
            return itemType;
        }

        public String getLanguage() {
            return language;
        }

        public String getMarkPrice() {
            return markPrice;
        }

        public List<Resource> getResourceDTOS() {
            return resourceDTOS;
        }

        public String getResources() {
            return resources;
        }

        /**
         * Returns the primitive, so an item whose price was never set reads as 0.0 rather than
         * null.
         */
        public double getRetailPrice() {
            return retailPrice;
        }

        public String getSellerId() {
            return sellerId;
        }

        public String getShopId() {
            return shopId;
        }

        public String getShopName() {
            return shopName;
        }

        /**
         * Returns the same list reference that was stored; isEnableCart needs it to be non-null
         * and non-empty whenever the line is effective.
         */
        public List<Sku> getSkuDTOS() {
            return skuDTOS;
        }

        public String getStatus() {
            return status;
        }

        public String getTitle() {
            return title;
        }

        public String getUpShelfTime() {
            return upShelfTime;
        }

        public String getVersion() {
            return version;
        }

        public String getVirtuaSales() {
            return virtuaSales;
        }

        public String getWarehouse() {
            return warehouse;
        }

        public String getWarehouseId() {
            return warehouseId;
        }

        public void setBizType(String bizType) {
            this.bizType = bizType;
        }

        public void setBrand(String brand) {
            this.brand = brand;
        }

        public void setBrandId(String brandId) {
            this.brandId = brandId;
        }

        public void setCategoryId(String categoryId) {
            this.categoryId = categoryId;
        }

        public void setCategoryName(String categoryName) {
            this.categoryName = categoryName;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public void setDefaultFreightPrice(String defaultFreightPrice) {
            this.defaultFreightPrice = defaultFreightPrice;
        }

        public void setExtension(String extension) {
            this.extension = extension;
        }

        public void setFreightType(String freightType) {
            this.freightType = freightType;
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

        public void setIsDelete(String isDelete) {
            this.isDelete = isDelete;
        }

        public void setIsMemberDiscount(String isMemberDiscount) {
            this.isMemberDiscount = isMemberDiscount;
        }

        public void setIsOverseas(String isOverseas) {
            this.isOverseas = isOverseas;
        }

        public void setItemDesc(String itemDesc) {
            this.itemDesc = itemDesc;
        }

        public void setItemName(String itemName) {
            this.itemName = itemName;
        }

        public void setItemPattern(String itemPattern) {
            this.itemPattern = itemPattern;
        }

        public void setItemServiceDTOS(List<ItemService> itemServiceDTOS) {
            this.itemServiceDTOS = itemServiceDTOS;
        }

        public void setItemType(String itemType) {
            this.itemType = itemType;
        }

        public void setLanguage(String language) {
            this.language = language;
        }

        public void setMarkPrice(String markPrice) {
            this.markPrice = markPrice;
        }

        public void setResourceDTOS(List<Resource> resourceDTOS) {
            this.resourceDTOS = resourceDTOS;
        }

        public void setResources(String resources) {
            this.resources = resources;
        }

        public void setRetailPrice(double retailPrice) {
            this.retailPrice = retailPrice;
        }

        public void setSellerId(String sellerId) {
            this.sellerId = sellerId;
        }

        public void setShopId(String shopId) {
            this.shopId = shopId;
        }

        public void setShopName(String shopName) {
            this.shopName = shopName;
        }

        public void setSkuDTOS(List<Sku> skuDTOS) {
            this.skuDTOS = skuDTOS;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setUpShelfTime(String upShelfTime) {
            this.upShelfTime = upShelfTime;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public void setVirtuaSales(String virtuaSales) {
            this.virtuaSales = virtuaSales;
        }

        public void setWarehouse(String warehouse) {
            this.warehouse = warehouse;
        }

        public void setWarehouseId(String warehouseId) {
            this.warehouseId = warehouseId;
        }

    }

    /**
     * One line of a cart, holding the Item, the line's count and several selection and position
     * flags. All flags are plain booleans that default to false, and nothing in this class derives
     * them from the item or from the line's place in a list.
     */
    public class CartItem {

        private String updateTime;
        /**
         * Must be set before isEffectiveCart or isEnableCart is called, since both dereference it
         * without a null check.
         */
        private Item itemDTO;
        /**
         * Only stored here; setFirst and setLast are the sole writers of this flag and the next
         * one within this class.
         */
        private boolean isFirst;
        private boolean isLast;
        /**
         * Kept apart from isEnableCart: neither method reads the other's state, so the selection
         * flag and the enabled result can differ.
         */
        private boolean isSelected;
        /**
         * Count for this line, kept as an int with no range check; zero or negative values are
         * stored as given.
         */
        private int cartItemNum;
        private String cartId;
        /**
         * This flag and the two below follow the same pattern: each has its own getter and setter,
         * and none of them affects another.
         */
        private boolean isManageSelected;

        private boolean isManageWarehouseSelected;

        private boolean isWarehouseSelected;

        public String getCartId() {
            return cartId;
        }

        public int getCartItemNum() {
            return cartItemNum;
        }

        public Item getItemDTO() {
            return itemDTO;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        /**
         * Returns true only when the item's status string equals "5" or "-1", and false for every
         * other value. The comparison is exact, so " 5" or "05" give false. Requires itemDTO and
         * its status to be non-null, otherwise the call throws NullPointerException. Example:
         * status "-1" gives true, and status "2" gives false.
         */
        public boolean isEffectiveCart(){
            // Uses equals rather than ==, so the result depends on the characters in the string,
            // not on whether the two strings are the same object.
            if(itemDTO.status.equals("5")||itemDTO.status.equals("-1")){
                return true;
            }else
            {
                return false;
            }
        }

        /**
         * True only when the line is effective and the first Sku's useInventory is above zero. The
         * status check runs first, so for a line that is not effective the Sku list is never read
         * and may be null or empty. For an effective line the list must be non-null and hold at
         * least one element, otherwise get(0) throws. Example: status "5" with first-Sku
         * useInventory 3 gives true, the same status with useInventory 0 gives false, and status
         * "2" gives false whatever the stock.
         */
        public boolean isEnableCart(){
            if(isEffectiveCart()){
                // Only index 0 is inspected, so stock on any later Sku in the list is ignored; the
                // test is strictly greater than zero.
                if(itemDTO.getSkuDTOS().get(0).getUseInventory()>0){
                    return true;
                }

            }
            // Reached both when the line is not effective and when the first Sku's useInventory is
            // zero or negative.
            return false;
        }

        public boolean isFirst() {
            return isFirst;
        }

        public boolean isLast() {
            return isLast;
        }

        public boolean isManageSelected() {
            return isManageSelected;
        }

        public boolean isManageWarehouseSelected() {
            return isManageWarehouseSelected;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public boolean isWarehouseSelected() {
            return isWarehouseSelected;
        }

        public void setCartId(String cartId) {
            this.cartId = cartId;
        }

        public void setCartItemNum(int cartItemNum) {
            this.cartItemNum = cartItemNum;
        }

        public void setFirst(boolean first) {
            isFirst = first;
        }

        public void setItemDTO(Item itemDTO) {
            this.itemDTO = itemDTO;
        }

        public void setLast(boolean last) {
            isLast = last;
        }

        public void setManageSelected(boolean manageSelected) {
            isManageSelected = manageSelected;
        }

        public void setManageWarehouseSelected(boolean manageWarehouseSelected) {
            isManageWarehouseSelected = manageWarehouseSelected;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }

        public void setWarehouseSelected(boolean warehouseSelected) {
            isWarehouseSelected = warehouseSelected;
        }
    }

    /**
     * Identifies the warehouse of one cart group by an id and a display value, both kept as
     * strings.
     */
    public class WareHouse {

        private String warehouseId;
        private String warehouse;

        public String getWarehouse() {
            return warehouse;
        }

        public String getWarehouseId() {
            return warehouseId;
        }

        public void setWarehouse(String warehouse) {
            this.warehouse = warehouse;
        }

        public void setWarehouseId(String warehouseId) {
            this.warehouseId = warehouseId;
        }
    }

    /**
     * A sellable variant of an item, holding price, codes and three separate quantity-like values.
     */
    public class Sku {

        private String gmtModified;
        private String costPrice;
        private String skuName;
        private String specification;
        private String itemCode;
        private String resources;
        private String barCode;
        /**
         * Sale price as a double, while costPrice is a string, so comparing the two requires
         * parsing.
         */
        private double salePrice;
        private String id;
        /**
         * Read through getStock and written through setInventory, so this field's getter and
         * setter have different names. It is a string, unlike useInventory and quantity, which are
         * ints.
         */
        private String inventory;
        private String itemId;
        private String version;
        /**
         * Integer count kept apart from both inventory and useInventory; no method here relates
         * the three.
         */
        private int quantity;
        private String gmtCreate;
        private List<Specification> specificationDTOS;
        private List<Resource> resourceDTOS;

        private String warnQuantity;


        private String weight;

        public String getBarCode() {
            return barCode;
        }

        public String getCostPrice() {
            return costPrice;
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

        public String getItemCode() {
            return itemCode;
        }

        public String getItemId() {
            return itemId;
        }

        public int getQuantity() {
            return quantity;
        }

        public List<Resource> getResourceDTOS() {
            return resourceDTOS;
        }

        public String getResources() {
            return resources;
        }

        public double getSalePrice() {
            return salePrice;
        }

        public String getSkuName() {
            return skuName;
        }

        public String getSpecification() {
            return specification;
        }

        public List<Specification> getSpecificationDTOS() {
            return specificationDTOS;
        }

        /**
         * Returns the inventory field unchanged; there is no setStock, so updates go through
         * setInventory.
         */
        public String getStock() {
            return inventory;
        }

        /**
         * This is the value isEnableCart compares with zero. An unset field reads as 0, which
         * makes an effective line not enabled.
         */
        public int getUseInventory() {
            return useInventory;
        }

        public String getVersion() {
            return version;
        }

        public String getWarnQuantity() {
            return warnQuantity;
        }

        public String getWeight() {
            return weight;
        }

        /**
         * Declared after the getters but is an ordinary instance field like the rest; the position
         * of the declaration has no effect on behaviour.
         */
        private int useInventory;

        public void setBarCode(String barCode) {
            this.barCode = barCode;
        }

        public void setCostPrice(String costPrice) {
            this.costPrice = costPrice;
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

        public void setInventory(String inventory) {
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

        public void setResourceDTOS(List<Resource> resourceDTOS) {
            this.resourceDTOS = resourceDTOS;
        }

        public void setResources(String resources) {
            this.resources = resources;
        }

        public void setSalePrice(double salePrice) {
            this.salePrice = salePrice;
        }

        public void setSkuName(String skuName) {
            this.skuName = skuName;
        }

        public void setSpecification(String specification) {
            this.specification = specification;
        }

        public void setSpecificationDTOS(List<Specification> specificationDTOS) {
            this.specificationDTOS = specificationDTOS;
        }

        /**
         * Changing this value on the first Sku of an item can flip isEnableCart for every cart
         * line that holds that same Item object.
         */
        public void setUseInventory(int useInventory) {
            this.useInventory = useInventory;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public void setWarnQuantity(String warnQuantity) {
            this.warnQuantity = warnQuantity;
        }

        public void setWeight(String weight) {
            this.weight = weight;
        }
    }

    /**
     * Media or file entry attached to an item or a variant. Besides descriptive fields it carries
     * paging-style fields such as currentPage, pageSize and startRow, all kept as strings with no
     * logic.
     */
    public class Resource {

        private String id;
        private String type;
        private String name;
        private String gmtCreate;
        private String gmtModified;

        private String tag;
        private String bizType;
        private String path;
        private String storageType;
        private String currentPage;
        private String pageSize;
        private String startRow;
        private String bizKey;
        private String needTotalCount;
        private String status;
        private String version;


        public String getBizKey() {
            return bizKey;
        }

        public String getBizType() {
            return bizType;
        }

        public String getCurrentPage() {
            return currentPage;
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

        public String getName() {
            return name;
        }

        public String getNeedTotalCount() {
            return needTotalCount;
        }

        public String getPageSize() {
            return pageSize;
        }

        public String getPath() {
            return path;
        }

        public String getStartRow() {
            return startRow;
        }

        public String getStatus() {
            return status;
        }

        public String getStorageType() {
            return storageType;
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

        public void setBizKey(String bizKey) {
            this.bizKey = bizKey;
        }

        public void setBizType(String bizType) {
            this.bizType = bizType;
        }

        public void setCurrentPage(String currentPage) {
            this.currentPage = currentPage;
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

        public void setName(String name) {
            this.name = name;
        }

        public void setNeedTotalCount(String needTotalCount) {
            this.needTotalCount = needTotalCount;
        }

        public void setPageSize(String pageSize) {
            this.pageSize = pageSize;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public void setStartRow(String startRow) {
            this.startRow = startRow;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setStorageType(String storageType) {
            this.storageType = storageType;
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
     * Name and introduction text for one service offered with an item; both are plain strings with
     * no validation.
     */
    public class ItemService {

        private String serviceIntroduce;
        private String serviceName;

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
     * One name and value pair describing a variant, stored in Sku.specificationDTOS; neither value
     * is checked or normalised.
     */
    public class Specification {

        private String specificationValue;
        private String specificationName;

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
