// Stand-in for YImagePicker (androidx): only the members this app calls; written from the app's calls.
package com.ypx.imagepicker.bean.selectconfig;

import com.ypx.imagepicker.bean.ImageItem;
import java.util.ArrayList;

/** The choices of a multi-pick. */
public class MultiSelectConfig extends BaseSelectConfig implements java.io.Serializable {
    /** the select mode */
    private int selectMode;
    /** crop width ratio */
    private int cropRatioX = 1;
    /** crop height ratio */
    private int cropRatioY = 1;
    /** crop save quality, 0-100 */
    private int cropSaveQuality = 100;
    /** crop shape */
    private int cropStyle;
    /** items shown as already picked when the picker opens */
    private ArrayList<ImageItem> lastImageList;

    public int getSelectMode() {
        return selectMode;
    }

    public void setSelectMode(int selectMode) {
        this.selectMode = selectMode;
    }

    public int getCropRatioX() {
        return cropRatioX;
    }

    public void setCropRatioX(int cropRatioX) {
        this.cropRatioX = cropRatioX;
    }

    public int getCropRatioY() {
        return cropRatioY;
    }

    public void setCropRatioY(int cropRatioY) {
        this.cropRatioY = cropRatioY;
    }

    public int getCropSaveQuality() {
        return cropSaveQuality;
    }

    public void setCropSaveQuality(int cropSaveQuality) {
        this.cropSaveQuality = cropSaveQuality;
    }

    public int getCropStyle() {
        return cropStyle;
    }

    public void setCropStyle(int cropStyle) {
        this.cropStyle = cropStyle;
    }

    public ArrayList<ImageItem> getLastImageList() {
        return lastImageList;
    }

    public void setLastImageList(ArrayList<ImageItem> lastImageList) {
        this.lastImageList = lastImageList;
    }
}
