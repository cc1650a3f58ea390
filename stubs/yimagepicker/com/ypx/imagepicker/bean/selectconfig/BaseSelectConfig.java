// Stand-in for YImagePicker (androidx): only the members this app calls; written from the app's calls.
package com.ypx.imagepicker.bean.selectconfig;

import com.ypx.imagepicker.bean.MimeType;
import java.util.Set;

/** What may be picked and how the grid looks. */
public class BaseSelectConfig implements java.io.Serializable {
    /** how many items may be picked */
    private int maxCount = 1;
    /** items per grid row */
    private int columnCount = 4;
    /** longest video offered, in ms (0: no limit) */
    private long maxVideoDuration = 0;
    /** a camera cell first in the grid (not offered by this stand-in) */
    private boolean showCamera;
    /** a video can be previewed before it is picked */
    private boolean previewVideo;
    /** with maxCount 1, a tap ends the pick at once */
    private boolean singlePickAutoComplete;
    /** the picked picture may be cropped (no crop screen in this stand-in) */
    private boolean crop;
    /** a crop screen follows the pick (no crop screen in this stand-in) */
    private boolean cropAfterPick;
    /** the kinds of file offered */
    private Set<MimeType> mimeTypes;

    public int getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public int getColumnCount() {
        return columnCount;
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    public long getMaxVideoDuration() {
        return maxVideoDuration;
    }

    public void setMaxVideoDuration(long maxVideoDuration) {
        this.maxVideoDuration = maxVideoDuration;
    }

    public boolean isShowCamera() {
        return showCamera;
    }

    public void setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
    }

    public boolean isPreviewVideo() {
        return previewVideo;
    }

    public void setPreviewVideo(boolean previewVideo) {
        this.previewVideo = previewVideo;
    }

    public boolean isSinglePickAutoComplete() {
        return singlePickAutoComplete;
    }

    public void setSinglePickAutoComplete(boolean singlePickAutoComplete) {
        this.singlePickAutoComplete = singlePickAutoComplete;
    }

    public boolean isCrop() {
        return crop;
    }

    public void setCrop(boolean crop) {
        this.crop = crop;
    }

    public boolean isCropAfterPick() {
        return cropAfterPick;
    }

    public void setCropAfterPick(boolean cropAfterPick) {
        this.cropAfterPick = cropAfterPick;
    }

    public Set<MimeType> getMimeTypes() {
        return mimeTypes;
    }

    public void setMimeTypes(Set<MimeType> mimeTypes) {
        this.mimeTypes = mimeTypes;
    }
}
