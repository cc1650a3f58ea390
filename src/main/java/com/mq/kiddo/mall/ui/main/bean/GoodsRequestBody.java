/*
 * Carries the parameters of a goods query as a plain mutable bean. It holds paging through
 * currentPage, pageSize and needTotalCount, and single-value filters such as item code, item name,
 * brand and category ids. It also holds list filters for item, brand and category ids and
 * attributes, a nested condition flag and a list of sort orders. Callers fill it through setters
 * or public fields and pass it on whole. It does no validation and sets no defaults beyond Java's
 * own field defaults.
 */
package com.mq.kiddo.mall.ui.main.bean;

import java.util.List;

public class GoodsRequestBody {

    /**
     * Public with no accessors, so it is read and written directly; as an int it is 0 until
     * assigned.
     */
    public int category_thirdIndex;
    /**
     * Page number and page size are 0 when never set, and nothing here checks their range.
     */
    private int currentPage;
    /**
     * Public field that also has a getter and setter; both paths reach the same value, which is
     * false by default.
     */
    public boolean needTotalCount;
    private int pageSize;
    private String recommendTemplateId;
    private String templateId;
    /**
     * Stored as an int rather than a boolean, so any integer can be kept here; it is 0 when unset.
     */
    private int isOverseas;
    private String itemCode;
    private String itemName;
    private String brandId;
    private String categoryId;
    private String frontCategoryId;
    /**
     * Wildcard list: the setter accepts a list of any element type and the getter gives it back
     * untyped, so callers must know what they stored; itemIdList beside it is typed as String.
     */
    private List<?> itemIdOrList;
    private List<String> itemIdList;
    private List<?> brandIdList;
    private List<AttributeDTOS> attributeDTOS;
    private List<String> categoryIdOrList;
    private ConditionBean condition;
    private List<SortDTOSBean> sortDTOS;
    /**
     * These four public fields have no accessors; the Integer ones stay null until assigned, which
     * keeps unset apart from 0, and the String ones start null.
     */
    public Integer itemType;
    public String pageSource;
    public Integer isLiveItem;
    public String liveId;

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public boolean isNeedTotalCount() {
        return needTotalCount;
    }

    public void setNeedTotalCount(boolean needTotalCount) {
        this.needTotalCount = needTotalCount;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public String getRecommendTemplateId() {
        return recommendTemplateId;
    }

    public void setRecommendTemplateId(String recommendTemplateId) {
        this.recommendTemplateId = recommendTemplateId;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public int getIsOverseas() {
        return isOverseas;
    }

    public void setIsOverseas(int isOverseas) {
        this.isOverseas = isOverseas;
    }

    public String getItemCode() {
        return itemCode;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getBrandId() {
        return brandId;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getFrontCategoryId() {
        return frontCategoryId;
    }

    public void setFrontCategoryId(String frontCategoryId) {
        this.frontCategoryId = frontCategoryId;
    }

    public List<?> getItemIdOrList() {
        return itemIdOrList;
    }

    /**
     * Stores the caller's list reference itself, so later changes to that list show through this
     * body.
     */
    public void setItemIdOrList(List<?> itemIdOrList) {
        this.itemIdOrList = itemIdOrList;
    }

    public List<String> getItemIdList() {
        return itemIdList;
    }

    public void setItemIdList(List<String> itemIdList) {
        this.itemIdList = itemIdList;
    }

    public List<?> getBrandIdList() {
        return brandIdList;
    }

    public void setBrandIdList(List<?> brandIdList) {
        this.brandIdList = brandIdList;
    }

    public List<AttributeDTOS> getAttributeDTOS() {
        return attributeDTOS;
    }

    public void setAttributeDTOS(List<AttributeDTOS> attributeDTOS) {
        this.attributeDTOS = attributeDTOS;
    }

    public List<String> getCategoryIdOrList() {
        return categoryIdOrList;
    }

    public void setCategoryIdOrList(List<String> categoryIdOrList) {
        this.categoryIdOrList = categoryIdOrList;
    }

    public ConditionBean getCondition() {
        return condition;
    }

    public void setCondition(ConditionBean condition) {
        this.condition = condition;
    }

    public List<SortDTOSBean> getSortDTOS() {
        return sortDTOS;
    }

    public void setSortDTOS(List<SortDTOSBean> sortDTOS) {
        this.sortDTOS = sortDTOS;
    }

    /**
     * Nested condition object with a single flag; its public field and its accessors share one
     * value.
     */
    public static class ConditionBean {

        public boolean needResources;

        public boolean isNeedResources() {
            return needResources;
        }

        public void setNeedResources(boolean needResources) {
            this.needResources = needResources;
        }
    }

    /**
     * One sort order, made of the name of the field to sort by and a descending flag.
     */
    public static class SortDTOSBean {
        public SortDTOSBean(String sortBy, boolean isDesc) {
            this.sortBy = sortBy;
            this.isDesc = isDesc;
        }

        /**
         * The no-arg form leaves sortBy null and isDesc false until the setters run.
         */
        public SortDTOSBean() {
        }

        private String sortBy;
        public boolean isDesc;

        public String getSortBy() {
            return sortBy;
        }

        public void setSortBy(String sortBy) {
            this.sortBy = sortBy;
        }

        public boolean isIsDesc() {
            return isDesc;
        }

        public void setIsDesc(boolean isDesc) {
            this.isDesc = isDesc;
        }
    }

    /**
     * One attribute filter, pairing an attribute name with a wildcard list of values.
     */
    public static class AttributeDTOS {

        private String attrName;
        private List<?> attributeValueList;

        public String getAttrName() {
            return attrName;
        }

        public void setAttrName(String attrName) {
            this.attrName = attrName;
        }

        public List<?> getAttributeValueList() {
            return attributeValueList;
        }

        public void setAttributeValueList(List<?> attributeValueList) {
            this.attributeValueList = attributeValueList;
        }
    }
}
