/*
 * Serializable description of one moment video: id, status, remote and local cover images, local
 * path, display size, and a list of MomentVideoDTO entries that hold per-file details. Accessors
 * read and replace fields directly, and getVideoDTOS returns the held list itself rather than a
 * copy.
 */
package com.mq.kiddo.mall.ui.moment.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class MomentVideoResourceDTO implements Serializable {
    private String videoId = "";
    private String status = "";
    private String coverImage = "";
    /**
     * Starts as an empty list so callers can append without a null check; setVideoDTOS can swap in
     * another list or null.
     */
    private List<MomentVideoDTO> videoDTOS = new ArrayList();
    private String localCoverImage = "";
    private String localPath = "";
    /**
     * Uses the same 1.0 defaults as MomentResourceDTO, so a width/height ratio from an unset
     * instance is 1.0. These sizes are separate from the width and height stored in each
     * MomentVideoDTO.
     */
    private double imageWidth = 1.0d;
    private double imageHeight = 1.0d;

    public final String getCoverImage() {
        return this.coverImage;
    }

    public final double getImageHeight() {
        return this.imageHeight;
    }

    public final double getImageWidth() {
        return this.imageWidth;
    }

    public final String getLocalCoverImage() {
        return this.localCoverImage;
    }

    public final String getLocalPath() {
        return this.localPath;
    }

    public final String getStatus() {
        return this.status;
    }

    public final List<MomentVideoDTO> getVideoDTOS() {
        return this.videoDTOS;
    }

    public final String getVideoId() {
        return this.videoId;
    }

    public final void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }

    public final void setImageHeight(double imageHeight) {
        this.imageHeight = imageHeight;
    }

    public final void setImageWidth(double imageWidth) {
        this.imageWidth = imageWidth;
    }

    public final void setLocalCoverImage(String localCoverImage) {
        this.localCoverImage = localCoverImage;
    }

    public final void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public final void setStatus(String status) {
        this.status = status;
    }

    public final void setVideoDTOS(List<MomentVideoDTO> videoDTOS) {
        this.videoDTOS = videoDTOS;
    }

    public final void setVideoId(String videoId) {
        this.videoId = videoId;
    }
}
