/*
 * Holds one goods resource record, such as an image with its path and its width and height,
 * together with paging fields (page size, current page, start row and a total-count flag) carried
 * in the same object. The final string fields start as empty strings rather than null, and this
 * class exposes no setter for them. Only the image size, the path and the dialog selection flag
 * can be changed through setters; every other value is read-only here.
 */
package com.mq.kiddo.mall.ui.goods.bean;

import java.io.Serializable;

public final class GoodsResourceDTO implements Serializable {

    /**
     * Width and height are doubles that stay 0.0 until setImageWidth or setImageHeight is called,
     * so a caller sizing a view from them must allow for zero.
     */
    private double imageHeight;
    private double imageWidth;
    private final String bizKey;
    private final String bizType;
    private final String gmtCreate;
    private final String gmtModified;
    private final String id;
    private final String name;
    /**
     * needTotalCount, pageSize and currentPage have getters but no setters here, and they keep the
     * Java defaults false, 0 and 0.
     */
    private boolean needTotalCount;
    /**
     * path is the only string that is not final: it starts as "" and setPath replaces it with any
     * value, including null.
     */
    private String path;
    private int pageSize;
    private final String startRow;
    private final String status;
    private final String storageType;
    private final String tag;
    private final String type;
    private final String version;
    /**
     * A selection flag that defaults to false and is changed only through setDialogAddPicSelected.
     * It sits apart from the record's data fields.
     */
    private boolean dialogAddPicSelected;
    private int currentPage;

    /**
     * Java requires each final field to be assigned, so each final string gets "" here. path is
     * also set to "", so every String getter returns a non-null value until setPath is called.
     */
    public GoodsResourceDTO() {
        bizKey = "";
        bizType = "";
        gmtCreate = "";
        gmtModified = "";
        id = "";
        name = "";
        path = "";
        startRow = "";
        status = "";
        storageType = "";
        tag = "";
        type = "";
        version = "";
    }

    public final String getBizKey() {
        return bizKey;
    }

    public final boolean getDialogAddPicSelected() {
        return dialogAddPicSelected;
    }

    public final void setDialogAddPicSelected(boolean dialogAddPicSelected) {
        this.dialogAddPicSelected = dialogAddPicSelected;
    }

    public final String getBizType() {
        return bizType;
    }

    public final int getCurrentPage() {
        return currentPage;
    }

    public final String getGmtCreate() {
        return gmtCreate;
    }

    public final String getGmtModified() {
        return gmtModified;
    }

    public final String getId() {
        return id;
    }

    public final double getImageHeight() {
        return imageHeight;
    }

    public final void setImageHeight(double imageHeight) {
        this.imageHeight = imageHeight;
    }

    public final double getImageWidth() {
        return imageWidth;
    }

    public final void setImageWidth(double imageWidth) {
        this.imageWidth = imageWidth;
    }

    public final String getName() {
        return name;
    }

    public final boolean getNeedTotalCount() {
        return needTotalCount;
    }

    public final int getPageSize() {
        return pageSize;
    }

    public final String getPath() {
        return path;
    }

    public final void setPath(String path) {
        this.path = path;
    }

    public final String getStartRow() {
        return startRow;
    }

    public final String getStatus() {
        return status;
    }

    public final String getStorageType() {
        return storageType;
    }

    public final String getTag() {
        return tag;
    }

    public final String getType() {
        return type;
    }

    public final String getVersion() {
        return version;
    }

}
