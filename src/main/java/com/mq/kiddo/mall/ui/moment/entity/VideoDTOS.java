/*
 * Serializable, read-only holder for one video file. Its fields use the same names as
 * MomentVideoDTO's, but all are Strings, including duration, height and width.
 */
package com.mq.kiddo.mall.ui.moment.entity;

import java.io.Serializable;

public final class VideoDTOS implements Serializable {
    private String size = "";
    private String duration = "";
    private String definition = "";
    private String fileUrl = "";
    private String format = "";
    private String height = "";
    /**
     * Only getters are declared, so through this class every field keeps its empty-string default,
     * and numeric use requires parsing each String.
     */
    private String width = "";

    public final String getDefinition() {
        return this.definition;
    }

    public final String getDuration() {
        return this.duration;
    }

    public final String getFileUrl() {
        return this.fileUrl;
    }

    public final String getFormat() {
        return this.format;
    }

    public final String getHeight() {
        return this.height;
    }

    public final String getSize() {
        return this.size;
    }

    public final String getWidth() {
        return this.width;
    }
}
