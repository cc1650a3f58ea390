// Stand-in for YImagePicker (androidx): only the members this app calls; written from the app's calls.
package com.ypx.imagepicker.bean;

import java.io.Serializable;

/** One picked picture or video. */
public class ImageItem implements Serializable {
    private String path;
    private String mimeType;
    private int width;
    private int height;
    private long duration;
    private String cropUrl;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public boolean isVideo() {
        return mimeType != null && mimeType.startsWith("video");
    }

    /** The file to use after the pick: the cropped one when the picture was cropped, else the picked one. */
    public String getCropUrl() {
        return cropUrl != null ? cropUrl : path;
    }

    public void setCropUrl(String cropUrl) {
        this.cropUrl = cropUrl;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ImageItem)) {
            return false;
        }
        String other = ((ImageItem) o).path;
        return path != null && path.equals(other);
    }

    @Override
    public int hashCode() {
        return path != null ? path.hashCode() : 0;
    }
}
