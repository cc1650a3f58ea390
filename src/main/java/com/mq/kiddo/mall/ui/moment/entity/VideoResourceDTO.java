/*
 * Serializable video entry holding an id, status, cover image and a list of VideoDTOS file
 * entries. It has the same first four fields as MomentVideoResourceDTO but no local paths or
 * dimensions.
 */
package com.mq.kiddo.mall.ui.moment.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class VideoResourceDTO implements Serializable {
    private String videoId = "";
    private String status = "";
    private String coverImage = "";
    /**
     * Starts empty and is returned by reference from getVideoDTOS, so appended entries stay in
     * this object until setVideoDTOS replaces the list.
     */
    private List<VideoDTOS> videoDTOS = new ArrayList();

    public final String getCoverImage() {
        return this.coverImage;
    }

    public final String getStatus() {
        return this.status;
    }

    public final List<VideoDTOS> getVideoDTOS() {
        return this.videoDTOS;
    }

    public final String getVideoId() {
        return this.videoId;
    }

    public final void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }

    public final void setStatus(String status) {
        this.status = status;
    }

    public final void setVideoDTOS(List<VideoDTOS> videoDTOS) {
        this.videoDTOS = videoDTOS;
    }

    public final void setVideoId(String videoId) {
        this.videoId = videoId;
    }
}
