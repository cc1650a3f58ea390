/*
 * Serializable description of one video file: size, definition, duration, URL, format and pixel
 * dimensions. Size is kept as a String and duration as a long.
 */
package com.mq.kiddo.mall.ui.moment.entity;

import java.io.Serializable;

public final class MomentVideoDTO implements Serializable {
    private String size = "";
    private String definition = "";
    /**
     * duration defaults to 0, and no unit conversion or validation happens here.
     */
    private long duration;
    private String fileUrl = "";
    private String format = "";
    /**
     * height and width default to 0.0, unlike the 1.0 in MomentResourceDTO. Dividing one by the
     * other on an unset instance gives NaN, and dividing a non-zero value by either gives
     * infinity.
     */
    private double height;
    private double width;

    public final String getDefinition() {
        return this.definition;
    }

    public final long getDuration() {
        return this.duration;
    }

    public final String getFileUrl() {
        return this.fileUrl;
    }

    public final String getFormat() {
        return this.format;
    }

    public final double getHeight() {
        return this.height;
    }

    public final String getSize() {
        return this.size;
    }

    public final double getWidth() {
        return this.width;
    }

    public final void setDefinition(String definition) {
        this.definition = definition;
    }

    public final void setDuration(long duration) {
        this.duration = duration;
    }

    public final void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public final void setFormat(String format) {
        this.format = format;
    }

    public final void setHeight(double height) {
        this.height = height;
    }

    public final void setSize(String size) {
        this.size = size;
    }

    public final void setWidth(double width) {
        this.width = width;
    }
}
