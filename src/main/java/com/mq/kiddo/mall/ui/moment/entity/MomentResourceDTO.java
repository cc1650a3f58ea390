/*
 * Serializable description of one moment resource: type, remote path, local path, video cover
 * image, order sequence and image size.
 */
package com.mq.kiddo.mall.ui.moment.entity;

import java.io.Serializable;

public final class MomentResourceDTO implements Serializable {
    private String type = "";
    private String orderSeq = "";
    private String path = "";
    private String videoCoverImage = "";
    private String localPath = "";
    /**
     * Width and height default to 1.0. A width/height ratio taken from an unset instance is
     * therefore 1.0 rather than 0.0/0.0, which is NaN.
     */
    private double imageWidth = 1.0d;
    private double imageHeight = 1.0d;

    public final double getImageHeight() {
        return this.imageHeight;
    }

    public final double getImageWidth() {
        return this.imageWidth;
    }

    public final String getLocalPath() {
        return this.localPath;
    }

    /**
     * orderSeq and videoCoverImage have getters but no setters in this class, so through its
     * accessors they keep their empty-string defaults.
     */
    public final String getOrderSeq() {
        return this.orderSeq;
    }

    public final String getPath() {
        return this.path;
    }

    public final String getType() {
        return this.type;
    }

    public final String getVideoCoverImage() {
        return this.videoCoverImage;
    }

    public final void setImageHeight(double imageHeight) {
        this.imageHeight = imageHeight;
    }

    public final void setImageWidth(double imageWidth) {
        this.imageWidth = imageWidth;
    }

    public final void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public final void setPath(String path) {
        this.path = path;
    }

    public final void setType(String type) {
        this.type = type;
    }
}
